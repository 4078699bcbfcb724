/*
 * Holds the ordered top-bar icons for an H5 page and sends the whole list to a TopBarController
 * after each change. The constructor registers itself with the controller and seeds a close icon.
 * initTopBarData replaces the list from JSON: it rebuilds base icons, gives custom image or text
 * icons a URL click, drops the rest, then puts the close icon in front. The add and clean methods
 * edit the same list, and changeStyleFromUrl reads a style number from the page URL.
 */
package com.veltezo.app.common.webview.h5;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow;
import com.veltezo.app.common.nativetopbar.module.IconModule;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class H5TopBarPresenter implements H5TopbarContact.Presenter {
    /**
     * Passed to every PatchProxy.proxy call; when the Robust result reports isSupported, the
     * method returns at once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TopBarController mTopBarController;
    /**
     * Changed in place by the add and clean methods and replaced by initTopBarData; every
     * showCommonIconData call in this class receives this list.
     */
    private List<TopBarPopupWindow.IconModuleInfo> mIconData ;

    public H5TopBarPresenter(Context context, TopBarController topBarController){
        mTopBarController = topBarController;
        topBarController.setPresenter(this);
        mIconData = new ArrayList<>();
        addCloseIcon(context);
    }

    private void addCloseIcon(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1263, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        TopBarPopupWindow.IconModuleInfo closeInfo = IconModule.getBaseIcon(context, "top_bar_close", mTopBarController, true);
        closeInfo.isShow = mTopBarController.isShowClose() ? View.VISIBLE : View.INVISIBLE;
        // Index 0 puts the close icon ahead of every icon already in the list.
        mIconData.add(0, closeInfo);
    }

    @Override
    public boolean initTopBarData(final Activity activity, String iconsJson) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, iconsJson}, this, changeQuickRedirect, false, 1264, new Class[]{Activity.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = false;

        try {
            mIconData = JsonUtil.decode(iconsJson,new
                    TypeToken<List<TopBarPopupWindow.IconModuleInfo>>() {}.getType());
        } catch (JsonParseException e) {
            // unparsable data keeps the current icons
        }

        if (mIconData == null) {
            mIconData = new ArrayList<>();
        } else {
            List<String> iconTypes = Arrays.asList(IconModule.BASE_ICON_TYPES);
            // Walks from the end, so removing or replacing entry count never shifts entries not
            // yet visited. For [a base icon, null, an image icon], index 2 gets a click handler,
            // index 1 is removed and index 0 is rebuilt in place.
            for (int count = mIconData.size() - 1; count >= 0; --count) {
                TopBarPopupWindow.IconModuleInfo info = mIconData.get(count);
                if (info == null) {
                    mIconData.remove(count);
                } else if (iconTypes.contains(info.key)) {
                    mIconData.remove(count);
                    TopBarPopupWindow.IconModuleInfo infoNew = IconModule.getBaseIcon(activity, info.key,
                            info.type, mTopBarController, info.isNeedShowTopBar);
                    mIconData.add(count, infoNew);
                    // result turns true only for a base icon keyed top_bar_message.
                    if ("top_bar_message".equals(info.key)) {
                        result = true;
                    }
                } else if ("image".equals(info.type) || "text".equals(info.type)) {
                    info.onIconClick = new TopBarPopupWindow.OnIconClick() {
                        @Override
                        public void onIconClick(View view, TopBarPopupWindow.IconModuleInfo data) {
                            if (PatchProxy.proxy(new Object[]{view, data}, this, changeQuickRedirect, false, 1269,
                                    new Class[]{View.class, TopBarPopupWindow.IconModuleInfo.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            RouterUtil.resolve(activity, data.openUrl);
                        }
                    };
                } else {
                    // Entries whose key is not a base type and whose type is neither image nor
                    // text are dropped.
                    mIconData.remove(count);
                }

            }
        }
        addCloseIcon(activity);
        mTopBarController.showCommonIconData(mIconData);
        return result;
    }

    @Override
    public void start() {

    }

    @Override
    public void addOnlyOneIcon(Context context, String type) {
        if (PatchProxy.proxy(new Object[]{context, type}, this, changeQuickRedirect, false, 1265, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only base types are built, always as image icons, and they are appended at the end. An
        // unknown type or a null context adds nothing, yet the list is still resent.
        List<String> iconTypes = Arrays.asList(IconModule.BASE_ICON_TYPES);
        if (iconTypes.contains(type) && context != null) {
            TopBarPopupWindow.IconModuleInfo infoNew = IconModule.getBaseIcon(context, type,
                    "image", mTopBarController, true);
            mIconData.add(infoNew);

        }
        mTopBarController.showCommonIconData(mIconData);
    }

    @Override
    public void addOnlyOneIcon(Context context, TopBarPopupWindow.IconModuleInfo icon) {
        if (PatchProxy.proxy(new Object[]{context, icon}, this, changeQuickRedirect, false, 1266, new Class[]{Context.class, TopBarPopupWindow.IconModuleInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        // A custom icon is appended as given, without the click wiring that initTopBarData adds.
        if (icon != null && context != null) {
            mIconData.add(icon);
        }
        mTopBarController.showCommonIconData(mIconData);
    }

    @Override
    public void cleanOldIcons(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1267, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        // Returns to the constructor's state, the close icon alone, but unlike the constructor it
        // also shows the list.
        mIconData.clear();
        addCloseIcon(context);
        mTopBarController.showCommonIconData(mIconData);
    }

    @Override
    public void changeStyleFromUrl(String url, PullToRefreshWebView webView, ProgressBar progressBar, ViewGroup topBar){
        if (PatchProxy.proxy(new Object[]{url, webView, progressBar, topBar}, this, changeQuickRedirect, false, 1268, new Class[]{String.class, PullToRefreshWebView.class, ProgressBar.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        // 10000 stays in place when decoding throws, and NumberUtil also receives it as its
        // fallback.
        int style = 10000;
        try {
            // Decoding twice lets a doubly encoded URL still yield the parameter; for example
            // "%253D" becomes "%3D" and then "=". A null url or a malformed escape throws here and
            // leaves 10000.
            Uri uri = Uri.parse(URLDecoder.decode(URLDecoder.decode(url, "UTF-8"), "UTF-8"));
            String appStyle = uri.getQueryParameter("app_topbar_style");
            style = NumberUtil.getInteger(appStyle, 10000);
        } catch (Exception e){
            // fall back to the default style
        } finally {
            // The finally block applies a style on every path, including after a failed parse.
            if (mTopBarController != null) {
                mTopBarController.updateTopBarStyle(style, webView, progressBar, topBar);
            }
        }

    }
}
