/*
 * Shares text, images and pages to Sina Weibo through the SDK's WbShareHandler, and passes the
 * SDK's share results on to the inherited mHandler. Each public share call stores its text, title,
 * jump url and image in instance fields. sendMultiMessage later reads those fields through
 * getTextObj and getImageObj to build a WeiboMultiMessage. A local image file is decoded and
 * scaled on the caller's thread and sent at once. Any other image string goes to a BitmapLoadTask
 * on TNThreadPoolManager, which fills mShareImageBitmap and posts MSG_BITMAP to ShareHandler, and
 * the message is sent from there. Most methods first ask PatchProxy whether a redirect handles the
 * call, and if so they return its result without running the body.
 */
package com.veltezo.app.sso;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.common.TNHandler;
import com.veltezo.app.manager.TNThreadPoolManager;
import com.veltezo.tweeker.library.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Sina weibo share implementation
 */
public class SinaSocialImpl extends AbsSocial implements WbShareCallback, SocialShareInterface {

    private static final String PACKAGE_NAME = "com.sina.weibo";
    /**
     * Must match the what value 1234 that BitmapLoadTask sets; any other value makes ShareHandler
     * show the error toast instead of sending.
     */
    private static final int MSG_BITMAP = 1234;
    /**
     * Target width in pixels for scaled share images; the height follows the source's aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 450;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private so BitmapLoadTask can post the loaded bitmap to it.
     */
    ShareHandler mSinaSocialHandler;
    private WbShareHandler mWbShareHandler;
    private String mShareText;
    private String mShareTitle;
    private String mShareJumpUrl;
    private String mShareVideoPath;
    /**
     * Written by the share methods and by BitmapLoadTask on a pool thread, then read by
     * getImageObj when the message is built.
     */
    Bitmap mShareImageBitmap;

    /**
     * Constructor
     *
     * @param activity {@link android.app.Activity}
     */
    public SinaSocialImpl(Activity activity, WbShareHandler wbShareHandler) {
        mActivity = activity;
        mWbShareHandler = wbShareHandler;
        // The handler created by init must exist before any network image load can post back to
        // it.
        init();
    }

    /**
     * Init sina share controller<br/>
     * set the app key and create the handler for loaded images
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1476, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mAppKey = "YOUR_SINA_APP_KEY";
        mSinaSocialHandler = new ShareHandler(this);
    }

    /**
     * Send a multi message to weibo with the selected parts.
     *
     * @param text        include the text object
     * @param image       include the image object
     * @param multiImage  include the multi image object
     * @param videoSource include the video object
     */
    public void sendMultiMessage(boolean text, boolean image, boolean multiImage, boolean videoSource) {
        if (PatchProxy.proxy(new Object[]{new Byte(text ? (byte) 1 : (byte) 0), new Byte(image ? (byte) 1 : (byte) 0), new Byte(multiImage ? (byte) 1 : (byte) 0), new Byte(videoSource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1477, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each flag adds one part on its own; a part whose flag is false stays unset in the
        // message.
        if (text) {
            weiboMessage.textObject = getTextObj();
        }
        if (image) {
            weiboMessage.imageObject = getImageObj();
        }

        if (multiImage) {
            // 用户可以分享多张图片
            weiboMessage.multiImageObject = getMultiImageObject();
        }
        if (videoSource) {
            weiboMessage.videoSourceObject = getVideoObject();
        }
        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mWbShareHandler != null) {
            // With no share handler nothing is sent, so none of the onWbShare callbacks will fire.
            mWbShareHandler.shareMessage(weiboMessage, false);
        }
    }

    /**
     * Get share text object
     *
     * @return {@link com.sina.weibo.sdk.api.TextObject}
     */
    private TextObject getTextObj() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1478, new Class[0], TextObject.class);
        if (proxyResult.isSupported) {
            return (TextObject) proxyResult.result;
        }
        TextObject textObject = new TextObject();
        // The text and jump url are joined with no separator, and an empty or null part becomes
        // empty; for example, text "abc" and url "def" give "abcdef".
        textObject.text = new StringBuilder(TextUtils.isEmpty(mShareText) ? "" : mShareText).append(TextUtils.isEmpty(mShareJumpUrl) ? "" : mShareJumpUrl).toString();
        textObject.title = mShareTitle;
        textObject.actionUrl = mShareJumpUrl;
        return textObject;
    }

    /**
     * Get share image object
     *
     * @return {@link com.sina.weibo.sdk.api.ImageObject}
     */
    private ImageObject getImageObj() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1479, new Class[0], ImageObject.class);
        if (proxyResult.isSupported) {
            return (ImageObject) proxyResult.result;
        }
        ImageObject imageObject = new ImageObject();
        // Uses whatever bitmap the last share call or load task left, which is null if none was
        // ever set.
        imageObject.setImageObject(mShareImageBitmap);
        return imageObject;
    }

    /**
     * Get multi image object with an empty image list
     *
     * @return {@link com.sina.weibo.sdk.api.MultiImageObject}
     */
    private MultiImageObject getMultiImageObject() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1480, new Class[0], MultiImageObject.class);
        if (proxyResult.isSupported) {
            return (MultiImageObject) proxyResult.result;
        }
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> imageList = new ArrayList<>();
        // The list is left empty, so a multi-image part carries no images.
        multiImageObject.setImageList(imageList);
        return multiImageObject;
    }

    /**
     * Get video object for the share video path
     *
     * @return {@link com.sina.weibo.sdk.api.VideoSourceObject}
     */
    private VideoSourceObject getVideoObject() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1481, new Class[0], VideoSourceObject.class);
        if (proxyResult.isSupported) {
            return (VideoSourceObject) proxyResult.result;
        }
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        // Wraps mShareVideoPath as a file Uri for the SDK.
        videoSourceObject.videoPath = Uri.fromFile(new File(mShareVideoPath));
        return videoSourceObject;
    }

    /**
     * Decodes a local file and scales it to THUMB_SIZE wide into mShareImageBitmap. If the file is
     * missing or cannot be decoded, it shows a toast and leaves mShareImageBitmap unchanged.
     */
    private void getLocalImage(String localPath) {
        if (PatchProxy.proxy(new Object[]{localPath}, this, changeQuickRedirect, false, 1482, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            String text = mActivity.getApplicationContext().getString(R.string.lib_send_img_file_not_exist);
            DialogUtil.showLongPromptToast(mActivity.getApplicationContext(), text + " path = " + localPath);
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        if (bitmap == null) {
            String shareErrorPrompt = mActivity.getApplicationContext().getString(R.string.lib_sso_share_error);
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(), shareErrorPrompt);
            return;
        }
        int width = bitmap.getWidth();
        // Keeps the aspect ratio with integer math. A 900x600 bitmap gives 450 * 600 / 900 = 300,
        // so it becomes 450x300. A zero width falls back to a height of 450.
        int height = (width > 0) ? (THUMB_SIZE * bitmap.getHeight() / width) : THUMB_SIZE;
        mShareImageBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, height, true);
        // createScaledBitmap may hand back the source itself when no scaling is needed
        if (mShareImageBitmap != bitmap) {
            // The source is recycled only when a new bitmap was made, so the bitmap kept in
            // mShareImageBitmap stays usable.
            bitmap.recycle();
        }
    }

    private void getNetWorkImageUrl(String networkUrl) {
        if (PatchProxy.proxy(new Object[]{networkUrl}, this, changeQuickRedirect, false, 1483, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The task runs at priority 2. The share message is sent later from ShareHandler, after
        // the task posts its result, not from this method.
        BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this, 2, networkUrl);
        TNThreadPoolManager.submit(bitmapLoadTask);
    }

    final Bitmap getDefaultBitmap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1484, new Class[0], Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // decodeResource can return null, and then null is returned with no scaling done.
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.lib_icon_app_logo);
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // 设置想要的大小
            int newWidth = 60;
            int newHeight = 60;
            // 计算缩放比例
            double scaleWidth = ((double) newWidth) / bitmapWidth;
            double scaleHeight = ((double) newHeight) / bitmapHeight;
            // Taking the larger ratio makes the shorter side exactly 60. A 120x240 logo gives
            // ratios 0.5 and 0.25, so the scale is 0.5 and the result is 60x120.
            float scale = (float) Math.max(scaleWidth, scaleHeight);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
        }
        return bitmap;
    }

    /**
     * Check weibo sdk apk exist
     *
     * @return {@code true} installed {@code false} not install
     */
    private boolean isWeiBoApkExist() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1485, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            PackageManager packageManager = mActivity.getApplicationContext().getPackageManager();
            // Throws NameNotFoundException when the Weibo package is not known.
            // GET_UNINSTALLED_PACKAGES also counts packages that were removed with their data
            // kept.
            packageManager.getApplicationInfo(PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public void shareImage(String msgText, String localImagePath, SocialShareListener l) {
        if (PatchProxy.proxy(new Object[]{msgText, localImagePath, l}, this, changeQuickRedirect, false, 1486, new Class[]{String.class, String.class, SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        mShareText = msgText;
        File file = new File(localImagePath);
        // A path that is not an existing file is treated as a network url and loaded
        // asynchronously. A local file is decoded on this thread and sent at once.
        if (!file.exists()) {
            getNetWorkImageUrl(localImagePath);
        } else {
            getLocalImage(localImagePath);
            sendMultiMessage(true, true, false, false);
        }
    }

    @Override
    public void shareImage(String msgText, Bitmap shareImage, SocialShareListener l) {
        if (PatchProxy.proxy(new Object[]{msgText, shareImage, l}, this, changeQuickRedirect, false, 1487, new Class[]{String.class, Bitmap.class, SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // The caller's bitmap is used as given, with no scaling.
        mShareImageBitmap = shareImage;
        sendMultiMessage(true, true, false, false);
    }

    @Override
    public void shareMiniProgram(String text, SocialShareListener listener, String... params) {

    }

    @Override
    public void shareMiniProgram(String text, Bitmap image, SocialShareListener listener, String... params) {

    }

    @Override
    public void sharePage(String msgText, SocialShareListener l, String... params) {
        if (PatchProxy.proxy(new Object[]{msgText, l, params}, this, changeQuickRedirect, false, 1488, new Class[]{String.class, SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        // params must hold the title, image url and jump url in that order. With fewer than three,
        // a toast is shown and nothing is sent; extra entries are ignored.
        if (params.length < 3) {
            String shareErrorPrompt = mActivity.getApplication().getString(R.string.lib_sso_share_error);
            DialogUtil.showShortPromptToast(mActivity.getApplicationContext(), shareErrorPrompt);
            return;
        }
        mShareText = msgText;
        // The title and jump url arrive URL-encoded and are decoded here; the image url is used as
        // is.
        mShareTitle = Uri.decode(params[0]);
        String imageUrl = params[1];
        mShareJumpUrl = Uri.decode(params[2]);
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageUrl);
            if (!file.exists()) {
                getNetWorkImageUrl(imageUrl);
            } else {
                getLocalImage(imageUrl);
                sendMultiMessage(true, true, false, false);
            }
        } else {
            // With no image url, the app logo scaled by getDefaultBitmap is shared instead.
            mShareImageBitmap = getDefaultBitmap();
            sendMultiMessage(true, true, false, false);
        }
    }

    @Override
    public void getUserInfo(SocialGetUserInfoListener listener) {

    }

    @Override
    public boolean isApkInstalled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1489, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return isWeiBoApkExist();
    }

    @Override
    public String getRegisterAppKey() {
        // Returns the key set by init.
        return mAppKey;
    }

    @Override
    public void socialLogin(SocialLoginListener listener) {

    }

    @Override
    public void onWbShareSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1490, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The three SDK callbacks report success, cancel and failure as empty messages 5, 7 and 6
        // on the inherited mHandler.
        mHandler.sendEmptyMessage(5);
    }

    @Override
    public void onWbShareCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1491, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mHandler.sendEmptyMessage(7);
    }

    @Override
    public void onWbShareFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1492, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mHandler.sendEmptyMessage(6);
    }

    /**
     * Receives MSG_BITMAP from BitmapLoadTask; handle is given a SinaSocialImpl along with each
     * message.
     */
    static class ShareHandler extends TNHandler<SinaSocialImpl> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ShareHandler(SinaSocialImpl sinaSocial) {
            super(sinaSocial);
        }

        @Override
        public void handle(SinaSocialImpl sinaSocial, Message msg) {
            if (PatchProxy.proxy(new Object[]{sinaSocial, msg}, this, changeQuickRedirect, false, 1494, new Class[]{SinaSocialImpl.class, Message.class}, Void.TYPE).isSupported) {
                return;
            }
            if (msg != null && msg.what == MSG_BITMAP && msg.obj != null) {
                // Text is always sent, but the image part is added only when the Weibo app is
                // installed. The bitmap is read from mShareImageBitmap, not from msg.obj.
                sinaSocial.sendMultiMessage(true, sinaSocial.isApkInstalled(), false, false);
            } else {
                // Any other message code, or a message with no bitmap, shows the generic share
                // error toast.
                String shareErrorPrompt = sinaSocial.mActivity.getApplicationContext().getString(R.string.lib_sso_share_error);
                DialogUtil.showShortPromptToast(sinaSocial.mActivity.getApplicationContext(), shareErrorPrompt);
            }
        }
    }
}
