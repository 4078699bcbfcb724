/*
 * Drives sharing for an in-app web page: it keeps one share payload, mData, rebuilds it as site
 * pages start loading, enriches it from a product-info request, and hands it to a React Native
 * share page through WebViewRNListener. onWebViewPageStarted pulls a product id from known URL
 * prefixes, marks the floating order/share layer through its view tag and, for logged-in users,
 * starts ProductInfoLoader. That loader's onResponse fills commission, mini-program path and
 * product fields into mData and stores the commission text in the commission TextView's tag.
 * onSetPageShareButton later reads both tags to decide which floating views appear and whether the
 * commission bubble animates. Several steps silently do nothing unless the constructor received a
 * FragmentActivity.
 */
package com.veltezo.app.common.base.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.ApiConfigLib;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.DisplayUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LibAnimationUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.jsbridge.JsCallback;
import com.veltezo.app.common.base.listener.WebViewRNListener;
import com.veltezo.app.common.net.client.BaseLoaderCallback;
import com.veltezo.app.common.net.client.RestLoader;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.app.common.view.AttachDragView;
import com.veltezo.app.common.webview.H5BridgeHandler;
import com.veltezo.app.common.webview.model.AdvertiseShareResponseData;
import com.veltezo.app.common.webview.model.RNShareResponseData;
import com.veltezo.app.common.webview.presenter.IH5SharePresenter;
import com.veltezo.app.model.LoginUserInfo;
import com.veltezo.app.model.TNOpenUrlParameter;
import com.veltezo.app.model.event.ShareOKEvent;
import com.veltezo.app.model.share.ShareProductInput;
import com.veltezo.app.model.share.ShareProductOutput;
import com.veltezo.tweeker.library.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ralderel.tnobject.BaseServerResponse;

/**
 * 提供和分享相关逻辑处理的接口
 *
 */
public class H5SharePresenter implements IH5SharePresenter {

    /**
     * Tag for the error logs written when share data can't be encoded or the page URL can't be
     * parsed.
     */
    private static final String LOG_TAG = H5SharePresenter.class.getSimpleName();

    /**
     * Root prefix: onWebViewPageStarted ignores every URL that does not start with it, so outside
     * pages leave all share state as it was.
     */
    private static final String URL_VELTEZO = "https://m.travel.example/";

    /**
     * Prefix of event pages; needScreenShotPage reports true only for URLs that start with it.
     */
    private static final String URL_ACTIVITY = "https://m.travel.example/event/";

    /**
     * Any URL with this prefix maps to the HOTEL marker rather than a number, so hotel pages carry
     * no parsed product number.
     */
    private static final String URL_HOTEL = "https://m.travel.example/hotel";

    /**
     * Visa URLs carry their id after an underscore, so getProductIdFromUrl matches them with a
     * separate pattern.
     */
    private static final String URL_VISA = "https://m.travel.example/visa/visa_";

    /**
     * One of the prefixes whose first slash-plus-digits segment getProductIdFromUrl takes as the
     * product id.
     */
    private static final String URL_VACATION = "https://m.travel.example/h5/product/";

    /**
     * Same slash-plus-digits id rule as the other product prefixes.
     */
    private static final String URL_TICKET = "https://m.travel.example/menpiao/";

    /**
     * Same slash-plus-digits id rule as the other product prefixes.
     */
    private static final String URL_TOUR = "https://m.travel.example/tour/";

    /**
     * Same slash-plus-digits id rule as the other product prefixes.
     */
    private static final String URL_MALL = "https://m.travel.example/wap-mall/item/";

    /**
     * Also gates the order-for-others entry in onSetPageShareButton, where it is checked against
     * mFinishUrl rather than the starting URL.
     */
    private static final String URL_SHIP = "https://m.travel.example/cruise/";

    /**
     * A fixed loader id, so restartLoader replaces the loader registered for an earlier page and
     * onResponse can destroy it under the same id.
     */
    private static final int PRODUCT_INFO_LOADER_ID = 1002;

    /**
     * Marker id returned for hotel URLs; onWebViewPageStarted compares against it to build the
     * mini-program path from the page URL itself.
     */
    private static final String HOTEL = "hotel";

    /**
     * Redirect hook checked by every PatchProxy.proxy call in this class. When a call comes back
     * with isSupported set, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 分享的数据
    AdvertiseShareResponseData mData;

    // 分享的渠道
    int mShareType;

    // 分享数据显示的view
    View mShareView;

    /**
     * Page URL waiting to become a mini-program path. It is set on hotel pages or pages with no
     * product id, and the next setAdvertiseShareResponseData consumes it once and clears it.
     */
    private String mStartUrl = "";

    /**
     * Last URL that finished loading; onSetPageShareButton uses it to detect ship pages, and the
     * order-for-others click reads its product id from it.
     */
    String mFinishUrl = "";

    /**
     * Script callback from the last share request; onShareOk answers it once and then drops it.
     */
    private JsCallback mCallBackFunction;

    private View mTargetView;

    /**
     * Its tag holds a Boolean set in onWebViewPageStarted that says whether the page has a product
     * id; onSetPageShareButton shows the layer only when that tag is true.
     */
    private View mOrderShareView; // 分享有礼和点分享都在里面的浮层

    private View mOrderView; // 代下单的view，仅在邮轮页面显示

    /**
     * Its tag holds the commission string set by onResponse, or null when there is none;
     * showCommissionView shows the bubble only when the tag is non-empty.
     */
    private TextView mCommissionTv; // 分享佣金的浮层文字

    private View mCommissionView; // 分享佣金浮层

    /**
     * 浮层是否正在显示中
     */
    boolean mCommissionIsShowing = false;

    /**
     * Flags supplied by the page; only the postURLStr entry is read, as a fallback poster URL in
     * changeShareData.
     */
    private Map<String, String> mH5ExtraData;

    private String mQRShareData;

    /**
     * The only route to display: without this listener showShare builds and encodes the payload
     * and then shows nothing.
     */
    private WebViewRNListener mWebViewRNListener;

    /**
     * Stays null when the constructor gets a plain Context, which makes showShare, getProductInfo,
     * onSetPageShareButton and showCommissionView return early.
     */
    FragmentActivity mActivity;

    /**
     * 加载显示分享内容的详细参数
     *
     * @param context
     * @param initUrl
     */
    public H5SharePresenter(Context context, String initUrl) {
        // Seeds the payload from the initial URL so share calls made before any page event still
        // have data to send.
        mData = AdvertiseShareResponseData.getDefaultShareData(initUrl);
        // 可能再native页加载，但是传递过来的是非fragmentActivity
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * 设置RNListener
     *
     * @param webViewRNListener RNListener对象
     */
    public void addWebViewRNListener(WebViewRNListener webViewRNListener) {
        mWebViewRNListener = webViewRNListener;
    }

    /**
     * 判断当前url是否需要做截屏，活动页面需要截屏
     *
     * @param url 当前地址
     * @return true，需要截屏
     */
    public boolean needScreenShotPage(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 541,
                new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null or empty URL returns false; otherwise only event pages need a screenshot.
        return !TextUtils.isEmpty(url) && url.startsWith(URL_ACTIVITY);
    }

    /**
     * 设置页面H5维护的一些标识位数据
     *
     * @param h5ExtraData h5数据
     */
    public void setmH5ExtraData(Map<String, String> h5ExtraData) {
        mH5ExtraData = h5ExtraData;
    }

    /**
     * 设置订单分享View的一组控件对象
     *
     * @param orderShareView  订单分享的根布局
     * @param shareView       分享View
     * @param orderView       代下单的View
     */
    public void setmOrderShareView(View orderShareView, View shareView, View orderView) {
        if (PatchProxy.proxy(new Object[] { orderShareView, shareView, orderView }, this, changeQuickRedirect,
                false, 542, new Class[] { View.class, View.class, View.class }, Void.TYPE).isSupported) {
            return;
        }
        // All three references are kept even when null; each later method checks them before use.
        mOrderShareView = orderShareView;
        mShareView = shareView;
        mOrderView = orderView;
        if (mShareView != null) {
            mShareView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 561,
                            new Class[] { View.class }, Void.TYPE).isSupported) {
                        return;
                    }
                    // The click reads mData and mShareType when it happens, not when the listener
                    // was set, so it always shares the newest payload, then stops
                    // LibAnimationUtil's timer.
                    showShare(mShareView, mData, mShareType);
                    LibAnimationUtil.stopTimer();
                }
            });
        }
    }

    /**
     * 设置显示佣金的View
     *
     * @param commissionView 佣金总的View
     * @param commissionTV   佣金文字View
     */
    public void setmCommissionView(View commissionView, TextView commissionTV) {
        if (PatchProxy.proxy(new Object[] { commissionView, commissionTV }, this, changeQuickRedirect, false, 543,
                new Class[] { View.class, TextView.class }, Void.TYPE).isSupported) {
            return;
        }
        mCommissionView = commissionView;
        mCommissionTv = commissionTV;
        if (mCommissionView != null) {
            mCommissionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 562,
                            new Class[] { View.class }, Void.TYPE).isSupported) {
                        return;
                    }
                    // The flag is cleared before hiding and the commission tag is left in place,
                    // so a later onSetPageShareButton may show the bubble again.
                    mCommissionIsShowing = false;
                    LibAnimationUtil.destroy();
                    hideCommissionView();
                }
            });
        }
    }

    /**
     * 设置分享的标题
     *
     * @param shareTitle 分享标题
     */
    public void setShareTitle(String shareTitle) {
        if (PatchProxy.proxy(new Object[] { shareTitle }, this, changeQuickRedirect, false, 544,
                new Class[] { String.class }, Void.TYPE).isSupported) {
            return;
        }
        // Blank titles and a null payload are ignored, so the previous title stays.
        if (mData != null && !TextUtils.isEmpty(shareTitle)) {
            mData.title = shareTitle;
        }
    }

    /**
     * 销毁动画
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 545, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // Same LibAnimationUtil teardown that runs when the bubble is tapped or the share button
        // state is updated.
        LibAnimationUtil.destroy();
    }

    /**
     * Returns the live payload, not a copy, so a caller's edits change what is shared next.
     */
    @Override
    public AdvertiseShareResponseData getShareData() {
        return mData;
    }

    /**
     * This stored channel is written into RNShareResponseData.shareType by changeShareData, and
     * the share button and show pass it on to getShareType.
     */
    @Override
    public void setShareChannel(int shareType) {
        mShareType = shareType;
    }

    @Override
    public void setAdvertiseShareResponseData(AdvertiseShareResponseData data) {
        if (PatchProxy.proxy(new Object[] { data }, this, changeQuickRedirect, false, 546,
                new Class[] { AdvertiseShareResponseData.class }, Void.TYPE).isSupported) {
            return;
        }
        // Replaces the payload wholesale, dropping fields that ProductInfoLoader had merged in. A
        // pending mStartUrl is then turned into the mini-program path once and cleared, so hotel
        // pages and pages with no product id keep a path when the page supplies its own data.
        mData = data;
        if (!TextUtils.isEmpty(mStartUrl)) {
            mData.wxProgramPath = AdvertiseShareResponseData.getWxProgramPath(mStartUrl);
            mStartUrl = "";
        }
    }

    @Override
    public void setQRShareData(String qRShareData) {
        mQRShareData = qRShareData;
    }

    @Override
    public void show(View shareView) {
        if (PatchProxy.proxy(new Object[] { shareView }, this, changeQuickRedirect, false, 547,
                new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        // Uses the current payload and channel; the five-argument showShare decides whether
        // anything appears.
        this.showShare(shareView, mData, mShareType);
    }

    final void hideCommissionView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 548, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // Hiding always re-enables dragging of the order/share layer, even when no commission view
        // was ever set.
        if (mCommissionView != null) {
            mCommissionView.clearAnimation();
            mCommissionView.setVisibility(View.GONE);
        }
        setOrderShareViewCanDrag(true);
    }

    /**
     * 浮层都操作嵌入到一个浮层中，为了避免浮层分享遮盖原有浮层的滑动操作
     * 设置可拖动范围大小(拖动起来面积变大，下单有礼和分享的布局就会被遮盖)
     *
     * @see AttachDragView
     */
    private void setOrderShareViewCanDrag(boolean canDrag) {
        if (PatchProxy.proxy(new Object[] { new Byte(canDrag ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect,
                false, 549, new Class[] { boolean.class }, Void.TYPE).isSupported) {
            return;
        }
        // When the layer is not an AttachDragView, or is null, the call changes nothing.
        if (mOrderShareView instanceof AttachDragView) {
            ((AttachDragView) mOrderShareView).setCustomIsDrag(canDrag);
        }
    }

    final void showShare(View view, AdvertiseShareResponseData data, int shareType) {
        if (PatchProxy.proxy(new Object[] { view, data, shareType }, this, changeQuickRedirect, false, 550,
                new Class[] { View.class, AdvertiseShareResponseData.class, int.class }, Void.TYPE).isSupported) {
            return;
        }
        // Entry used by the share button, show and the WebView share; it passes false and null for
        // the two extra arguments.
        showShare(view, data, shareType, false, null);
    }

    private void showShare(View view, AdvertiseShareResponseData data, int shareType, boolean flag, String typeStr) {
        if (PatchProxy.proxy(new Object[] { view, data, shareType, new Byte(flag ? (byte) 1 : (byte) 0), typeStr },
                this, changeQuickRedirect, false, 551,
                new Class[] { View.class, AdvertiseShareResponseData.class, int.class, boolean.class, String.class },
                Void.TYPE).isSupported) {
            return;
        }
        // Nothing opens for a missing payload or for a missing or finishing activity, so no share
        // page appears over a closing screen.
        if (data == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String jsonStr = "";
        try {
            // changeShareData also writes the fallback postURLStr into data itself. That must
            // happen before getShareType below, or the poster channels would be left out.
            jsonStr = JsonUtil.encode(changeShareData(data));
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
        // An encoding failure only logs and leaves the string empty, which ends the call here.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        if (mWebViewRNListener != null) {
            Bundle bundle = new Bundle();
            // The channel list depends on shareType and on the fields now present in data; see
            // getShareType.
            bundle.putStringArray("channelIdList", getShareType(data, shareType));
            bundle.putString("shareModel", jsonStr);
            bundle.putBoolean("shouldShow", true);
            bundle.putBoolean("isModal", true);
            bundle.putInt("isNative", 1);
            // Commission and its type are sent as numbers through NumberUtil, while the extra
            // commission amount and dates stay as the raw strings.
            bundle.putDouble("commison", NumberUtil.getDouble(data.commison));
            bundle.putInt("commisonType", NumberUtil.getInteger(data.commisonType));
            bundle.putString("extraCommisonAmount", data.extraCommisonAmount);
            bundle.putString("extraCommisonStartDate", data.extraCommisonStartDate);
            bundle.putString("extraCommisonEndDate", data.extraCommisonEndDate);
            // The partner id travels as a string under pValue.
            bundle.putString("pValue", String.valueOf(AppConfigLib.getPartner()));
            mWebViewRNListener.onShowRNPage("commonRnShare", "tekrnlogin", bundle);
        }
    }

    /**
     * 点击分享函数里面去回调给js那边的回调函数
     * @param view
     * @param data
     * @param shareType
     * @param flag
     * @param typeStr
     * @param callback 分享的回调函数
     */
    @Override
    public void share(View view, AdvertiseShareResponseData data, int shareType, boolean flag, String typeStr,
                      JsCallback callback) {
        if (PatchProxy.proxy(new Object[] { view, data, shareType, new Byte(flag ? (byte) 1 : (byte) 0), typeStr,
                callback }, this, changeQuickRedirect, false, 552,
                new Class[] { View.class, AdvertiseShareResponseData.class, int.class, boolean.class, String.class,
                        JsCallback.class }, Void.TYPE).isSupported) {
            return;
        }
        // A null payload leaves any earlier callback in place. Otherwise the callback is stored
        // after showShare and replaces one that onShareOk has not yet answered.
        if (data != null) {
            showShare(view, data, shareType, flag, typeStr);
            mCallBackFunction = callback;
        }
    }

    @Override
    public void share(WebView webView, String url, String title, String desc, String thumbnail, String qrImage,
                      int shareType) {
        if (PatchProxy.proxy(new Object[] { webView, url, title, desc, thumbnail, qrImage, shareType }, this,
                changeQuickRedirect, false, 553,
                new Class[] { WebView.class, String.class, String.class, String.class, String.class, String.class,
                        int.class }, Void.TYPE).isSupported) {
            return;
        }
        // Each blank argument falls back to a fixed default, so the share page always gets a
        // title, description, images and link. Note that thumbnail feeds imageUrl and qrImage
        // feeds thumbUrl.
        AdvertiseShareResponseData data = new AdvertiseShareResponseData();
        data.content = TextUtils.isEmpty(desc) ? "示例旅游度假/攻略-带你吃喝玩乐游全球" : desc;
        data.imageUrl = TextUtils.isEmpty(thumbnail) ? "default_image" : thumbnail;
        data.thumbUrl = TextUtils.isEmpty(qrImage) ? "default_image" : qrImage;
        data.title = TextUtils.isEmpty(title) ? "示例旅游度假/攻略-带你吃喝玩乐游全球" : title;
        data.url = TextUtils.isEmpty(url) ? "https://m.travel.example" : url;
        // Goes through the short showShare, so this share stores no script callback.
        showShare(webView, data, shareType);
    }

    /**
     * 页面开始加载后，需要的关于分享的操作
     *
     * @param view    加载页面的webview
     * @param url     加载开始的URL
     * @param favicon 要显示的图标
     */
    @Override
    public void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[] { view, url, favicon }, this, changeQuickRedirect, false, 554,
                new Class[] { WebView.class, String.class, Bitmap.class }, Void.TYPE).isSupported) {
            return;
        }
        // Only site pages reset share state; for other URLs the previous payload and tags stay
        // untouched.
        if (!TextUtils.isEmpty(url) && url.startsWith(URL_VELTEZO)) {
            // Hides the floating layer while the new page loads; onSetPageShareButton decides
            // later whether it comes back.
            if (mOrderShareView instanceof AttachDragView) {
                mOrderShareView.setVisibility(View.GONE);
            }
            // A product page yields its digits, a hotel page yields HOTEL, and anything else
            // yields an empty string, which takes the default branch below.
            String productId = getProductIdFromUrl(url);
            if (!TextUtils.isEmpty(productId)) {
                // 登录状态 获取分享的链接和 佣金信息
                if (AppConfigLib.isLogin()) {
                    // Product info is requested only for logged-in users; logged-out users still
                    // get the layer tag set below but no commission.
                    getProductInfo(productId, url);
                }
                if (mOrderShareView != null) {
                    // A true tag marks a product page, which is the precondition for
                    // onSetPageShareButton to show the layer.
                    mOrderShareView.setTag(true);
                }
                // Hotel pages keep the current payload but point its link and mini-program path at
                // this URL, and leave mStartUrl set for the next setAdvertiseShareResponseData.
                if (HOTEL.equals(productId)) {
                    mStartUrl = url;
                    if (mData != null) {
                        mData.wxProgramPath = AdvertiseShareResponseData.getWxProgramPath(mStartUrl);
                        mData.url = mStartUrl;
                    }
                }
            } else { // 获取不到productId 直接用默认信息
                mStartUrl = url;
                // The whole payload is replaced with defaults for this URL, which discards
                // commission and product fields from the previous page.
                mData = AdvertiseShareResponseData.getDefaultShareData(mStartUrl);
                if (mOrderShareView != null) {
                    // A false tag keeps the floating layer hidden on pages without a product id.
                    mOrderShareView.setTag(false);
                }
            }
        }
    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
        // Only recorded here; onSetPageShareButton and the order-for-others click read it later.
        mFinishUrl = url;
    }

    @Override
    public void openMiniProgram(String startUrl) {
    }

    @Override
    public void onSetPageShareButton(boolean needHidden) {
        if (PatchProxy.proxy(new Object[] { new Byte(needHidden ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect,
                false, 555, new Class[] { boolean.class }, Void.TYPE).isSupported) {
            return;
        }

        // The bubble is always hidden first; showCommissionView at the end may show it again.
        if (mCommissionView != null) {
            LibAnimationUtil.destroy();
            hideCommissionView();
        }
        // Without these views or a FragmentActivity nothing else is recomputed, including the
        // share button's visibility.
        if (mOrderShareView == null || mOrderView == null || mActivity == null) {
            return;
        }

        // The order-for-others entry appears only when a logged-in user has shop type 3 and the
        // last finished URL is a ship page; every other case hides it.
        LoginUserInfo userInfo = AppConfigLib.getLoginUserInfo();
        // 店铺类型为3的用户在邮轮页面显示代下单入口
        if (userInfo != null && userInfo.getShopType() == 3
                && !TextUtils.isEmpty(mFinishUrl) && mFinishUrl.startsWith(URL_SHIP)) {
            mOrderView.setVisibility(View.VISIBLE);
            mOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 563,
                            new Class[] { View.class }, Void.TYPE).isSupported) {
                        return;
                    }
                    TNOpenUrlParameter openUrlParameter = new TNOpenUrlParameter();
                    openUrlParameter.rctModule = "tekrndetail";
                    openUrlParameter.rctModuleName = "tekOrderForOthers";
                    openUrlParameter.rctModuleParams = openUrlParameter.rctModuleParams();
                    // The product id is read from mFinishUrl at click time, so it follows the
                    // latest finished page rather than the one current when the listener was set.
                    openUrlParameter.rctModuleParams.productId = getProductIdFromUrl(mFinishUrl);
                    try {
                        String jsonStr = JsonUtil.encode(openUrlParameter);
                        RouterUtil.jumpToRNPage(mActivity, jsonStr);
                    } catch (Exception e) {
                        // An encoding or navigation failure is only logged, and the tap does
                        // nothing else.
                        LogUtil.e("WebLogic", "encode error!");
                    }
                }
            });
        } else {
            mOrderView.setVisibility(View.GONE);
        }

        if (mShareView != null) {
            // needHidden controls only the share button; the order entry was decided above.
            mShareView.setVisibility(needHidden ? View.GONE : View.VISIBLE);
        }

        // Padding shows how many entries are visible: 10dp top and bottom when both are, none when
        // only one is, and isShowView stays false when neither is.
        boolean isShowView = false;
        boolean isShareVisible = mShareView != null && mShareView.getVisibility() == View.VISIBLE;
        if (mOrderView.getVisibility() == View.VISIBLE && isShareVisible) {
            mOrderShareView.setPadding(0, DisplayUtil.dp2pxInt(10), 0, DisplayUtil.dp2pxInt(10));
            isShowView = true;
        } else if (mOrderView.getVisibility() == View.VISIBLE || isShareVisible) {
            mOrderShareView.setPadding(0, 0, 0, 0);
            isShowView = true;
        }

        // The layer shows only if the page was tagged as a product page and at least one entry is
        // visible. A missing or non-Boolean tag counts as false.
        boolean isShowShare = mOrderShareView.getTag() instanceof Boolean && (boolean) mOrderShareView.getTag()
                && isShowView;
        mOrderShareView.setVisibility(isShowShare ? View.VISIBLE : View.GONE);

        // Passing isShowShare keeps the bubble off whenever the layer itself is hidden.
        showCommissionView(isShowShare, needHidden);
    }

    /**
     * 显示佣金view
     *
     * @param isShowShare 是否显示分享
     */
    private void showCommissionView(boolean isShowShare, boolean needHidden) {
        if (PatchProxy.proxy(new Object[] { new Byte(isShowShare ? (byte) 1 : (byte) 0),
                new Byte(needHidden ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 556,
                new Class[] { boolean.class, boolean.class }, Void.TYPE).isSupported) {
            return;
        }
        if (mCommissionView == null || mCommissionTv == null || mActivity == null) return;

        // ProductInfoLoader.onResponse sets this tag; no tag means no commission and therefore no
        // bubble.
        String tag = mCommissionTv.getTag() == null ? "" : mCommissionTv.getTag().toString();
        // Every early exit re-enables dragging. mCommissionIsShowing stops an animation already on
        // screen from being restarted.
        if (TextUtils.isEmpty(tag) || !isShowShare || needHidden || mCommissionIsShowing) {
            setOrderShareViewCanDrag(true);
            return;
        }

        // The commission string fills the web_share_price format resource.
        mCommissionTv.setText(mActivity.getString(R.string.web_share_price, tag));
        mCommissionView.setVisibility(View.VISIBLE);
        // Dragging stays off while the bubble is visible, and hideCommissionView turns it back on.
        setOrderShareViewCanDrag(false);

        LibAnimationUtil.setAnimationForView(mActivity, mCommissionView, R.anim.bubble_from_bottom,
                new LibAnimationUtil.AnimationActionListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (PatchProxy.proxy(new Object[] { animation }, this, changeQuickRedirect, false, 564,
                                new Class[] { Animation.class }, Void.TYPE).isSupported) {
                            return;
                        }
                        // Set when the animation starts, so repeated onSetPageShareButton calls do
                        // not start it again.
                        mCommissionIsShowing = true;
                    }

                    @Override
                    public void onViewHide() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 565, new Class[0],
                                Void.TYPE).isSupported) {
                            return;
                        }
                        // Cleared on hide so the next share button update may show the bubble
                        // again.
                        mCommissionIsShowing = false;
                        hideCommissionView();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                }, 10);
    }

    /**
     * 转换RN分享对象
     *
     * @param data 标准化的分享对象
     * @return RNShareResponseData对象
     */
    private RNShareResponseData changeShareData(AdvertiseShareResponseData data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { data }, this, changeQuickRedirect, false, 557,
                new Class[] { AdvertiseShareResponseData.class }, RNShareResponseData.class);
        if (result.isSupported) {
            return (RNShareResponseData) result.result;
        }
        RNShareResponseData responseData = new RNShareResponseData();
        if (data == null) {
            // A null payload yields an empty object rather than null.
            return responseData;
        }
        String postURL = mH5ExtraData == null ? "" : mH5ExtraData.get("postURLStr");
        // A postURLStr already on the payload wins. Otherwise the page flag's value is copied into
        // the payload itself, so the fallback persists in mData for later shares.
        data.postURLStr = TextUtils.isEmpty(data.postURLStr) ? postURL : data.postURLStr;
        responseData.title = data.title;
        responseData.link = data.url;
        responseData.detail = data.content;
        responseData.postURLStr = data.postURLStr;
        // The image falls back to thumbUrl when imageUrl is blank.
        responseData.imageURLStr = TextUtils.isEmpty(data.imageUrl) ? data.thumbUrl : data.imageUrl;
        // Uses the stored mShareType, not the shareType given to showShare, so the two can differ
        // when share is called with its own type.
        responseData.shareType = String.valueOf(mShareType);
        responseData.miniProgramId = data.shareWxAppId;
        responseData.miniProgramImageUrl = data.wxProgramImageURL;
        responseData.miniProgramPath = data.wxProgramPath;
        responseData.shareProductId = data.shareProductId;
        responseData.shareProductType = data.shareProductType;
        responseData.bookCityCode = data.bookCityCode;
        responseData.shareDepartCityCode = data.shareDepartCityCode;
        responseData.shareDepartCityName = data.shareDepartCityName;
        responseData.commison = data.commison;
        responseData.commisonType = data.commisonType;
        responseData.extraCommisonAmount = data.extraCommisonAmount;
        responseData.extraCommisonStartDate = data.extraCommisonStartDate;
        responseData.extraCommisonEndDate = data.extraCommisonEndDate;

        return responseData;
    }

    /**
     * 根据数据判断需要显示的分享类型集合
     *
     * @param data 数据对象
     * @param type 来源
     * @return 分享类型集合
     */
    private String[] getShareType(AdvertiseShareResponseData data, int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { data, type }, this, changeQuickRedirect, false,
                558, new Class[] { AdvertiseShareResponseData.class, int.class }, String[].class);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        // Example: type 3 returns only weChat and weChatLink. For any other type, a payload with a
        // poster URL and a link but no city code gives weChat, weChatLink, weChatPost, post, link,
        // QQ and weibo, in that order.
        String[] sharesList = { "weChat", "weChatLink" };
        ArrayList<String> list = new ArrayList<>(Arrays.asList(sharesList));
        // 来源为3时只发送sharesList中的数据
        if (type == 3) {
            return list.toArray(new String[list.size()]);
        }
        // 如果含有部分信息，添加对应分享
        if (data != null) {
            // 有postURLStr时添加对应分享
            if (!TextUtils.isEmpty(data.postURLStr)) {
                list.add("weChatPost");
                list.add("post");
            }
            // 判断是否显示正常链接
            if (!TextUtils.isEmpty(data.url)) {
                list.add("link");
            }
            // 判断是否显示图文分享
            if (StringUtil.isAllNotNullOrEmpty(data.bookCityCode, data.shareProductId, data.shareProductType)) {
                // picText needs all three of bookCityCode, shareProductId and shareProductType,
                // which ProductInfoLoader.onResponse sets.
                list.add("picText");
            }
        }
        // 默认显示两个
        list.add("QQ");
        list.add("weibo");
        return list.toArray(new String[list.size()]);
    }

    /**
     * 获取url对应的productId
     *
     * @param url url
     * @return productId
     */
    public String getProductIdFromUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 559,
                new Class[] { String.class }, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The first slash followed by digits anywhere in the URL is taken, and the optional
        // question mark the regex may include is stripped. Example: a path ending in /12345?from=a
        // matches "/12345?" and returns "12345", and a path ending in /12345 returns the same.
        if (url.startsWith(URL_TICKET) || url.startsWith(URL_TOUR) || url.startsWith(URL_MALL)
                || url.startsWith(URL_SHIP) || url.startsWith(URL_VACATION)) {
            Pattern pattern = Pattern.compile("/(\\d+)\\??");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String group = matcher.group();
                if (TextUtils.isEmpty(group) || group.length() <= 1) {
                    return "";
                }
                if (group.contains("?")) {
                    return group.substring(1, group.length() - 1);
                }
                return group.substring(1);
            }
        } else if (url.startsWith(URL_VISA)) {
            // Example: a URL containing visa_889?x=1 matches "_889?" and returns "889".
            Pattern pattern = Pattern.compile("_(\\d+)\\??");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String group = matcher.group();
                if (TextUtils.isEmpty(group) || group.length() <= 1) {
                    return "";
                }
                if (group.contains("?")) {
                    return group.substring(1, group.length() - 1);
                }
                return group.substring(1);
            }
        } else if (url.startsWith(URL_HOTEL)) {
            // Hotel URLs return the HOTEL marker.
            return HOTEL;
        }
        // URLs that match no prefix, and listed prefixes with no digit segment, give an empty
        // string.
        return "";
    }

    private void getProductInfo(String productId, String url) {
        if (PatchProxy.proxy(new Object[] { productId, url }, this, changeQuickRedirect, false, 560,
                new Class[] { String.class, String.class }, Void.TYPE).isSupported) {
            return;
        }
        // With no FragmentActivity there is no LoaderManager, so no request is made.
        if (mActivity == null) return;

        LoginUserInfo userInfo = AppConfigLib.getLoginUserInfo();
        ShareProductInput input = new ShareProductInput();
        input.setCityCode(NumberUtil.getInteger(AppConfigLib.getCurrentCityCode(), 2500));
        input.setProductId(NumberUtil.getInteger(productId));
        // The price type comes from the user's owner type through getPriceType, and is 0 when no
        // login info is present. onResponse echoes it into mData.commisonType.
        input.setPriceType(getPriceType(userInfo != null ? userInfo.getOwnerType() : 0));

        ProductInfoLoader productInfoLoader = new ProductInfoLoader(mActivity, input, url);
        // restartLoader with the fixed id replaces the loader registered for an earlier page, so
        // its callbacks go to this page's ProductInfoLoader.
        mActivity.getSupportLoaderManager().restartLoader(PRODUCT_INFO_LOADER_ID, null, productInfoLoader);
    }

    /**
     * Maps owner type to price type: 4 gives 1, 2 or 3 give 2, and anything else gives 0.
     */
    private int getPriceType(int userType) {
        if (4 == userType) {
            return 1;
        }
        if (3 == userType || 2 == userType) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onShareOk(WebView h5Content, H5BridgeHandler handler, ShareOKEvent data) {
        // All three arguments are required; otherwise the stored callback is kept for a later
        // event.
        if (h5Content == null || handler == null || data == null) {
            return;
        }
        if (mCallBackFunction != null) {
            // The callback fires at most once per share request; clearing it stops a later event
            // from answering an old request.
            mCallBackFunction.onCallBack(handler.getJsData(data));
            mCallBackFunction = null;
        }
    }

    /**
     * Requests share info for one product and merges the reply into the outer mData, the
     * commission tag and the mini-program path. It keeps the page URL it was started for, so
     * replies are applied to that page's link.
     */
    class ProductInfoLoader extends BaseLoaderCallback<ShareProductOutput> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context mContext;

        private ShareProductInput mInputInfo;

        /**
         * Copied from the input so onResponse can build the mini-program path; stays 0 when the
         * input is null.
         */
        private int mProductId;

        private String mH5Url;

        public ProductInfoLoader(Context context, ShareProductInput inputInfo, String h5Url) {
            mContext = context;
            mInputInfo = inputInfo;
            if (mInputInfo != null) {
                mProductId = mInputInfo.getProductId();
            }
            this.mH5Url = h5Url;
        }

        @Override
        public Loader<BaseServerResponse> createLoader() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 566,
                    new Class[0], Loader.class);
            if (result.isSupported) {
                return (Loader) result.result;
            }
            // The request goes to PRODUCT_INFO_FOR_SHARE with the input built in getProductInfo.
            return RestLoader.getRequestLoader(mContext, ApiConfigLib.PRODUCT_INFO_FOR_SHARE, mInputInfo);
        }

        @Override
        public void onResponse(ShareProductOutput response, boolean isCache) {
            if (PatchProxy.proxy(new Object[] { response, new Byte(isCache ? (byte) 1 : (byte) 0) }, this,
                    changeQuickRedirect, false, 567, new Class[] { ShareProductOutput.class, boolean.class },
                    Void.TYPE).isSupported) {
                return;
            }
            // The loader is destroyed before any early return, so it ends even when the reply is
            // unusable.
            mActivity.getSupportLoaderManager().destroyLoader(PRODUCT_INFO_LOADER_ID);
            mContext = null;
            if (mData == null || response == null) {
                return;
            }
            BigDecimal commission = response.getCommissionAmount();
            // A missing or zero commission clears the tag, so showCommissionView shows no bubble.
            // compareTo ignores scale, so 0.00 also counts as zero.
            if (commission == null || BigDecimal.ZERO.compareTo(commission) == 0) {
                if (mCommissionTv != null) {
                    mCommissionTv.setTag(null);
                }
                setOrderShareViewCanDrag(true);
            } else {
                // BigDecimal.toString keeps the scale, so 12.50 is stored as "12.50".
                mData.commison = commission.toString();
                // 显示佣金浮层
                if (TextUtils.isEmpty(mData.commison) || mCommissionView == null || mCommissionTv == null) {
                    setOrderShareViewCanDrag(true);
                } else {
                    // The tag is kept even if the bubble is not shown now, so onSetPageShareButton
                    // can show it later.
                    mCommissionTv.setTag(mData.commison);
                    // Animates now only when the bubble is hidden and the layer is already
                    // visible; this listener does not update mCommissionIsShowing.
                    if (mCommissionView.getVisibility() == View.GONE && mOrderShareView.getVisibility() == View.VISIBLE) {
                        mCommissionTv.setText(mActivity.getString(R.string.web_share_price, mData.commison));
                        mCommissionView.setVisibility(View.VISIBLE);
                        setOrderShareViewCanDrag(false);
                        LibAnimationUtil.setAnimationForView(mActivity, mCommissionView,
                                R.anim.bubble_from_bottom, new LibAnimationUtil.AnimationActionListener() {

                                    @Override
                                    public void onViewHide() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 568,
                                                new Class[0], Void.TYPE).isSupported) {
                                            return;
                                        }
                                        hideCommissionView();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }
                                }, 10);
                    }
                }
            }
            String wxPath = response.getPath();
            // With no path from the server, the link and mini-program path stay as they were.
            if (!TextUtils.isEmpty(wxPath)) {
                // The link points at the page that started this request, not at whatever page is
                // current.
                mData.url = mH5Url;
                StringBuilder sbAppletPath = new StringBuilder();
                String productId = "";
                try {
                    Uri uri = Uri.parse(mH5Url);
                    // A p query parameter already in the URL means the partner id is not appended
                    // again below.
                    productId = uri.getQueryParameter("p");
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
                // Example: for wxPath pages/x/web and a page URL with no p, the result is
                // pages/x/web?url= followed by the encoded page URL plus ?p= or &p= and the
                // partner id.
                if (wxPath.endsWith("/web")) {
                    sbAppletPath.append(wxPath);
                    sbAppletPath.append("?url=");
                    if (TextUtils.isEmpty(productId)) {
                        sbAppletPath.append(Uri.encode(mH5Url + (mH5Url.contains("?") ? "&p=" : "?p=")
                                + AppConfigLib.getPartner()));
                    } else {
                        sbAppletPath.append(Uri.encode(mH5Url));
                    }
                } else {
                    // Otherwise the path names the product directly, such as
                    // wxPath?productId=12345&productType=2, with &p= and the partner id added when
                    // the URL lacks p.
                    sbAppletPath.append(wxPath);
                    sbAppletPath.append("?productId=");
                    sbAppletPath.append(mProductId);
                    sbAppletPath.append("&productType=");
                    sbAppletPath.append(response.getProductType());
                    if (TextUtils.isEmpty(productId)) {
                        sbAppletPath.append("&p=");
                        sbAppletPath.append(AppConfigLib.getPartner());
                    }
                }
                mData.wxProgramPath = sbAppletPath.toString();
            }

            String cityCode = response.getDepartCityCode();
            if (!TextUtils.isEmpty(cityCode)) {
                mData.shareDepartCityCode = cityCode;
            }

            // The product type is always overwritten; the next three fields come from the request
            // input and change only when it is present.
            mData.shareProductType = "" + response.getProductType();
            if (mInputInfo != null) {
                mData.shareProductId = "" + mProductId;
                mData.bookCityCode = "" + mInputInfo.getCityCode();
                mData.commisonType = "" + mInputInfo.getPriceType();
            }

            // The extra commission fields change only when an amount is present; otherwise values
            // from an earlier response remain.
            if (response.getHighRebateAmount() != null) {
                mData.extraCommisonAmount = response.getHighRebateAmount().toString();
                mData.extraCommisonStartDate = response.getHighRebateStartTime();
                mData.extraCommisonEndDate = response.getHighRebateEndTime();
            }
        }

        /**
         * Failures leave mData and the commission tag as they were.
         */
        @Override
        public void onError(RestRequestException restError) {
        }
    }
}
