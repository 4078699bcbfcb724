/*
 * Pulls page data out of an H5 page shown in a WebView and applies it to the native top bar and
 * share settings. The static methods inject `javascript:` URLs that read hidden DOM elements by id
 * and pass their values to bridge objects on `window`, whose callback names match the
 * `@JavascriptInterface` methods of the nested classes. `BackHomePageJsObj`, `TopBarJsObj` and
 * `ShareJsObj` receive those values on the WebView bridge thread. They filter them, store share
 * fields in one `AdvertiseShareResponseData` taken from the share presenter, or post view updates
 * to the UI thread through `JsCallBackRunnable`. `JsCallBackRunnable` holds the activity weakly
 * and skips the work once the activity is gone or finishing. `MagicScroll` and `MultiPictureJsObj`
 * forward a magic id and a JSON picture list to a listener and a presenter.
 */
package com.veltezo.app.common.webview;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow;
import com.veltezo.app.common.webview.h5.TopBarController;
import com.veltezo.app.common.webview.listener.IH5ActionListener;
import com.veltezo.app.common.webview.model.AdvertiseShareResponseData;
import com.veltezo.app.common.webview.model.PictureModel;
import com.veltezo.app.common.webview.presenter.IH5ProtocolActionPresenter;
import com.veltezo.app.common.webview.presenter.IH5SharePresenter;
import com.veltezo.app.common.webview.presenter.IH5TopBarPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The static methods only queue scripts with `loadUrl` and return at once. Any resulting data
 * arrives later, asynchronously, through the bridge callbacks in the nested classes.
 */
public class JsInterfaceObject {
    /**
     * Page values equal to the literal string "undefined" are treated like empty input by
     * `getDefaultValue`, `isUsefulString` and several callbacks.
     */
    private static final String UNDEFINED = "undefined";
    /**
     * Compared against the back-home flag sent by the page; only this exact lowercase string
     * produces true in `onBackHomePageReceived`.
     */
    private static final String FALSE = "false";
    private static final String JOURNEY_HISTORY = "journey_history";
    private static final String LOG_TAG = "JsInterfaceObject";
    /**
     * Passed to every `PatchProxy.proxy` call in this class. Each nested class declares its own
     * field of the same name for its own methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取h5内容
     */
    public static void getDataFromJs(WebView webView) {
        // Every method here starts with this `PatchProxy.proxy` check. When the returned result
        // reports `isSupported`, the method body is skipped, and a value-returning method returns
        // `result.result` instead. Each call site passes its own integer id and the argument
        // types, so these must stay matched to the method's signature.
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 1212, new Class[]{WebView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Share data and the search and message flags are requested first, then the title, then
        // the back-home flag and the custom icon. `onCommonTopBarIconListReceived` calls this
        // whole sequence when the page sends no icon list.
        setH5Share(webView);
        getTitleData(webView);
        // Runs only if the page defines `window.wrapper`. `document.getElementById` returns null
        // for a missing element, so reading `.value` throws inside the page and the callback is
        // never made.
        webView.loadUrl("javascript:if(window.wrapper){window.wrapper.onBackHomePageReceived(document.getElementById('top_bar_show_back').value)};");
        // Sends three values to `onTopBarCustomViewReceived`: icon URL, redirect link and open
        // type. A missing element aborts the script, so no icon is added.
        webView.loadUrl("javascript:if(window.tn_app_top_bar){window.tn_app_top_bar.onTopBarCustomViewReceived(document.getElementById('top_bar_custom_icon').value, document.getElementById('top_bar_custom_link').value, document.getElementById('top_bar_custom_type').value)};");
    }

    /**
     * 获取title内容，以及是否显示刷新按钮
     */
    public static void getTitleData(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 1213, new Class[]{WebView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Feeds `TopBarJsObj.onTopBarContentReceived` with title, subtitle and refresh flag. As
        // above, any missing element means no title update at all.
        webView.loadUrl("javascript:if(window.tn_app_top_bar){window.tn_app_top_bar.onTopBarContentReceived(document.getElementById('top_bar_title').value, document.getElementById('top_bar_sub_title').value, document.getElementById('top_bar_show_refresh').value)};");
    }

    /**
     * 分享功能的JS和app交互
     */
    public static void setH5Share(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 1214, new Class[]{WebView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Share fields come first, then the message-icon and search-icon flags, which are handled
        // by `ShareJsObj` as well.
        getShareData(webView);
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onTopBarNiuXinReceived(document.getElementById('top_bar_show_niuxin').value)};");
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onTopBarSearchReceived(document.getElementById('top_bar_show_search').value)};");
    }

    /**
     * 获取分享的数据
     */
    public static void getShareData(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 1215, new Class[]{WebView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The try/catch lets the callback fire even without a `forceHideShare` element, with an
        // undefined argument. `onShareConfig` then falls back to not forcing the share button
        // hidden.
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){var forceHideShare;try{forceHideShare=document.getElementById('forceHideShare').value;}catch(e){}window.tn_app_share_advertise.onShareConfig(forceHideShare)};");
        // Unlike the guarded scripts, this one has no try/catch. A page without a `shareLink`
        // element just never calls `onShareLinkReceived`, and the link previously stored in the
        // share data stays as it was.
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onShareLinkReceived(document.getElementById('shareLink').value)};");
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onShareTitleReceived(document.getElementById('shareTitle').value)};");
        // Reads `src`, not `value`, because `shareImg` is expected to be an image element.
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onShareImgReceivedImg(document.getElementById('shareImg').src)};");
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onSharePostImg(document.getElementById('postURLStr').value)};");
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onShareOriginLinkReceived(document.getElementById('originLink').value)};");
        // Defaults to 0 in the page itself when no `shareType` element exists, so the callback
        // always fires.
        webView.loadUrl("javascript:if (window.tn_app_share_advertise) {var shareType = 0; try {shareType = document.getElementById('shareType').value } catch (e) {}window.tn_app_share_advertise.onShareTypeReceived(shareType)}");
        // Requested after the title, link, image, poster, origin link and type queries, but before
        // the mini-program, commission and picture-detail queries. `onShareContentReceived` is the
        // callback that hands the share data to the presenter and updates the share button.
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){window.tn_app_share_advertise.onShareContentReceived(document.getElementById('shareDesc').value)};");
        // `wxProgramPath` and `shareWxAppId` share one try block. If the path element is missing,
        // the app id stays undefined too, and `onShareWxApp` then stores nothing because the path
        // is not useful.
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){var shareWxAppId;var wxProgramPath;var wxProgramImageURL;var wxProgramDesc;try{wxProgramPath=document.getElementById('wxProgramPath').value;shareWxAppId=document.getElementById('shareWxAppId').value}catch(e){}try{wxProgramImageURL=document.getElementById('wxProgramImageURL').src}catch(e){}try{wxProgramDesc=document.getElementById('wxProgramDesc').value}catch(e){}window.tn_app_share_advertise.onShareWxApp(wxProgramPath,shareWxAppId,wxProgramImageURL,wxProgramDesc)};");
        // The base commission and its type share one try block. The extra amount and its two dates
        // are each read independently, mirroring the two separate groups checked in
        // `onShareCommission`.
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){var shareCommison;var sharecommisonType;var extraCommisonAmount;var extraCommisonStartDate;var extraCommisonEndDate;try{shareCommison=document.getElementById('shareCommison').value;sharecommisonType=document.getElementById('sharecommisonType').value}catch(e){}try{extraCommisonAmount=document.getElementById('extraCommisonAmount').value}catch(e){}try{extraCommisonStartDate=document.getElementById('extraCommisonStartDate').value}catch(e){}try{extraCommisonEndDate=document.getElementById('extraCommisonEndDate').value}catch(e){}window.tn_app_share_advertise.onShareCommission(shareCommison,sharecommisonType,extraCommisonAmount,extraCommisonStartDate,extraCommisonEndDate)};");
        // Each of the six picture-detail values has its own try block, so any subset may arrive
        // undefined while the others still get through.
        webView.loadUrl("javascript:if(window.tn_app_share_advertise){var shareProductType;var shareDepartCityName;var bookCityCode;var shareCategory;var shareProductId;var shareDepartCityCode; try{shareProductType=document.getElementById('shareProductType').value;}catch(e){} try{shareDepartCityName=document.getElementById('shareDepartCityName').value;}catch(e){} try{bookCityCode=document.getElementById('bookCityCode').value;}catch(e){}try{shareCategory=document.getElementById('shareCategory').value;}catch(e){}try{shareProductId=document.getElementById('shareProductId').value;}catch(e){} try{shareDepartCityCode=document.getElementById('shareDepartCityCode').value;}catch(e){} window.tn_app_share_advertise.onSharePictureDetail(shareProductType,shareDepartCityName,bookCityCode,shareCategory,shareProductId,shareDepartCityCode)};");
    }

    /**
     * Normalises a page value: null, empty or "undefined" become "", anything else is returned
     * unchanged. Example: "undefined" gives "", while "SHA" gives "SHA".
     */
    private static String getDefaultValue(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 1216, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(value) || UNDEFINED.equals(value)) {
            return "";
        }
        return value;
    }

    /**
     * 控制h5中topBar的首页按钮
     */
    public static final class BackHomePageJsObj {
        /**
         * Set only by the constructor. Any of them may be null; each callback checks the ones it
         * needs before using them.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        IH5TopBarPresenter mTopBarPresenter;
        Activity mActivity;
        WebView mWebView;
        IH5ActionListener mH5ActionListener;

        public BackHomePageJsObj(Activity activity, IH5TopBarPresenter topBarPresenter, IH5ActionListener h5ActionListener, WebView webView) {
            mActivity = activity;
            mWebView = webView;
            mTopBarPresenter = topBarPresenter;
            mH5ActionListener = h5ActionListener;
        }

        /**
         * Receives the page's `top_bar_show_back` value, requested by `getDataFromJs`.
         */
        @JavascriptInterface
        public void onBackHomePageReceived(final String isBackHomePage) {
            if (PatchProxy.proxy(new Object[]{isBackHomePage}, this, changeQuickRedirect, false, 1217, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Runs on the bridge thread. It drops the call when there is no live activity or
            // listener, because the UI update below needs both.
            if (mActivity == null || mActivity.isFinishing() || mH5ActionListener == null) {
                return;
            }

            // Bridge callbacks do not run on the main thread, so the listener call is posted to
            // the UI thread through a runnable that rechecks the activity first.
            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {

                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1219, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The listener gets true only for the exact string "false". Example: "false"
                    // gives true, while "true", "FALSE", null or "undefined" all give false.
                    mH5ActionListener.setIsBackHomePage(FALSE.equals(isBackHomePage));
                }
            });
        }

        /**
         * Receives a JSON icon list for the top bar. It picks between a full page refresh of
         * top-bar data and an icon-list driven setup.
         */
        @JavascriptInterface
        public void onCommonTopBarIconListReceived(final String iconList) {
            if (PatchProxy.proxy(new Object[]{iconList}, this, changeQuickRedirect, false, 1218, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActivity == null || mActivity.isFinishing() || mWebView == null || mTopBarPresenter == null) {
                return;
            }

            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {
                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1220, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Null, empty or "[]" means the page gave no icons. The full `getDataFromJs`
                    // sequence is run instead, including the back-home, custom-icon, search and
                    // message queries.
                    if (iconList == null || iconList.length() == 0 || iconList.equals("[]")) {
                        getDataFromJs(mWebView);
                        return;
                    }
                    // With icons present, the bar style is switched first, then the title is
                    // requested, the icons are initialised from the raw list, and share data is
                    // requested. The back-home, custom-icon, search and message queries are not
                    // issued in this branch.
                    mTopBarPresenter.updateTopBarStyle(10000, mWebView);
                    getTitleData(mWebView);
                    // Reaches the presenter through the controller held by `mTopBarPresenter`. It
                    // throws if `getTopBarController()` returns null, since only
                    // `mTopBarPresenter` itself is null-checked.
                    mTopBarPresenter.getTopBarController().getTopBarPresenter().initTopBarData(mActivity, iconList);
                    getShareData(mWebView);
                }
            });
        }
    }

    /**
     * h5分享功能
     */
    public static final class ShareJsObj {
        public static ChangeQuickRedirect changeQuickRedirect;
        Activity mActivity;
        TopBarController mTopBarController;
        /**
         * Obtained once in the constructor from the share presenter. All field callbacks write
         * into this same object, and stay no-ops if it is null.
         */
        AdvertiseShareResponseData mAdvertiseShareResponseData;
        IH5SharePresenter mSharePresenter;

        /**
         * Both presenters may be null, which leaves the controller and share data null. Most
         * callbacks then do nothing beyond logging.
         */
        public ShareJsObj(Activity activity, IH5TopBarPresenter h5TopBarPresenter, IH5SharePresenter h5SharePresenter) {
            mActivity = activity;
            if (h5TopBarPresenter != null) {
                mTopBarController = h5TopBarPresenter.getTopBarController();
            }
            mSharePresenter = h5SharePresenter;
            if (mSharePresenter != null) {
                mAdvertiseShareResponseData = mSharePresenter.getShareData();
            }
        }

        /**
         * 判断String是否是有效数据
         */
        private boolean isUsefulString(String str) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1225, new Class[]{String.class}, Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Example: null, "" and "undefined" give false, while "0" or " " give true.
            return !(TextUtils.isEmpty(str) || UNDEFINED.equals(str));
        }

        /**
         * 分享标题
         */
        @JavascriptInterface
        public void onShareTitleReceived(String shareTitle) {
            if (PatchProxy.proxy(new Object[]{shareTitle}, this, changeQuickRedirect, false, 1226, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareTitleReceived called, title is {} ", shareTitle);
            // Only a useful title overwrites the stored one, so an empty or "undefined" value
            // keeps whatever was there before.
            if (mAdvertiseShareResponseData != null && isUsefulString(shareTitle)) {
                mAdvertiseShareResponseData.title = shareTitle;
            }
        }

        /**
         * 分享链接
         */
        @JavascriptInterface
        public void onShareLinkReceived(String shareLink) {
            if (PatchProxy.proxy(new Object[]{shareLink}, this, changeQuickRedirect, false, 1227, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareLinkReceived called, url is {}", shareLink);
            if (mAdvertiseShareResponseData != null && isUsefulString(shareLink)) {
                mAdvertiseShareResponseData.url = shareLink;
            }
        }

        /**
         * 分享用的海报图片
         */
        @JavascriptInterface
        public void onSharePostImg(String img) {
            if (PatchProxy.proxy(new Object[]{img}, this, changeQuickRedirect, false, 1228, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onSharePostImg called, img is {} ", img);
            // Same rule as the title: an empty or "undefined" poster URL keeps the earlier value.
            if (mAdvertiseShareResponseData != null && isUsefulString(img)) {
                mAdvertiseShareResponseData.postURLStr = img;
            }
        }

        /**
         * 分享用的缩略图，同时作为小程序图片
         */
        @JavascriptInterface
        public void onShareImgReceivedImg(String shareImg) {
            if (PatchProxy.proxy(new Object[]{shareImg}, this, changeQuickRedirect, false, 1229, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareImgReceivedImg called, img is {} ", shareImg);
            // The thumbnail also seeds the mini-program image. `onShareWxApp` can overwrite it,
            // and its query is issued later in `getShareData`, with a non-empty
            // `wxProgramImageURL`.
            if (mAdvertiseShareResponseData != null && isUsefulString(shareImg)) {
                mAdvertiseShareResponseData.thumbUrl = shareImg;
                mAdvertiseShareResponseData.wxProgramImageURL = shareImg;
            }
        }

        /**
         * 分享到微信要用的小程序参数
         * wxProgramPath 和 wxProgramImageURL 都有内容时才保存
         * shareWxAppId 为undefined时，用detail
         */
        @JavascriptInterface
        public void onShareWxApp(String wxProgramPath, String shareWxAppId, String wxProgramImageURL, String wxProgramDesc) {
            if (PatchProxy.proxy(new Object[]{wxProgramPath, shareWxAppId, wxProgramImageURL, wxProgramDesc}, this, changeQuickRedirect, false, 1230, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareWxApp called, wxProgramPath is {} ,shareWxAppId is {}", wxProgramPath, shareWxAppId);
            // Nothing is stored unless both the path and the image URL are useful. The four fields
            // are then written together, so a partial mini-program setup is never saved.
            if (mAdvertiseShareResponseData != null && isUsefulString(wxProgramPath) && isUsefulString(wxProgramImageURL)) {
                mAdvertiseShareResponseData.wxProgramPath = wxProgramPath;
                // Only the literal "undefined" is mapped to "detail". Null or empty app ids are
                // stored as they are. Example: "undefined" gives "detail", "" stays "".
                mAdvertiseShareResponseData.shareWxAppId = UNDEFINED.equals(shareWxAppId) ? "detail" : shareWxAppId;
                mAdvertiseShareResponseData.wxProgramImageURL = wxProgramImageURL;
                mAdvertiseShareResponseData.wxProgramDesc = UNDEFINED.equals(wxProgramDesc) ? "" : wxProgramDesc;
            }
        }

        /**
         * 分销佣金
         */
        @JavascriptInterface
        public void onShareCommission(String shareCommison, String sharecommisonType, String extraCommisonAmount,
                                      String extraCommisonStartDate, String extraCommisonEndDate) {
            if (PatchProxy.proxy(new Object[]{shareCommison, sharecommisonType, extraCommisonAmount, extraCommisonStartDate, extraCommisonEndDate}, this, changeQuickRedirect, false, 1231, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareCommission called, shareCommison is {} ,extraCommisonAmount is {}", shareCommison, extraCommisonAmount);
            // The two groups are independent. The base commission needs both amount and type to be
            // useful. The extra amount is stored whenever it is useful, even without a base
            // commission.
            if (mAdvertiseShareResponseData != null) {
                if (isUsefulString(shareCommison) && isUsefulString(sharecommisonType)) {
                    mAdvertiseShareResponseData.commison = shareCommison;
                    mAdvertiseShareResponseData.commisonType = sharecommisonType;
                }
                if (isUsefulString(extraCommisonAmount)) {
                    mAdvertiseShareResponseData.extraCommisonAmount = extraCommisonAmount;
                    // As with the app id, only the literal "undefined" becomes "". Null dates are
                    // stored as null.
                    mAdvertiseShareResponseData.extraCommisonStartDate = UNDEFINED.equals(extraCommisonStartDate) ? "" : extraCommisonStartDate;
                    mAdvertiseShareResponseData.extraCommisonEndDate = UNDEFINED.equals(extraCommisonEndDate) ? "" : extraCommisonEndDate;
                }
            }
        }

        /**
         * 分享的原地址
         */
        @JavascriptInterface
        public void onShareOriginLinkReceived(String originUrl) {
            if (PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false, 1232, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareOriginLinkReceived called, originUrl is {} ", originUrl);
            // Same keep-previous rule for an empty or "undefined" origin URL.
            if (mAdvertiseShareResponseData != null && isUsefulString(originUrl)) {
                mAdvertiseShareResponseData.originUrl = originUrl;
            }
        }

        /**
         * 分享的渠道类型，按整数解析，默认0
         */
        @JavascriptInterface
        public void onShareTypeReceived(String shareType) {
            if (PatchProxy.proxy(new Object[]{shareType}, this, changeQuickRedirect, false, 1233, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareTypeReceived called, shareType is {} ", shareType);
            // Parsed with 0 as the fallback passed to `NumberUtil.getInteger`. The page script
            // already sends 0 when the element is missing.
            if (mSharePresenter != null) {
                mSharePresenter.setShareChannel(NumberUtil.getInteger(shareType, 0));
            }
        }

        /**
         * 图片分享的栏目类型，只打印日志
         */
        @JavascriptInterface
        public void onProductType(String productType, String shareType) {
            if (PatchProxy.proxy(new Object[]{productType, shareType}, this, changeQuickRedirect, false, 1234, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Logs the product type and ignores `shareType`. No state changes here.
            LogUtil.d(LOG_TAG, "onProductType called, productType is {} ", productType);
        }

        /**
         * 主题图片分享的需要的字段
         */
        @JavascriptInterface
        public void onSharePictureDetail(String shareProductType, String shareDepartCityName, String bookCityCode,
                                         String shareCategory, String shareProductId, String shareDepartCityCode) {
            if (PatchProxy.proxy(new Object[]{shareProductType, shareDepartCityName, bookCityCode, shareCategory, shareProductId, shareDepartCityCode}, this, changeQuickRedirect, false, 1235, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onSharePictureDetail called, shareProductType is {} ", shareProductType);
            // Three fields (product type, book city code, product id) change only when the new
            // value is useful. The other three are always overwritten, with empty or "undefined"
            // becoming "". Example: ("undefined", "undefined", "", "x", "undefined", "y") keeps
            // product type, book city code and product id, sets city name to "", category to "x"
            // and city code to "y".
            if (mAdvertiseShareResponseData != null) {
                if (isUsefulString(shareProductType)) {
                    mAdvertiseShareResponseData.shareProductType = getDefaultValue(shareProductType);
                }
                mAdvertiseShareResponseData.shareDepartCityName = getDefaultValue(shareDepartCityName);
                if (isUsefulString(bookCityCode)) {
                    mAdvertiseShareResponseData.bookCityCode = getDefaultValue(bookCityCode);
                }
                mAdvertiseShareResponseData.shareCategory = getDefaultValue(shareCategory);
                if (isUsefulString(shareProductId)) {
                    mAdvertiseShareResponseData.shareProductId = getDefaultValue(shareProductId);
                }
                mAdvertiseShareResponseData.shareDepartCityCode = getDefaultValue(shareDepartCityCode);
            }
        }

        /**
         * 是否强制隐藏分享按钮
         */
        @JavascriptInterface
        public void onShareConfig(final String content) {
            if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 1236, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareConfig called, content is {} ", content);

            // The flag is parsed only when a live activity can take the UI update; otherwise the
            // call is dropped after logging.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            // Parsed on the bridge thread with false as the fallback. The final value is captured
            // for the UI runnable.
            final boolean forceHide = NumberUtil.getBoolean(content, false);
            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {
                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1240, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Both the top-bar share icon and the page's own share button receive the same
                    // flag. Either target may be absent.
                    if (mTopBarController != null) {
                        mTopBarController.forceUpdateShareView(mActivity, forceHide);
                    }
                    if (mSharePresenter != null) {
                        mSharePresenter.onSetPageShareButton(forceHide);
                    }
                }
            });
        }

        /**
         *  保存分享描述，并根据是否有描述显示分享按钮
         */
        @JavascriptInterface
        public void onShareContentReceived(final String content) {
            if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 1237, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onShareContentReceived called, content is {} ", content);

            // When there is no live activity, even the content field is left unset and the
            // presenter is not updated.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            // Stores the description first, so the visibility check below sees it. An empty or
            // "undefined" value keeps the earlier description.
            if (mAdvertiseShareResponseData != null && isUsefulString(content)) {
                mAdvertiseShareResponseData.content = content;
            }

            // Hands the shared data object to the presenter, even when it is null, and resets the
            // QR share data to "".
            if (mSharePresenter != null) {
                mSharePresenter.setAdvertiseShareResponseData(mAdvertiseShareResponseData);
                mSharePresenter.setQRShareData("");
            }

            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {
                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1241, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (mTopBarController != null) {
                        // Visibility follows whether a description is stored: no data object or an
                        // empty description hides the share icon; otherwise it is shown. Example:
                        // content "Spring sale" makes it VISIBLE.
                        mTopBarController.updateShareView(mActivity, mAdvertiseShareResponseData == null ||
                                StringUtil.isNullOrEmpty(mAdvertiseShareResponseData.content) ? View.GONE : View.VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onTopBarSearchReceived(final String content) {
            if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 1238, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {
                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1242, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (mTopBarController != null) {
                        // `Boolean.parseBoolean` accepts only "true" in any letter case.
                        // Everything else, including null and "undefined", hides the search icon.
                        mTopBarController.updateSearchView(mActivity, Boolean.parseBoolean(content) ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onTopBarNiuXinReceived(final String content) {
            if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 1239, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            // The first hop moves to the UI thread. The `Handler` created there is tied to the
            // main looper, and its delayed runnable rechecks that the activity is still alive
            // after the 500 ms wait.
            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {
                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1243, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // 延时500ms再显示消息图标
                    new Handler().postDelayed(new JsCallBackRunnable<Activity>(mActivity) {
                        @Override
                        public void startRun() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1244, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Only a true flag acts, and it only shows the message icon. A false
                            // flag never hides an icon that is already shown.
                            if (Boolean.parseBoolean(content) && mTopBarController != null) {
                                mTopBarController.updateMessage(mActivity, View.VISIBLE);
                            }
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * h5页面的topbar
     */
    public static final class TopBarJsObj {
        public static ChangeQuickRedirect changeQuickRedirect;
        Activity mActivity;
        /**
         * Taken once from the presenter at construction; it stays null when no presenter is given,
         * and every callback then returns early.
         */
        TopBarController mTopBarController;

        public TopBarJsObj(Activity activity, IH5TopBarPresenter h5TopBarPresenter) {
            mActivity = activity;
            if (h5TopBarPresenter != null) {
                mTopBarController = h5TopBarPresenter.getTopBarController();
            }
        }

        /**
         * 从js获取标题、副标题和是否显示刷新，更新到界面上
         */
        @JavascriptInterface
        public void onTopBarContentReceived(final String title, String subTitle, final String showRefresh) {
            if (PatchProxy.proxy(new Object[]{title, subTitle, showRefresh}, this, changeQuickRedirect, false, 1245, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            LogUtil.d(LOG_TAG, "onTopBarContentReceived called, title is {}, subTitle is {}, isShowRefresh is {} ", title);
            // A missing controller stops the update here, before anything is posted to the UI
            // thread.
            if (mActivity == null || mActivity.isFinishing() || mTopBarController == null) {
                return;
            }
            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {
                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1247, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The title and subtitle are applied as received, including null or
                    // "undefined" strings.
                    mTopBarController.updateTitle(title, subTitle);
                    // Only a true flag shows the refresh button. Any other value leaves its
                    // current visibility unchanged.
                    if (Boolean.parseBoolean(showRefresh)) {
                        mTopBarController.updateRefreshView(mActivity, View.VISIBLE);
                    }
                }
            });
        }

        /**
         * 从js获取自定义图标及跳转地址，进而更新到界面上
         */
        @JavascriptInterface
        public void onTopBarCustomViewReceived(final String iconUrl, String redirectUrl, final String openType) {
            if (PatchProxy.proxy(new Object[]{iconUrl, redirectUrl, openType}, this, changeQuickRedirect, false, 1246, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActivity == null || mActivity.isFinishing() || mTopBarController == null) {
                return;
            }
            // The icon info is built on the bridge thread and captured as final for the UI
            // runnable. The same URL serves as both the normal and the folded image.
            final TopBarPopupWindow.IconModuleInfo iconModuleInfo = new TopBarPopupWindow.IconModuleInfo();
            // The page's open type is stored as the icon key; the type is fixed to "image" and the
            // icon is always marked to show in the top bar.
            iconModuleInfo.key = openType;
            iconModuleInfo.imageUrl = iconUrl;
            iconModuleInfo.type = "image";
            iconModuleInfo.isNeedShowTopBar = true;
            iconModuleInfo.openUrl = redirectUrl;
            iconModuleInfo.fold_imageUrl = iconUrl;
            // Clicks go through `CustomClick`, which routes the icon's `openUrl` taken from the
            // clicked info.
            iconModuleInfo.onIconClick = new CustomClick();
            mActivity.runOnUiThread(new JsCallBackRunnable<Activity>(mActivity) {
                @Override
                public void startRun() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1248, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (mTopBarController != null) {
                        // The controller is checked again inside the runnable, although it is
                        // assigned only in the constructor.
                        mTopBarController.getTopBarPresenter().addOnlyOneIcon(mActivity, iconModuleInfo);
                    }
                }
            });
        }

        /**
         * Inner, not static, so it can use the enclosing `TopBarJsObj`'s `mActivity` when an icon
         * is tapped.
         */
        class CustomClick implements TopBarPopupWindow.OnIconClick {

            @Override
            public void onIconClick(View view, TopBarPopupWindow.IconModuleInfo iconModuleInfo) {
                // Routes whatever `openUrl` the clicked icon carries, which is the page's
                // `top_bar_custom_link` value for icons built above.
                RouterUtil.resolve(mActivity, iconModuleInfo.openUrl);
            }
        }

    }

    /**
     * H5 magic scroll
     */
    public static final class MagicScroll {
        public static ChangeQuickRedirect changeQuickRedirect;

        private IH5ActionListener mH5ActionListener;

        public MagicScroll(IH5ActionListener h5ActionListener) {
            onMagicLoaded(null);
            mH5ActionListener = h5ActionListener;
        }

        @JavascriptInterface
        public void onMagicLoaded(String magicId) {
            if (PatchProxy.proxy(new Object[]{magicId}, this, changeQuickRedirect, false, 1223, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }

            // The page's magic id is forwarded unchanged, null included. Nothing happens while no
            // listener is set.
            if (mH5ActionListener != null) {
                mH5ActionListener.onMagicLoaded(magicId);
            }
        }
    }

    /**
     * 接收h5传来的多张图片参数
     */
    public static final class MultiPictureJsObj {
        public static ChangeQuickRedirect changeQuickRedirect;

        private IH5ProtocolActionPresenter mH5ProtocolPresenter;
        /**
         * Key read from each JSON entry to get a picture URL.
         */
        private static final String PICTURE_KEY = "imageUrl";

        public MultiPictureJsObj(IH5ProtocolActionPresenter h5ProtocolPresenter) {
            onMultiPictureReceived(null);
            mH5ProtocolPresenter = h5ProtocolPresenter;
        }

        @JavascriptInterface
        public void onMultiPictureReceived(String jsonObject) {
            if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 1224, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Without a presenter, the JSON is not even parsed.
            if (mH5ProtocolPresenter == null) {
                return;
            }
            try {
                // Expects a JSON array of objects. A null or empty result ends the call without
                // notifying the presenter.
                List<Map<String, String>> source = JsonUtil.decode(jsonObject, List.class);
                if (source == null || source.isEmpty()) {
                    return;
                }
                List<PictureModel> targetList = new ArrayList<>();
                for (Map<String, String> map : source) {
                    // Entries with a missing or empty "imageUrl" are skipped. Example:
                    // [{"imageUrl":"a.jpg"},{"imageUrl":""}] yields one picture.
                    if (TextUtils.isEmpty(map.get(PICTURE_KEY))) {
                        continue;
                    }
                    PictureModel pictureModel = new PictureModel();
                    // The titles are always empty; only the URL comes from the page.
                    pictureModel.picTitle = "";
                    pictureModel.picUrl = map.get(PICTURE_KEY);
                    targetList.add(pictureModel);
                }
                // Called even when every entry was skipped, so the presenter can receive an empty
                // list.
                mH5ProtocolPresenter.setMultiPicture(targetList);
            } catch (RuntimeException e) {
                LogUtil.e(LOG_TAG, e.toString());
            }
        }
    }

    /**
     * js回调会调用线程执行的runnable
     * 用弱引用持有activity，防止出现内存泄露
     * 执行前判断activity是否已经被finish，避免继续执行
     */
    abstract static class JsCallBackRunnable<T extends Activity> implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The only reference this runnable itself keeps to the activity, so a queued or delayed
         * runnable does not keep the activity alive.
         */
        private WeakReference<T> mActivityReference;

        JsCallBackRunnable(T activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1221, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // If the activity has been collected or is finishing, `startRun` is silently skipped.
            Activity activity = mActivityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // Posts again with `runOnUiThread`. On the UI thread this runs `startRun` at once;
                // from any other thread it is queued to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1222, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        startRun();
                    }
                });
            }
        }

        /**
         * Holds the actual UI work. It is reached only through `run()` after the activity check,
         * so subclasses need not repeat it.
         */
        abstract public void startRun();
    }
}
