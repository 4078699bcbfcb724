/*
 * Registers named native handlers on a bridge-capable WebView so that page JavaScript can call
 * into the app, and pushes notice updates back to the page. Each handler takes the page's string
 * payload, usually JSON. It then reads app state or passes the work to the share presenter, the
 * IH5Action, or the IH5ActionListener, and may reply through its JsCallback. Replies are wrapped
 * by getJsData into a JSONObject envelope with success, message, data and error_code fields.
 * Callers construct the handler, set the presenter and listener, and call addNativeFunctionForJs
 * before the page starts calling. Most handlers skip their work when the presenter or listener is
 * still null.
 */
package com.veltezo.app.common.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.BitmapUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.ImageSaveUtils;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.NetworkUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.Utils.SsoUtil;
import com.veltezo.app.common.webview.listener.IH5ActionListener;
import com.veltezo.app.common.webview.model.AdvertiseShareResponseData;
import com.veltezo.app.common.webview.model.H5BridgeShareData;
import com.veltezo.app.common.webview.model.H5NotificationRequest;
import com.veltezo.app.common.webview.model.ImageData;
import com.veltezo.app.common.webview.model.WindowInfo;
import com.veltezo.app.common.webview.presenter.IH5SharePresenter;
import com.veltezo.app.jsbridge.JsCallback;
import com.veltezo.app.jsbridge.JsHandler;
import com.veltezo.app.event.NotificationRequest;
import com.veltezo.app.model.bridge.PhotoBrowserRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BridgeHandler {

    final static String LOG_TAG = "H5BridgeHandler";

    /**
     * Each constant is a handler name passed to registerHandler or callHandler, and the string
     * must match the name the page uses exactly; the public ones can also be read from outside
     * this class.
     */
    private static final String CALL_PHONE = "telephoneCall";

    private static final String SAVE_IMAGE_ALBUM = "saveImageAlbum";

    public static final String ELAPSE_TIME = "setWebPerfLog";

    private static final String SHAREQR = "setQRShare";

    private static final String FETCH_ALIAS = "fetchAlias";

    private static final String DEVICE_INFO = "getDeviceInfo";

    private static final String OPEN_MINIPROGRAM = "openMiniProgram";

    private static final String CHOOSE_SHOP_TAB = "chooseShopTab";

    private static final String POST_NOTIFICATION = "postNotification";

    private static final String PHOTO_BROWSER = "photoBrowser";

    public static final String GETGPS = "getGPS";

    public static final String GETAPPVERSION = "getAppVersion";

    public static final String SETAPPHEADER = "setAppHeader";

    public static final String GETNETSTATUS = "getNetStatus";

    public static final String GET_MULTI_WINDOW_STATUS = "getMultiWindowStatus";

    public static final String SET_MULTI_WINDOW_STATUS = "onMultiWindowsStatusChange";

    public static final String CHANGE_APP_TOPBAR_STATUS = "changeAppTopBarStatus";

    public static final String CLOSE_WEBVIEW = "closeWebView";

    private static final String SHARE_BARGAIN = "shareBargain";

    public static final String GET_NOTICE = "getNotice";

    public static final String SHARE = "share";

    public static final String GET_IS_REGISTER = "getIsNewRegister";

    public static final String TRAIN_IS_RUNNING = "isTrainRunning";

    public static final String TRAIN_START_MISSION = "startTrainMission";

    public static final String TRAIN_STOP_MISSION = "stopTrainMission";

    public static final String TRAIN_DIRECT_ALIPAY = "trainDirectAlipay";

    public static final String TRAIN_DIRECT_BANK = "trainDirectBank";

    /**
     * The bridge WebView that every handler is registered on; addNativeFunctionForJs and
     * onNoticeChange both call into it.
     */
    PullToRefreshWebView.InternalWebViewSDK9 mBaseWebView;

    /**
     * Holds the FragmentActivity given to the constructor; handlers that need an Activity check it
     * with instanceof before casting.
     */
    Context mContext;

    private JsCallback mTrainAlipayCallBackFunction;

    private JsCallback mTrainBankCallBackFunction;

    IH5SharePresenter mSharePresenter;

    IH5Action mH5Action;

    IH5ActionListener mH5ActionListener;

    /**
     * Names the page function that receives notice updates; while it is null, onNoticeChange sends
     * nothing, and remoteAllNoticeCallBack resets it to null.
     */
    private NoticeRequest mNoticeRequest;

    /**
     * Handlers that share, open a mini program or store QR share data do nothing until this
     * presenter is set.
     */
    public void setSharePresenter(IH5SharePresenter h5SharePresenter) {
        mSharePresenter = h5SharePresenter;
    }

    /**
     * The title, top bar, close and shop-tab handlers are null-checked against this listener and
     * skip their work when it is unset.
     */
    public void setH5ActionListener(IH5ActionListener h5ActionListener) {
        mH5ActionListener = h5ActionListener;
    }

    /**
     * Filled by JsonUtil.decode from the page's performance payload and handed unchanged to the
     * listener's elapseTime.
     */
    public static class ElapseTime {
        String url;

        long firstPaint;

        String time;

        int resourceLength;
    }

    /**
     * Serialized by onNoticeChange into the JSON argument that carries one notice key and its
     * count to the page.
     */
    private class NoticeInfo {
        public String noticeKey;

        public int noticeCount;
    }

    private class NoticeRequest {
        public String noticeFunction;

        public List<String> noticeKeys;
    }

    /**
     * Only stores its arguments; no handler exists on the WebView until addNativeFunctionForJs is
     * called.
     */
    public H5BridgeHandler(FragmentActivity activity, PullToRefreshWebView.InternalWebViewSDK9 baseWebView, IH5Action h5Action) {
        this.mContext = activity;
        this.mBaseWebView = baseWebView;
        this.mH5Action = h5Action;
    }

    /**
     * Registers every handler in one pass; if called again, the same names are registered a second
     * time on the same WebView.
     */
    public void addNativeFunctionForJs() {

        mBaseWebView.registerHandler(GETGPS, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                // Fills the reply from static AppConfigLib state, so the page sees whatever city
                // and coordinates the app last stored, not a new location fix.
                JavaScriptInfo info = new JavaScriptInfo();
                info.name = AppConfigLib.getCurrentCityName();
                info.code = AppConfigLib.getCurrentCityCode();
                info.letter = AppConfigLib.getCurrentCityLetter();
                info.lat = String.valueOf(AppConfigLib.sLat);
                info.lng = String.valueOf(AppConfigLib.sLng);
                // The belong and display fields repeat the current city code, name and letter, so
                // all three groups always carry the same values.
                info.belongCode = AppConfigLib.getCurrentCityCode();
                info.belongName = AppConfigLib.getCurrentCityName();
                info.belongLetter = AppConfigLib.getCurrentCityLetter();
                info.address = AppConfigLib.getCurrentAddress();
                info.displayCityCode = AppConfigLib.getCurrentCityCode();
                info.displayCityName = AppConfigLib.getCurrentCityName();
                info.displayCityLetter = AppConfigLib.getCurrentCityLetter();
                jsCallback.onCallBack(getJsData(info));
                LogUtil.i(LOG_TAG, getJsData(info).toString()); 
            }
        });

        mBaseWebView.registerHandler(GETAPPVERSION, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                VersionInfo info = new VersionInfo();

                info.version = ExtendUtil.getCurrentVersionName();
                jsCallback.onCallBack(getJsData(info));
            }
        });

        mBaseWebView.registerHandler(SETAPPHEADER, new JsHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                // Any decode exception is swallowed, so malformed JSON ends in the null check
                // below, and the page gets no reply.
                TitleInfo info = null;
                try {
                    info = JsonUtil.decode(data, TitleInfo.class);
                } catch (Exception e) {

                }

                if (info == null) {
                    return;
                }

                // 是否显示刷新按钮
                String canRefreshStr = String.valueOf(info.canRefresh == 1);

                // canRefresh of 1 becomes the string "true" and any other value, such as 0 or 2,
                // becomes "false". The style is applied before the titles.
                if (mH5ActionListener != null) {
                    mH5ActionListener.updateTopBarStyleByJs(info.styleId);
                    mH5ActionListener.updateTitleFromUrl(info.mainTitle, info.subTitle, canRefreshStr);
                }

                getJsData(null);
                // Replies with an envelope that has success true, an empty message and error_code
                // 0, with data left null.
                jsCallback.onCallBack(getJsData(null));
            }  
        });

        mBaseWebView.registerHandler(GETNETSTATUS, new JsHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                // status is the integer that NetworkUtil.getNetworkType returns for the context;
                // it is sent as the envelope's data.
                StatusInfo info = new StatusInfo();
                info.status = NetworkUtil.getNetworkType(mContext);
                jsCallback.onCallBack(getJsData(info));
            }
        });

        mBaseWebView.registerHandler(GET_MULTI_WINDOW_STATUS, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                // When the context is not an Activity, the callback is never invoked, so the page
                // receives no reply at all.
                if (mContext instanceof Activity) {
                    WindowInfo windowInfo = new WindowInfo();
                    // Maps multi-window mode to 1 and normal mode to 0; width and height come from
                    // the stored screen size fields.
                    windowInfo.status = ExtendUtil.isInMultiWindowMode((Activity)mContext) ? 1 : 0;
                    windowInfo.width = AppConfigLib.sScreenWidth;
                    windowInfo.height = AppConfigLib.sScreenHeight;
                    try {
                        // This reply is the raw encoded WindowInfo, not the getJsData envelope; an
                        // encode RuntimeException sends null instead.
                        jsCallback.onCallBack(JsonUtil.encode(windowInfo));
                    } catch (RuntimeException ignored) {
                        jsCallback.onCallBack(null);
                    }

                }
            }
        });

        mBaseWebView.registerHandler(CHANGE_APP_TOPBAR_STATUS, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                if (mContext instanceof Activity && mH5Action != null) {
                    // parseBoolean yields true only for "true" in any letter case; null, "1" or
                    // "yes" all hide the top bar.
                    boolean isTopBarShow = Boolean.parseBoolean(data);
                    mH5Action.setTopBarStatus((Activity) mContext, isTopBarShow);
                }
            } 
        });

        mBaseWebView.registerHandler(CLOSE_WEBVIEW, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                // Closing is delegated to the listener's back handling; the page gets no reply.
                if (mH5ActionListener != null) {
                    mH5ActionListener.onBackClick();
                }
            }
        });

        mBaseWebView.registerHandler(CALL_PHONE, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {
                try {
                    // Expects a JSON object with a telephoneNum string; a missing key or malformed
                    // JSON raises JSONException, which ends the handler without dialing or
                    // replying.
                    JSONObject callPhoneInfo = new JSONObject(data);
                    String telephoneNum = callPhoneInfo.getString("telephoneNum");
                    if (TextUtils.isEmpty(telephoneNum)) {
                        return;
                    }
                   
                    ExtendUtil.phoneCall(mContext, telephoneNum); 
                } catch (JSONException ignored) {}
            }
        });

        mBaseWebView.registerHandler(SHARE, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                try {
                    // A null decode result is allowed: the branch below is skipped, and the
                    // presenter still shares an empty AdvertiseShareResponseData with shareType 0,
                    // notShowLink false and no big image path.
                    H5BridgeShareData bridgeShareData = JsonUtil.decode(data, H5BridgeShareData.class);

                    AdvertiseShareResponseData shareData = new AdvertiseShareResponseData();
                    int shareType = 0;
                    boolean notShowLink = false;
                    // 保存本地图片文件路径
                    String bigImagePath = null;

                    // 无分享数据时以默认值分享
                    if (bridgeShareData != null) {

                        // Plain fields are copied across, with some renamed, such as originurl to
                        // originUrl and imageurl to imageUrl. Title and content fall back to a
                        // fixed default text when they are empty.
                        shareData.url = bridgeShareData.url;
                        shareData.originUrl = bridgeShareData.originurl;
                        // 分享标题
                        shareData.title = TextUtils.isEmpty(bridgeShareData.title) ? "示例旅游度假/攻略-带你吃喝玩乐游全球" : bridgeShareData.title;
                        //分享内容
                        shareData.content = TextUtils.isEmpty(bridgeShareData.content) ? "示例旅游度假/攻略-带你吃喝玩乐游全球" : bridgeShareData.content;
                        shareData.imageUrl = bridgeShareData.imageurl;
                        shareData.postURLStr = bridgeShareData.postURLStr;
                        shareData.thumbUrl = bridgeShareData.thumburl;
                        shareData.inviteCode = bridgeShareData.invitecode;
                        // 分享城市
                        shareData.bookCityCode = bridgeShareData.bookCityCode;
                        // 分享产品标识
                        shareData.shareProductId = bridgeShareData.shareProductId;
                        // 分享产品类型
                        shareData.shareProductType = bridgeShareData.shareProductType;
                        // 分享类别
                        shareData.shareCategory = bridgeShareData.shareCategory;
                        // 分享小程序路径
                        shareData.wxProgramPath = bridgeShareData.wxProgramPath;
                        // 分享小程序的appid
                        shareData.shareWxAppId = bridgeShareData.shareWxAppId;
                        // 分享小程序图片
                        shareData.wxProgramImageURL = bridgeShareData.wxProgramImageURL;
                        // 分享小程序文字描述
                        shareData.wxProgramDesc = bridgeShareData.wxProgramDesc;

                        shareType = bridgeShareData.shareType;
                        // 不显示链接
                        notShowLink = bridgeShareData.notShowLink;
                        // Both base64 blocks below reuse these two locals; each decoded bitmap is
                        // written to a file under its own name tag, so the two images do not share
                        // a file name.
                        Bitmap thumbBitmap;
                        File imageFile;

                        // When a mini-program image arrives as base64, its saved local file path
                        // replaces the wxProgramImageURL copied above. If decoding or saving
                        // fails, the copied URL stays.
                        if (!TextUtils.isEmpty(bridgeShareData.wxProgramImageBase64)) {
                            thumbBitmap = BitmapUtil.base64ToBitmap(bridgeShareData.wxProgramImageBase64);
                            if (thumbBitmap != null) {
                                imageFile = BitmapUtil.saveBitmap(
                                        thumbBitmap, "", "JSBRIDGE_WX_PROGRAM_IMAGE");
                                if (imageFile != null && imageFile.exists()) {
                                    String bitmapPath = imageFile.getAbsolutePath();
                                    if (!TextUtils.isEmpty(bitmapPath)) {
                                        shareData.wxProgramImageURL = bitmapPath;
                                    }
                                }
                            }
                        }

                        // The big image is never put on shareData; its saved path travels to the
                        // presenter as a separate argument and stays null on any failure.
                        if (!TextUtils.isEmpty(bridgeShareData.bigImageBitmapBase64)) {
                            thumbBitmap = BitmapUtil.base64ToBitmap(bridgeShareData.bigImageBitmapBase64);
                            if (thumbBitmap != null) {
                                imageFile = BitmapUtil.saveBitmap(
                                        thumbBitmap, "", "JSBRIDGE_BIG_IMAGE");
                                if (imageFile != null && imageFile.exists()) {
                                    bigImagePath = imageFile.getAbsolutePath();
                                }
                            }
                        }
                    }

                    // The presenter receives the JsCallback, so any reply to the page depends on
                    // the presenter.
                    if (mSharePresenter != null) {
                        mSharePresenter.share(mBaseWebView, shareData, shareType, notShowLink, bigImagePath, jsCallback);
                    }
                } catch (RuntimeException ignored) {
                    LogUtil.e(LOG_TAG, "AdvertiseShareResponseData decode IOException");
                }
            }
        });
      
        mBaseWebView.registerHandler(ELAPSE_TIME, new JsHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
 
                // Empty payloads are dropped before decoding, and any later exception, including
                // one from the listener, is silently ignored.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    ElapseTime elapseTime = JsonUtil.decode(data, ElapseTime.class);
                    mH5ActionListener.elapseTime(elapseTime);
                } catch (Exception ignored) {

                }
            }
        });

        mBaseWebView.registerHandler(SHAREQR, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {
                if (mSharePresenter != null) {
                    // The raw payload string is passed through unparsed; parsing it is up to the
                    // presenter.
                    mSharePresenter.setQRShareData(data);
                }
            }
        });

        mBaseWebView.registerHandler(FETCH_ALIAS, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                // alias starts as an empty string, so a page that fails the app-page check still
                // gets a well-formed envelope with an empty alias.
                AliasInfo info = new AliasInfo();
                // The session token goes to the app's own pages only.
                info.alias = SsoUtil.isAppPage(mBaseWebView.getUrl()) ? AppConfigLib.getToken() : "";

                // The URL check above uses the WebView's current URL when the call is handled.
                jsCallback.onCallBack(getJsData(info));
            }
        });

        mBaseWebView.registerHandler(DEVICE_INFO, new JsHandler() {

            @Override
            public void handler(String data, JsCallback jsCallback) {

                // ip uses the application context, while carrier uses the activity context.
                DeviceInfo info = new DeviceInfo();
                info.ip = NetworkUtil.getIpAddress(mContext.getApplicationContext());
                info.deviceType = Build.MODEL;
                info.carrier = NetworkUtil.getCarrierInfo(mContext);
                info.osVersion = Build.VERSION.RELEASE;//Android版本, 拿到的是4.3这样的字符串
                // locationEnable stays 0 unless both the coarse and the fine location permissions
                // are granted; either one alone still reports 0.
                if (ExtendUtil.hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && ExtendUtil.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    info.locationEnable = 1;
                }

                jsCallback.onCallBack(getJsData(info));
            }
        });

        mBaseWebView.registerHandler(OPEN_MINIPROGRAM, new JsHandler() {

            @Override 
            public void handler(String data, JsCallback callBackFunction) {
                // Passes the raw string to the presenter; a null payload or an unset presenter
                // makes the call a no-op.
                if (mSharePresenter != null && data != null) {
                    mSharePresenter.openMiniProgram(data);
                }
            }
        });

        mBaseWebView.registerHandler(CHOOSE_SHOP_TAB, new JsHandler() {

            @Override 
            public void handler(String data, JsCallback jsCallback) {
                // The tab identifier is the raw payload; empty or null payloads are ignored.
                if(mH5ActionListener != null && !TextUtils.isEmpty(data)) {
                    mH5ActionListener.onChooseShopTab(data);
                }
            }
        });

        mBaseWebView.registerHandler(POST_NOTIFICATION, new JsHandler() {
            @Override
            public void handler(String str, JsCallback callback) {
                try {
                    // The nested object is re-encoded to a JSON string for NotificationRequest,
                    // with an empty string sent when it is absent. Any exception, including a
                    // decode failure, is logged and produces no reply.
                    H5NotificationRequest request = JsonUtil.decode(str, H5NotificationRequest.class);
                    if(request == null) {
                        return;
                    }
                    new NotificationRequest().sendNotificationRequest(request.name, request.object == null ? "" : JsonUtil.encode(request.object));
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "WebView bridge postNotification exception = " + e.getMessage());
                }
            }
        });
      
        mBaseWebView.registerHandler(PHOTO_BROWSER, new JsHandler() {
             @Override
            public void handler(String str, JsCallback jsCallback) {
                 try {
                     // Builds the photo list from the decoded request and opens the browser at its
                     // current index; any exception, including one from a null decode result, is
                     // only logged.
                     PhotoBrowserRequest photoBrowserRequest = JsonUtil.decode(str, PhotoBrowserRequest.class);
                     RouterUtil.jumpToPhotoBrowser(mContext, PhotoBrowserRequest.Companion.getPhotoList(photoBrowserRequest), photoBrowserRequest.getCurrent());
                } catch (Exception e) {
                     LogUtil.e(LOG_TAG, "WebView bridge photoBrowser exception = " + e.getMessage());
                }
           }
       });

        mBaseWebView.registerHandler(SAVE_IMAGE_ALBUM, new JsHandler() {

            @Override
            public void handler(String str, JsCallback jsCallback) {
                try {
                    // Resolution order is imageUrl first, then imageBase64Str. Every path ends in
                    // exactly one saveImageCallBack, whether it succeeds or fails.
                    ImageData imageData = JsonUtil.decode(str, ImageData.class);

                    if (imageData == null) {
                        // 原生无法解析
                        saveImageCallBack(false, jsCallback);
                        return;
                    }

                    if (!TextUtils.isEmpty(imageData.imageUrl)) {
                        // The save reports through a listener, and each outcome maps to a true or
                        // false reply for the page.
                        ImageSaveUtils.saveImageToPictures(mContext, imageData.imageUrl, new ImageSaveUtils.ImageSaveListener() {
                            @Override
                            public void onSuccess() {
                                saveImageCallBack(true, jsCallback);
                            }

                            @Override
                            public void onFailed() {
                                saveImageCallBack(false, jsCallback);
                            }
                        });
                    } else {
                        // 使用base64Str
                        imageUrlSaveError(imageData, jsCallback);
                    }
                } catch (RuntimeException ignored) {
                    // The log text reuses the share handler's message, but the page still gets a
                    // false reply here.
                    LogUtil.e(LOG_TAG, "AdvertiseShareResponseData decode IOException");
                    saveImageCallBack(false, jsCallback);
                }
            }

            // Saves the base64 image when there is one and replies false when imageData or its
            // imageBase64Str is missing. A null callback only reaches saveImageCallBack, which
            // then sends nothing.
            private void imageUrlSaveError(ImageData imageData, final JsCallback jsBridgeData) {
                if (imageData == null || jsBridgeData == null) {
                    saveImageCallBack(false, jsBridgeData);
                    return;
                }
                
                // Base64 
                if (!TextUtils.isEmpty(imageData.imageBase64Str)) {
                    // The decoded bitmap is passed on without a null check, so
                    // saveBitmapToPictures decides the outcome for undecodable input.
                    Bitmap base64Bitmap = BitmapUtil.base64ToBitmap(imageData.imageBase64Str);
                    ImageSaveUtils.saveBitmapToPictures(mContext, base64Bitmap, new ImageSaveUtils.ImageSaveListener() {
                        @Override
                        public void onSuccess() {
                            saveImageCallBack(true, jsBridgeData);
                        }

                        @Override
                        public void onFailed() {
                            saveImageCallBack(false, jsBridgeData);
                        }
                    });
                } else {
                    saveImageCallBack(false, jsBridgeData);
                } 
            }

            // Posts the reply to the UI thread whatever thread the save listener reports on. The
            // envelope carries the result as success, a null message, null data and error_code 0.
            final void saveImageCallBack(final boolean result, final JsCallback jsBridgeData) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsBridgeData != null) {
                            jsBridgeData.onCallBack(getJsData(result, null, null, 0));
                        } 
                    }
                });
            } 
        });
    }

    /**
     * Pushes one notice update to the page function named in mNoticeRequest and asks for no
     * response. Example: key "msg" with count 3 sends a NoticeInfo with noticeKey "msg" and
     * noticeCount 3.
     */
    public void onNoticeChange(String noticeKey, int count) {
        if (mNoticeRequest == null) {
            return;
        }

        NoticeInfo info = new NoticeInfo();
        info.noticeKey = noticeKey;
        info.noticeCount = count;

        try {
            mBaseWebView.callHandler(mNoticeRequest.noticeFunction, JsonUtil.encode(info), null);
        } catch (JsonParseException ignored) {
            LogUtil.e(LOG_TAG, "onNoticeChange decode JsonParseException");
        }
    }

    /**
     * Clearing the request makes every later onNoticeChange return at once until a new request is
     * stored.
     */
    public void remoteAllNoticeCallBack() {
        mNoticeRequest = null; 
    }

    /**
     * The single-argument form always reports success with an empty message and error_code 0.
     */
    public Object getJsData(Object object) {
        return getJsData(true, object, "", 0);
    }

    /**
     * Encodes the envelope with JsonUtil and parses the text back into a JSONObject, so callers
     * receive an org.json object rather than a string. On any exception it logs and returns null.
     */
    public Object getJsData(boolean isSuccess, Object data, String message, int code) {
        JavaScriptInfoV2 info = new JavaScriptInfoV2();
        info.error_code = code;
        info.success = isSuccess;
        info.message = message;
        // A null data argument leaves the data field null instead of assigning it.
        if (data != null) {
            info.data = data;
        }

        JSONObject object = null;

        try {
            String infoStr = JsonUtil.encode(info);
            object = new JSONObject(infoStr);
        } catch (Exception e) {
            object = null;
            LogUtil.e(LOG_TAG, "zipLocation encode IOException");
        }

        return object;
    }

    static class VersionInfo {
        public String version;
    }

    static class StatusInfo {
        public int status;
    }

    /**
     * The handler gets instances only from JsonUtil.decode and never builds one itself.
     */
    class TitleInfo {
        // 样式显示
        public int styleId;
        // 主标题
        public String mainTitle;
        // 副标题
        public String subTitle;
        // 1,显示刷新按钮;0,不显示这钮
        public int canRefresh;

        private TitleInfo() {}
    }

    /**
     * Defaults to an empty string so the field is never null, even when the handler assigns
     * nothing.
     */
    static class AliasInfo {
        public String alias = "";
    }

    /**
     * locationEnable defaults to 0 and is set to 1 only when both location permissions are held.
     */
    static class DeviceInfo {
        String ip;
        String deviceType;
        String carrier;
        String osVersion;
        int locationEnable;
    }

    /**
     * Every value is a string, including the coordinates, which are stored with String.valueOf.
     */
    static class JavaScriptInfo {
        public String name;

        public String code;

        public String letter;

        public String lat;

        public String lng;

        public String belongCode;

        public String belongName;

        public String belongLetter;

        public String address;

        public String displayCityCode;

        public String displayCityName;

        public String displayCityLetter;
    }

    /**
     * The reply envelope that getJsData builds for most handlers; error_code is 0 in every
     * envelope built in this class.
     */
    private static class JavaScriptInfoV2 {
        public boolean success;

        public String message;

        public Object data;

        public int error_code;
    }

}
