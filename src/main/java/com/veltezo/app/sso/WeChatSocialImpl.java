/*
 * Connects the app to WeChat through the Open SDK for login, profile lookup and sharing of images,
 * web pages and mini programs. A static IWXAPI created by init is shared by all instances. Each
 * public share or login entry point re-creates it if null and checks that WeChat is installed,
 * then builds a WXMediaMessage and hands a SendMessageToWX request to it. Images that must be
 * downloaded are handled on TNThreadPoolManager, and the finished message comes back through
 * ShareHandler, which sends it. Login registers this object on EventBus, receives a LibAuthEvent
 * in onEvent and reports to mHandler, while the token and profile tasks call WeChat's HTTP API
 * through getDataStr.
 */
package com.veltezo.app.sso;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltezo.app.Utils.BitmapUtil;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.ImageSaveUtils;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.ShareUtils;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.common.TNHandler;
import com.veltezo.app.event.LibAuthEvent;
import com.veltezo.app.manager.TNThreadPoolManager;
import com.veltezo.app.sso.model.SSOUserSocialIdentity;
import com.veltezo.app.sso.model.SSOUserSocialProfile;
import com.veltezo.tweeker.library.R;
import com.veltezo.tweeker.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat social share
 */
public class WeChatSocialImpl extends AbsSocial implements SocialShareInterface {
    /**
     * Robust hot-patch hook read by each PatchProxy.proxy guard of the outer class; the nested
     * classes and anonymous tasks declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String LOG_TAG = WeChatSocialImpl.class.getSimpleName();
    /**
     * The what value that marks a finished message from the download tasks; ShareHandler turns any
     * other what into a share error toast instead of sending.
     */
    private static final int MSG_BITMAP = 1234;
    /**
     * Limit handed to compressBitmap for the full image in doSendImageBitmap, before its 60-pixel
     * thumbnail is derived.
     */
    private static final int SHARE_IMAGE_MAX_SIZE = 10 * 1024;
    private static final int IMAGE_MAX_SIZE = 32;// 缩略图大小限制(32KB)
    /**
     * Byte cap passed to bitmapBytes for thumbnails, 32 * 1024 = 32768; the mini program cover
     * paths call the overload without it.
     */
    private static final int THUMB_MAX_SIZE = 32 * 1024;
    private static final int MINI_IMAGE_MAX_SIZE = 128; // 小程序封面大小限制(128KB)
    /**
     * Width over height of the 5:4 cover; a 1000-pixel-wide image gets a target height of 1000 /
     * 1.25 = 800.
     */
    private static final float WEIXIN_MINI_IMAGE_RADIO = 1.25f;  // 5:4
    /**
     * Lower bound on height / width; an image at or below it, such as 1000x300 with 0.3, is
     * swapped for the default cover instead of being cropped.
     */
    private static final double MINI_SHARE_IMAGE_RADIO = 0.345;
    /**
     * Receives MSG_BITMAP messages posted from pool threads and sends them; built in the
     * constructor, so it holds the scene of that moment.
     */
    ShareHandler mShareHandler;
    /**
     * Static, so the most recent init call from any instance decides the API object every instance
     * and ShareHandler uses.
     */
    private static IWXAPI mApi;
    /**
     * Share type from the constructor, mapped by getWXScene: 3 to timeline, 5 to favorites,
     * anything else to the chat session.
     */
    private int mScene;

    /**
     * \brief 创建社交分享实现类
     * @param activity 分享调用Activity
     * @param type     ShareType
     */
    public WeChatSocialImpl(Activity activity, int type) {
        mActivity = activity;
        mScene = type;
        // ShareHandler keeps its own copy of the scene, which it uses when it sends messages later
        // on the main thread.
        mShareHandler = new ShareHandler(mActivity, mScene);
        // init reads mActivity, so it must run after the field is assigned.
        init();
    }

    /**
     * \brief 初始化WeChat APPKey
     */
    public void init() {
        // When a loaded patch supports this method, the patch runs instead and the body below is
        // skipped; the same guard opens most methods in this file.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1550, new Class[0], Void.TYPE).isSupported)
            return;
        // Runs on every construction and whenever an entry point finds mApi null, replacing the
        // shared static API each time.
        mApi = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        // This is the value getRegisterAppKey hands back.
        mAppKey = "YOUR_WECHAT_APP_ID";
    }

    /**
     * Called by EventBus with the authorization result once socialLogin has registered this
     * object.
     */
    public void onEvent(LibAuthEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 1551, new Class[]{LibAuthEvent.class}, Void.TYPE).isSupported)
            return;
        // One answer per login: the next socialLogin registers again.
        EventBus.getDefault().unregister(this);
        requestWXAccessToken(event);
    }

    private void requestWXAccessToken(LibAuthEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 1552, new Class[]{LibAuthEvent.class}, Void.TYPE).isSupported){
            return;
        }
        // A null event and a failed one both end as empty message 2 on mHandler; a successful one
        // sends message 1 with the authorization code as obj.
        if (event != null) {
            if (event.success) {
                TokenRequestTask requetTask = new TokenRequestTask();
                StringBuffer buffer = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token");
                buffer.append("?").append("appid=").append("YOUR_WECHAT_APP_ID").append("&");
                buffer.append("secret=").append("YOUR_WECHAT_APP_SECRET").append("&");
                buffer.append("code=").append(event.code).append("&");
                buffer.append("grant_type=authorization_code");

                // Each send to mHandler is skipped when the handler is null, so the result is then
                // dropped without error.
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = event.code;
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    // 日志中不输出url参数(含token等敏感信息)
    private static String withoutQuery(String url) {
        // Null passes through, so the log line reads "url:null".
        if (url == null) {
            return null;
        }
        // For "host/path?code=abc" the result is "host/path"; a string with no '?' comes back
        // unchanged.
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    /**
     * Exchanges an authorization URL for an access token in the background; the result is true
     * only when the response holds access_token and the identity was written.
     */
    private class TokenRequestTask extends AsyncTask<String, Void, Boolean> {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public Boolean doInBackground(String... params) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 1576, new Class[]{String[].class}, Boolean.class);
            if (proxyResult.isSupported)
                return (Boolean) proxyResult.result;
            // Only the first argument is read; it is the complete request URL.
            String url = params[0];
            try {
                LogUtil.d(LOG_TAG, "url:" + withoutQuery(url));
                // 5000 is the connect timeout in milliseconds; a null or empty body counts as
                // failure.
                String dataStr = getDataStr(url, 5000);
                if (StringUtil.isNullOrEmpty(dataStr)) {
                    return false;
                }
                JSONObject obj = new JSONObject(dataStr);
                if (obj.has("access_token")) {
                    SSOUserSocialIdentity identity = new SSOUserSocialIdentity();
                    identity.pltType = 2;
                    // expires_in is in seconds; a value of 7200 gives now plus 7,200,000 ms,
                    // stored as a decimal string of epoch milliseconds.
                    identity.expiresTime = String.valueOf(System.currentTimeMillis() + obj.getLong("expires_in") * 1000L);
                    identity.token = obj.getString("access_token");
                    // getString throws JSONException when openid is absent, so such a response
                    // returns false and, since writing comes after, nothing is stored.
                    identity.uid = obj.getString("openid");
                    // Stored under type 2, the same value getUserInfo passes to readUserIdentity.
                    SocialDataManager.writeUserIdentity(mActivity.getApplicationContext(), identity);
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 1577, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            // Leaves EventBus again on the main thread in case this object is still registered
            // when the task ends.
            EventBus.getDefault().unregister(WeChatSocialImpl.this);
            // Runs on the main thread: mHandler gets 1 when a token was stored and 2 otherwise.
            mHandler.sendEmptyMessage(result ? 1 : 2);
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the profile JSON in the background and, on the main thread, turns it into an
     * SSOUserSocialProfile message on mHandler.
     */
    public class UserInfoRequestTask extends AsyncTask<String, Void, JSONObject> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public JSONObject doInBackground(String... params) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 1578, new Class[]{String[].class}, JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
            String url = params[0];
            try {
                LogUtil.d(LOG_TAG, "url:" + withoutQuery(url));
                // Same fetch as the token task: 5000 ms connect timeout, and null for an empty
                // body.
                String dataStr = getDataStr(url, 5000);
                if (StringUtil.isNullOrEmpty(dataStr)) {
                    return null;
                }
                // Any parsable JSON is returned, including an error body; onPostExecute decides
                // success by the openid key alone.
                JSONObject obj = new JSONObject(dataStr);
                return obj;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(JSONObject result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 1579, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                return;
            }
            // No body, or a body without openid, yields empty message 4.
            if (result == null) {
                mHandler.sendEmptyMessage(4);
            } else if (!result.has("openid")) {
                mHandler.sendEmptyMessage(4);
            } else {
                try {
                    SSOUserSocialProfile info = new SSOUserSocialProfile();
                    info.socialType = 2;
                    // nickname and headimgurl are both required; a missing one throws
                    // JSONException and also yields message 4.
                    info.profileNickName = result.getString("nickname");
                    info.profileUrl = result.getString("headimgurl");
                    // Success sends message 3 with the profile in obj.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 3;
                    msg.obj = info;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(4);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends a web page share synchronously on the caller's thread. content fills msg.title, cut to
     * 512 characters, and title fills msg.description, cut to 1024 and falling back to msg.title
     * when empty.
     */
    private void doSend(String title, Bitmap bitmap, String content, String url) {
        if (PatchProxy.proxy(new Object[]{title, bitmap, content, url}, this, changeQuickRedirect, false, 1553, new Class[]{String.class, Bitmap.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        if (content != null && content.length() > 512) {
            msg.title = content.substring(0, 512);
        } else {
            msg.title = content;
        }

        if (title != null && title.length() > 1024) {
            msg.description = title.substring(0, 1024);
        } else {
            msg.description = TextUtils.isEmpty(title) ? msg.title : title;
        }
        msg.mediaObject = webpage;

        // A null bitmap sends with no thumbnail; otherwise the encoded bytes are capped at
        // THUMB_MAX_SIZE.
        if (bitmap != null) {
            msg.thumbData = BitmapUtil.bitmapBytes(bitmap, THUMB_MAX_SIZE, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction prefix is "img" here even though the media object is a web page.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getWXScene(mScene);

        // 调用api接口发送数据到微信
        mApi.sendReq(req);
    }

    /**
     * \brief 根据本地路径分享图片至微信
     *
     * @param sendType  分享形式 1 图片, 4 网页
     * @param imagePath 本地图片路径
     * @param content   分享图文的标题, 图片时可以为空字符串
     * @param title     分享的内容, 图片时可以为空字符串
     * @param url       分享的跳转url, 图片时可以为空字符串
     */
    private void doSendLocalImage(int sendType, String imagePath, String content, String title, String url) {
        if (PatchProxy.proxy(new Object[]{sendType, imagePath, content, title, url}, this, changeQuickRedirect, false, 1554, new Class[]{int.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A missing file shows a toast that includes the path, and nothing is sent.
        File file = new File(imagePath);
        if (!file.exists()) {
            String errStr = mActivity.getApplicationContext().getString(R.string.lib_send_img_file_not_exist);
            DialogUtil.showLongPromptToast(mActivity.getApplicationContext(), errStr + " path = " + imagePath);
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        // Type 1 lets the SDK read the image from imagePath; type 4 builds a web page with title
        // and description cut as in doSend; any other type leaves mediaObject unset.
        if (sendType == 1) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);
            msg.mediaObject = imgObj;
        } else if (sendType == 4) {
            WXWebpageObject imgObj = new WXWebpageObject();
            if (content != null && content.length() > 512) {
                msg.title = content.substring(0, 512);
            } else {
                msg.title = content;
            }
            if (title != null && title.length() > 1024) {
                msg.description = title.substring(0, 1024);
            } else {
                msg.description = TextUtils.isEmpty(title) ? msg.title : title;
            }
            imgObj.webpageUrl = url;
            msg.mediaObject = imgObj;
        }

        // The thumbnail always comes from the same file, for both types.
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        // compressBitmap gets 32, described as KB, and bitmapBytes then caps the bytes at 32768.
        Bitmap thumbBmp = BitmapUtil.compressBitmap(bm, IMAGE_MAX_SIZE);
        msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp, THUMB_MAX_SIZE, false);
        // Only the decoded original is recycled, after its thumbnail bytes have been produced.
        if (bm != null) {
            bm.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getWXScene(mScene);
        mApi.sendReq(req);
    }

    /**
     * 根据本地图片路径分享小程序，路径可能是网络资源或文件路径
     */
    private void doSendLocalImageForMiniProgram(String title, String name, String webpageUrl, String userName,
                                                String path, String localImageUrl) {
        if (PatchProxy.proxy(new Object[]{title, name, webpageUrl, userName, path, localImageUrl}, this, changeQuickRedirect, false, 1555,
                new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Bitmap bitmap;
        if (localImageUrl.startsWith("file://")) {
            bitmap = ImageSaveUtils.getBitmapFromUri(mActivity, Uri.parse(localImageUrl));
        } else {
            File file = new File(localImageUrl);
            if (!file.exists()) {
                String errStr = mActivity.getApplicationContext().getString(R.string.lib_send_img_file_not_exist);
                DialogUtil.showLongPromptToast(mActivity.getApplicationContext(), errStr + " path = " + localImageUrl);
                return;
            }
            bitmap = BitmapFactory.decodeFile(localImageUrl);
        }
        if (bitmap == null) {
            // An unreadable image falls back to the default cover, as a failed download does;
            // bitmapBytes(null, false) would throw.
            bitmap = getDefaultMiniBitmap();
        }
        // The cover is limited by MINI_IMAGE_MAX_SIZE and encoded without the 32768-byte thumbnail
        // cap.
        Bitmap thumbBmp = BitmapUtil.compressBitmap(bitmap, MINI_IMAGE_MAX_SIZE);
        byte[] thumbData = BitmapUtil.bitmapBytes(thumbBmp, false);
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Sends synchronously; unlike the download and Bitmap paths, no 5:4 crop is applied here.
        doSendMiniProgram(title, name, webpageUrl, userName, path, thumbData);
    }

    /**
     * \brief 根据图片网络路径分享至微信, 图片在线程池中下载
     *
     * @param sendType 分享形式 1 图片, 4 网页
     * @param title    分享的描述内容
     * @param url      图片网络路径
     * @param content  分享图文的标题
     * @param jumptUrl 分享的跳转url
     */
    private void doSendNetWorkImageUrl(final int sendType, final String title, final String url, String content, final String jumptUrl) {
        if (PatchProxy.proxy(new Object[]{sendType, title, url, content, jumptUrl}, this, changeQuickRedirect, false, 1556, new Class[]{int.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Title and description are filled on the caller's thread; the pool task completes the
        // same msg and hands it to mShareHandler.
        final WXMediaMessage msg = new WXMediaMessage();
        if (content != null && content.length() > 512) {
            msg.title = content.substring(0, 512);
        } else {
            msg.title = content;
        }
        if (title != null && title.length() > 1024) {
            msg.description = title.substring(0, 1024);
        } else {
            msg.description = TextUtils.isEmpty(title) ? msg.title : title;
        }
        // msg is shared with the task and must only be sent once the MSG_BITMAP message arrives,
        // since the task sets its media object and thumbnail.
        TNThreadPoolManager.submit(new TNThreadPoolManager.PriorityTask(2) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1573, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.run();
                Bitmap bm = null;
                // A failed download falls back to the app logo scaled by getDefaultBitmap.
                bm = FileUtil.returnBitmap(url);
                if (bm == null) {
                    bm = getDefaultBitmap();
                }
                // Type 1 embeds the bitmap itself in the message; type 4 uses it only for the
                // thumbnail.
                if (sendType == 1) {
                    WXImageObject imgObj = new WXImageObject(bm);
                    msg.mediaObject = imgObj;
                } else if (sendType == 4) {
                    WXWebpageObject imgObj = new WXWebpageObject();
                    imgObj.webpageUrl = jumptUrl;
                    msg.mediaObject = imgObj;
                }
                Bitmap thumbBmp = BitmapUtil.compressBitmap(bm, IMAGE_MAX_SIZE);
                msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp, THUMB_MAX_SIZE, true);

                // arg1 carries sendType, so ShareHandler chooses "webpage" for 4 and "img"
                // otherwise.
                final Message shareMsg = mShareHandler.obtainMessage();
                shareMsg.arg1 = sendType;
                shareMsg.obj = msg;
                shareMsg.what = MSG_BITMAP;
                mShareHandler.sendMessage(shareMsg);
            }
        });
    }

    /**
     * 根据图片网络路径分享小程序
     */
    private void doSendNetWorkImageUrlForMiniProgram(final String title, final String content, final String webPageUrl,
                                                     final String userName, final String path, final String imageUrl) {
        if (PatchProxy.proxy(new Object[]{title, content, webPageUrl, userName, path, imageUrl}, this, changeQuickRedirect, false, 1557,
                new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        TNThreadPoolManager.submit(
            new TNThreadPoolManager.PriorityTask(2) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1574, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.run();
                // The whole message is built on the pool thread and sent later by ShareHandler,
                // unlike doSendMiniProgram, which sends at once.
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = webPageUrl;
                // 小程序环境，正式环境，预览环境
                miniProgramObj.miniprogramType = ShareUtils.INSTANCE.getWeChatMiniProgramType();
                miniProgramObj.userName = userName;
                miniProgramObj.path = path;
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                // title is cut to 512 characters and content to 1024 with a fallback to the title,
                // the same rules as doSendMiniProgram.
                if (title != null && title.length() > 512) {
                    msg.title = title.substring(0, 512);
                } else {
                    msg.title = title;
                }

                if (content != null && content.length() > 1024) {
                    msg.description = content.substring(0, 1024);
                } else {
                    msg.description = StringUtil.isNullOrEmpty(content) ? msg.title : content;
                }
                Bitmap bm = FileUtil.returnBitmap(imageUrl);
                if (bm == null) {
                    bm = getDefaultMiniBitmap();
                }
                // 微信小程序, 封面宽高比为5:4,故截取
                double width = bm.getWidth();
                double height = bm.getHeight();
                // 1000x300 gives 0.3, not above 0.345, so the default cover is used; 1000x600 asks
                // drawWXMiniBitmap for 1000x800; a taller image such as 600x900 is kept as
                // downloaded on this path.
                if (height == 0 || (height / width) <= MINI_SHARE_IMAGE_RADIO) {  //宽比高大很多，取默认分享图片
                    bm = getDefaultMiniBitmap();
                } else if (width >= height) { // 宽度大于高度, 微信小程序封面仅支持5:4
                    // 截中间部分
                    bm = BitmapUtil.drawWXMiniBitmap(bm, (int) width, (int) (width / WEIXIN_MINI_IMAGE_RADIO));
                }
                Bitmap thumbBmp = BitmapUtil.compressBitmap(bm, MINI_IMAGE_MAX_SIZE);
                msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp, true);
                // bm is recycled only after compressBitmap and bitmapBytes have produced the cover
                // bytes.
                bm.recycle();

                final Message shareMsg = mShareHandler.obtainMessage();
                // arg1 5 makes ShareHandler use the "miniProgram" prefix; the scene there comes
                // from getWXScene rather than the fixed chat session used in doSendMiniProgram.
                shareMsg.arg1 = 5;
                shareMsg.obj = msg;
                shareMsg.what = MSG_BITMAP;
                mShareHandler.sendMessage(shareMsg);
            }
        });
    }

    /**
     * \brief 将bitmap作为图片发送到微信
     *
     * @param bitmap
     */
    private void doSendImageBitmap(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 1558, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        // The full image is first limited by SHARE_IMAGE_MAX_SIZE, and the thumbnail below is
        // derived from that result.
        Bitmap shareBmp = BitmapUtil.compressBitmap(bitmap, SHARE_IMAGE_MAX_SIZE);

        WXImageObject imgObj = new WXImageObject(shareBmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        int width = shareBmp.getWidth();
        int height = shareBmp.getHeight();
        // Scale so the shorter side becomes 60 pixels: 600x300 gives max(0.1, 0.2) = 0.2 and a
        // 120x60 thumbnail. 0.1 remains only when a side is zero.
        float ratio = 0.1f;
        if (width > 0 && height > 0) {
            ratio = (float) Math.max(60.0 / width, 60.0 / height);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBmp, (int) (width * ratio), (int) (height * ratio), true);
        msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp, THUMB_MAX_SIZE, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getWXScene(mScene);
        mApi.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // Static guard: null is passed as the target because there is no instance.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 1559, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Builds the request id as type followed by the current epoch milliseconds, or the number
        // alone for a null type; two calls with the same type in one millisecond give the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Decodes the app logo and scales its shorter side to 60 pixels, so 180x120 becomes 90x60;
     * returns null when the resource cannot be decoded.
     */
    final Bitmap getDefaultBitmap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1560, new Class[0], Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        int ThumbBitSize = 60;
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(),
                R.drawable.lib_icon_app_logo);
        if (thumb == null) {
            return null;
        }
        int width = thumb.getWidth();
        int height = thumb.getHeight();
        float ratio = (float) Math.max(ThumbBitSize / (double) width, ThumbBitSize / (double) height);
        return Bitmap.createScaledBitmap(thumb, (int) (width * ratio), (int) (height * ratio), true);
    }

    /**
     * Decodes the default share image and limits it with MINI_IMAGE_MAX_SIZE; a failed decode
     * returns null.
     */
    final Bitmap getDefaultMiniBitmap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1561, new Class[0], Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(),
                R.drawable.lib_share_default_image);
        return thumb != null ? BitmapUtil.compressBitmap(thumb, MINI_IMAGE_MAX_SIZE) : thumb;
    }

    /**
     * Maps the share type to an SDK scene and also writes it to WXEntryActivity.shareScene, so
     * every call updates that static value.
     */
    private static int getWXScene(int shareType) {
        int scene = SendMessageToWX.Req.WXSceneSession;
        switch (shareType) {
            case 3: // 朋友圈
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 5: // 收藏
                scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                break;
        }
        WXEntryActivity.shareScene = scene;
        return scene;
    }

    /**
     * Main-thread end of the download paths: checks for a MSG_BITMAP message, picks a transaction
     * prefix from arg1 and sends the WXMediaMessage in obj through the static mApi.
     */
    static class ShareHandler extends TNHandler<Context> {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The outer instance's scene at construction, used for every message this handler sends.
         */
        private int mScene;

        public ShareHandler(Context obj, int scene) {
            super(obj);
            mScene = scene;
        }

        @Override
        public void handle(Context activity, Message msg) {
            if (PatchProxy.proxy(new Object[]{activity, msg}, this, changeQuickRedirect, false, 1575, new Class[]{Context.class, Message.class}, Void.TYPE).isSupported) {
                return;
            }
            // A null message, another what, or a missing object shows the share error toast and
            // sends nothing.
            if (msg == null || msg.what != MSG_BITMAP || msg.obj == null) {
                DialogUtil.showShortPromptToast(activity.getApplicationContext(),
                        activity.getApplicationContext().getString(
                                R.string.lib_sso_share_error));
                return;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            final int arg = msg.arg1;
            String transString;
            // 4 maps to "webpage", 5 to "miniProgram", and every other value, including 1, to
            // "img".
            if (arg == 4) {
                transString = "webpage";
            } else if (arg == 5){
                transString = "miniProgram";
            } else {
               transString = "img";
            }
            req.transaction = buildTransaction(transString);

            req.message = (WXMediaMessage) msg.obj;
            // getWXScene is static, so the handler needs only its own copy of the scene.
            req.scene = getWXScene(mScene);
            mApi.sendReq(req);
        }
    }

    @Override
    public void socialLogin(SocialLoginListener loginListener) {
        if (PatchProxy.proxy(new Object[]{loginListener}, this, changeQuickRedirect, false, 1562, new Class[]{SocialLoginListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mApi == null) {
            init();
        }
        // Without WeChat installed a toast is shown, no request goes out and the listener is not
        // stored.
        if (!mApi.isWXAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_we_chat_is_not_installed));
            return;
        }
        // Checked first because greenrobot EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLoginListener = loginListener;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is the app's package name; the answer arrives as a LibAuthEvent handled by
        // onEvent.
        req.state = mActivity.getApplication().getPackageName();
        mApi.sendReq(req);
    }

    @Override
    public void getUserInfo(SocialGetUserInfoListener getInfoListener) {
        if (PatchProxy.proxy(new Object[]{getInfoListener}, this, changeQuickRedirect, false, 1563, new Class[]{SocialGetUserInfoListener.class}, Void.TYPE).isSupported) {
            return;
        }
        mGetInfoListener = getInfoListener;
        // Reads the identity stored under type 2 by TokenRequestTask; its token and openid form
        // the profile query.
        SSOUserSocialIdentity identity = SocialDataManager.readUserIdentity(mActivity.getApplicationContext(), 2);
        StringBuffer buffer = new StringBuffer("https://api.weixin.qq.com/sns/userinfo");
        buffer.append("?").append("access_token=").append(identity.token).append("&");
        buffer.append("openid=").append(identity.uid);
        UserInfoRequestTask task = new UserInfoRequestTask();
        // The outcome reaches mHandler from UserInfoRequestTask.onPostExecute as message 3 or 4.
        task.execute(buffer.toString());
    }

    @Override
    public void shareImage(String title, String url, SocialShareListener shareListener) {
        if (PatchProxy.proxy(new Object[]{title, url, shareListener}, this, changeQuickRedirect, false, 1564, new Class[]{String.class, String.class, SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mApi == null) {
            init();
        }
        if (!mApi.isWXAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_we_chat_is_not_installed));
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            File imgFile = new File(url);
            if (url.startsWith("file://")) {
                Bitmap shareBmp = ImageSaveUtils.getBitmapFromUri(mActivity, Uri.parse(url));
                // url now holds whatever path saveImageToFile returns, and doSendLocalImage checks
                // that it exists.
                url = BitmapUtil.saveImageToFile(shareBmp);
                doSendLocalImage(1, url, "", "", "");
            } else if (!imgFile.exists()) {
                // content is empty, so title fills both the description and, by fallback, nothing
                // else; the title stays empty.
                doSendNetWorkImageUrl(1, title, url, "", "");
            } else {
                doSendLocalImage(1, url, "", "", "");
            }
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
        }
    }

    @Override
    public void shareImage(String title, Bitmap bitmap,
                           SocialShareListener shareListener) {
        if (PatchProxy.proxy(new Object[]{title, bitmap, shareListener}, this, changeQuickRedirect, false, 1565, new Class[]{String.class, Bitmap.class, SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mApi == null) {
            init();
        }
        if (!mApi.isWXAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_we_chat_is_not_installed));
            return;
        }
        // A null bitmap shows the share error toast; otherwise the share is sent on this thread.
        if (bitmap != null) {
            doSendImageBitmap(bitmap);
        } else {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
        }
    }

    @Override
    public void sharePage(String title, SocialShareListener shareListener, String... extralDate) {
        if (PatchProxy.proxy(new Object[]{title, shareListener, extralDate}, this, changeQuickRedirect, false, 1566, new Class[]{String.class, SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (mApi == null) {
            init();
        }
        if (!mApi.isWXAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_we_chat_is_not_installed));
            return;
        }

        // Needs at least three entries, name, image and jump URL; fewer shows the share error
        // toast.
        if (extralDate.length < 3) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
            return;
        }
        // Name and jump URL are URI-decoded, but the image string is used as given for the file
        // checks below.
        String name = Uri.decode(extralDate[0]); // 名称
        String localOrUrl = extralDate[1]; // 本地或者网络图片
        String jumpUrl = Uri.decode(extralDate[2]); // 跳转链接
        // Same three image cases as shareImage with type 4; with no image, the app logo becomes
        // the thumbnail through doSend.
        if (!TextUtils.isEmpty(localOrUrl)) {
            File imgFile = new File(localOrUrl);
            if (localOrUrl.startsWith("file://")) {
                Bitmap shareBmp = ImageSaveUtils.getBitmapFromUri(mActivity, Uri.parse(localOrUrl));
                localOrUrl = BitmapUtil.saveImageToFile(shareBmp);
                doSendLocalImage(4, localOrUrl, name, title, jumpUrl);
            } else if (!imgFile.exists()) {
                doSendNetWorkImageUrl(4, title, localOrUrl, name, jumpUrl);
            } else {
                doSendLocalImage(4, localOrUrl, name, title, jumpUrl);
            }
        } else {
            Bitmap thumb = getDefaultBitmap();
            doSend(title, thumb, name, jumpUrl);
        }
    }

    @Override
    public void shareMiniProgram(String title, SocialShareListener shareListener, String... extralDate) {
        if (PatchProxy.proxy(new Object[]{title, shareListener, extralDate}, this, changeQuickRedirect, false, 1567, new Class[]{String.class, SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (mApi == null) {
            init();
        }
        if (!mApi.isWXAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_we_chat_is_not_installed));
            return;
        }

        // Needs name, fallback webpage URL, mini program user name and path; a fifth entry, the
        // cover image, is optional.
        if (extralDate.length < 4) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
            return;
        }
        String name = Uri.decode(extralDate[0]); // 名称
        // 分享使用的 webpageUrl，低版本微信兼容
        String webPageUrl = Uri.decode(extralDate[1]);
        String userName = extralDate[2];
        String path = extralDate[3];
        String localOrUrl = extralDate.length > 4 ? extralDate[4] : null; // 本地或者网络图片
        if (!StringUtil.isNullOrEmpty(localOrUrl)) {
            if (localOrUrl.startsWith("file://") || FileUtil.isFile(localOrUrl)) {
                // name is passed first, so it becomes msg.title and title becomes the description.
                doSendLocalImageForMiniProgram(name, title, webPageUrl, userName, path, localOrUrl);
            } else {
                doSendNetWorkImageUrlForMiniProgram(name, title, webPageUrl, userName, path, localOrUrl);
            }
        } else {
            // Without an image, the default cover is encoded and sent at once.
            Bitmap thumb = getDefaultMiniBitmap();
            doSendMiniProgram(name, title, webPageUrl, userName, path, BitmapUtil.bitmapBytes(thumb, false));
        }
    }

    @Override
    public void shareMiniProgram(String title, Bitmap bitmap, SocialShareListener shareListener, String... extralDate) {
        if (PatchProxy.proxy(new Object[]{title, bitmap, shareListener, extralDate}, this, changeQuickRedirect, false, 1568, new Class[]{String.class, Bitmap.class, SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (mApi == null) {
            init();
        }
        if (!mApi.isWXAppInstalled()) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplicationContext().getString(R.string.lib_we_chat_is_not_installed));
            return;
        }

        if (extralDate.length < 4) {
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(),
                    mActivity.getApplication().getString(R.string.lib_sso_share_error));
            return;
        }
        String name = Uri.decode(extralDate[0]);
        String webPageUrl = Uri.decode(extralDate[1]);
        String userName = extralDate[2];
        String path = extralDate[3];
        Bitmap bm = bitmap;

        // 微信小程序, 封面宽高比为5:4, 故截取
        if (bitmap != null) {
            double width = bitmap.getWidth();
            double height = bitmap.getHeight();
            if (height == 0 || (height / width) <= MINI_SHARE_IMAGE_RADIO) {  //宽比高大很多，取默认分享图片
                bm = getDefaultMiniBitmap();
            } else if (width >= height) { // 宽度大于高度, 微信小程序封面仅支持5:4
                // 截中间部分，图片大小仅支持128KB，图片大小需要缩放
                bm = BitmapUtil.drawWXMiniBitmap(bitmap, (int) width, (int) (width / WEIXIN_MINI_IMAGE_RADIO));
            } else { // 高度大于宽度, 微信小程序封面仅支持5:4
                bm = BitmapUtil.drawWXMiniBitmap(bitmap, (int) (height * WEIXIN_MINI_IMAGE_RADIO), (int) height);
            }
        }

        // The cover is limited by MINI_IMAGE_MAX_SIZE and encoded without the 32768-byte thumbnail
        // cap.
        doSendMiniProgram(name, title, webPageUrl, userName, path, BitmapUtil.bitmapBytes(
                BitmapUtil.compressBitmap(bm, MINI_IMAGE_MAX_SIZE), false));
    }

    @Override
    public boolean isApkInstalled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1569, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // False when mApi has not been created, without calling init.
        return (mApi != null && mApi.isWXAppInstalled());
    }

    public boolean openApp() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1570, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // False when mApi is null; otherwise the SDK's answer to the launch request.
        return (mApi != null) && mApi.openWXApp();
    }

    @Override
    public String getRegisterAppKey() {
        // Returns the key set by init; this method has no PatchProxy guard.
        return mAppKey;
    }

    /**
     * \brief 分享小程序
     *
     * @param title       标题
     * @param name        分享的描述内容
     * @param webPageUrl  不支持小程序的老版本客户端将打开本链接
     * @param userName    小程序的原始ID
     * @param path        小程序的页面路径
     * @param thumbData   微信小程序封面
     */
    private void doSendMiniProgram(String title, String name, String webPageUrl, String userName,
                                   String path, byte[] thumbData) {
        if (PatchProxy.proxy(new Object[]{title, name, webPageUrl, userName, path, thumbData}, this, changeQuickRedirect, false, 1571,
                new Class[]{String.class, String.class, String.class, String.class, String.class, byte[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Built and sent on the caller's thread with cover bytes the caller has already prepared.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webPageUrl;
        // 小程序环境，正式环境，预览环境
        miniProgramObj.miniprogramType = ShareUtils.INSTANCE.getWeChatMiniProgramType();
        miniProgramObj.userName = userName;
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if (title != null && title.length() > 512) {
            msg.title = title.substring(0, 512);
        } else {
            msg.title = title;
        }

        if (name != null && name.length() > 1024) {
            msg.description = name.substring(0, 1024);
        } else {
            msg.description = StringUtil.isNullOrEmpty(name) ? msg.title : name;
        }
        // thumbData is used as given; callers compress it before calling.
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Mini program shares always go to the chat session. The scene given at construction is
        // not consulted here; WXEntryActivity.shareScene records it for the result.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WXEntryActivity.shareScene = req.scene;
        mApi.sendReq(req);
    }

    /**
     * jsonStr is a URL: it is fetched with a GET and the body is returned as UTF-8 text only on
     * HTTP 200. An empty URL, any other status or an IOException gives null.
     */
    private String getDataStr(String jsonStr, int timeOut) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonStr, timeOut}, this, changeQuickRedirect, false, 1572, new Class[]{String.class, int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.isNullOrEmpty(jsonStr)) {
            return null;
        }
        HttpURLConnection urlConnection = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it also returns
            // null.
            URL url = new URL(jsonStr.trim());
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only the connect step is bounded by timeOut, in milliseconds.
            urlConnection.setConnectTimeout(timeOut);
            int code = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                InputStream imgSt = urlConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The whole body is gathered before decoding, so multi-byte characters split
                // across 2048-byte reads still decode correctly.
                byte[] byteRead = new byte[2048];
                int readLength;
                while ((readLength = imgSt.read(byteRead)) != -1) {
                    bos.write(byteRead, 0, readLength);
                    bos.flush();
                }
                String result = bos.toString("UTF-8");
                return result;
            }
            return null;
        } catch (final IOException e) {
            return null;
        } finally {
            // The connection is released on every exit, including the null returns and exceptions.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
