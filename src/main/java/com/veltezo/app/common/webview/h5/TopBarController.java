/*
 * Drives the top bar of a web page, switching between a native common bar and a transparent
 * overlay bar and keeping the web view and progress bar placed to match. The current style in
 * mStyle decides which of the two bars every update, title and back-view call acts on, so
 * updateTopBarStyle should run before those calls are expected to reach the overlay bar. Button
 * listeners reach the overlay bar's views directly, while clicks on common-bar icons come back
 * through onIconClick and are dispatched by icon key. Adding common-bar icons is handed to a
 * presenter, and each public method first lets PatchProxy take over the call, returning early when
 * it reports the call as supported.
 */
package com.veltezo.app.common.webview.h5;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.common.nativetopbar.NativeTopBar;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow.IconModuleInfo;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow.OnIconClick;
import com.veltezo.app.common.nativetopbar.module.BackModule;
import com.veltezo.app.common.nativetopbar.module.IconModule;
import com.veltezo.app.common.nativetopbar.module.TitleModule;

import java.util.List;

/**
 * Acts both as the view side of the H5TopbarContact contract and as the icon-click receiver for
 * the common bar's icon popup.
 */
public class TopBarController implements TopBarPopupWindow.OnIconClick, H5TopbarContact.TopBarView {
    /**
     * updateTopBarStyle keeps only THUMBNAIL_TOP_BAR and HIDE_TOP_BAR as they are; every other
     * value, including this one, 3 and 4, is turned into COMMON_TOP_BAR.
     */
    public static final int NORMAL_TOP_BAR = 1; // 基本（文字）的topbar
    public static final int THUMBNAIL_TOP_BAR = 2; // 滚动（全屏的）以及H5Thumbnail
    public static final int NO_TITLE_TRANS_TOP_BAR = 4;
    public static final int HIDE_TOP_BAR = 5; // 隐藏topbar
    public static final int H5_CONTAINS_BUTTONS_TOP_BAR = 3; // H5自带关闭等按钮的Topbar
    public static final int COMMON_TOP_BAR = 10000;
    /**
     * When set, PatchProxy.proxy may report a call as supported, and the method then returns at
     * once, with the proxy's result where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts as COMMON_TOP_BAR, matching the constructor showing the common bar and hiding the
     * overlay bar.
     */
    private int mStyle = COMMON_TOP_BAR;

    /**
     * Receives clicks on the "top_bar_call" icon together with its IconModuleInfo, unlike the
     * other listeners, which only get the view.
     */
    private OnIconClick mCallClick;
    private OnClickListener mCloseClick;
    private OnClickListener mMessageClick;
    private OnClickListener mPhoneClick;
    private OnClickListener mRefreshClick;
    private OnClickListener mShareClick;

    /**
     * 视图
     */
    private H5TransTopBar mTransBar;
    private NativeTopBar mCommonTopBar;
    private Context mContext;
    /**
     * Presenter实例，用于请求通讯数据
     */
    private H5TopbarContact.Presenter mPresenter;
    /**
     * Id of the header view that the web view and progress bar are placed below while the common
     * style is shown.
     */
    private int mHeadId;
    /**
     * Remembered so updateTopBarStyle can reapply the close button's state to whichever bar is
     * shown after a switch.
     */
    private boolean mIsCloseShow = false;
    /**
     * While true, updateShareView changes nothing; only forceUpdateShareView sets it.
     */
    private boolean mForceHideShare = false;

    public TopBarController(Context context, @NonNull H5TransTopBar transBar, @NonNull NativeTopBar commonBar, int headId) {
        mContext = context;
        mTransBar = transBar;
        // Opens in the common style: the overlay bar is hidden and the native bar shown.
        mTransBar.setVisibility(View.GONE);
        mCommonTopBar = commonBar;
        mCommonTopBar.setVisibility(View.VISIBLE);
        mHeadId = headId;
        // Gives the common bar an empty icon module when it has none, so updateCloseView and
        // updateMessageRed have a module to call into.
        if (mCommonTopBar.getIconModule() == null) {
            mCommonTopBar.setIconModule(new IconModule.Builder(mContext).build());
        }

        // The presenter made here is not kept in a field; mPresenter is set only by setPresenter
        // or by getTopBarPresenter, which builds another one if it is still null.
        new H5TopBarPresenter(context, this);
    }

    /**
     * 注册后退按钮点击事件
     */
    public void registerBackClick(OnClickListener Listener) {
        if (PatchProxy.proxy(new Object[]{Listener}, this, changeQuickRedirect, false, 1271, new Class[]{OnClickListener.class}, Void.TYPE).isSupported)
            return;
        mTransBar.getBackView().setOnClickListener(Listener);
        // The same listener serves the overlay bar's back view and, as the extra click listener of
        // a style-11 back module, the common bar's back button.
        BackModule backModule = new BackModule.Builder(mContext).setStyle(11).setExtraClickListener(Listener).build();
        mCommonTopBar.setBackModule(backModule);
    }

    /**
     * 注册消息按钮点击事件
     */
    public void registerMessageClick(OnClickListener Listener) {
        // Only stored: the message button lives on the common bar, so this listener runs only when
        // onIconClick gets the "top_bar_message" key.
        mMessageClick = Listener;
    }

    /**
     * 注册关闭按钮点击事件
     */
    public void registerCloseClick(OnClickListener Listener) {
        if (PatchProxy.proxy(new Object[]{Listener}, this, changeQuickRedirect, false, 1272, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) return;
        // Set on the overlay bar's view now and kept for the "top_bar_close" icon on the common
        // bar; registerRefreshClick and registerShareClick follow the same pattern.
        mTransBar.getCloseView().setOnClickListener(Listener);
        mCloseClick = Listener;
    }

    /**
     * 注册刷新按钮点击事件
     */
    public void registerRefreshClick(OnClickListener Listener) {
        if (PatchProxy.proxy(new Object[]{Listener}, this, changeQuickRedirect, false, 1273, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) return;
        mTransBar.getRefreshView().setOnClickListener(Listener);
        mRefreshClick = Listener;
    }

    /**
     * 注册分享按钮点击事件
     */
    public void registerShareClick(OnClickListener Listener) {
        if (PatchProxy.proxy(new Object[]{Listener}, this, changeQuickRedirect, false, 1274, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) return;
        mTransBar.getShareView().setOnClickListener(Listener);
        mShareClick = Listener;
    }

    /**
     * 注册拨打电话按钮点击事件
     */
    public void registerPhoneClick(OnClickListener Listener) {
        // Stored only, and called from onIconClick for the "top_bar_phone" key.
        mPhoneClick = Listener;
    }

    /**
     * 注册"..."按钮中，点击电话icon的监听
     */
    public void registerCallClick(OnIconClick callClick) {
        mCallClick = callClick;
    }

    @Override
    public void showCommonIconData(List<IconModuleInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 1275, new Class[]{List.class}, Void.TYPE).isSupported) return;
        // Replaces the whole icon module with one built from the given list instead of adding
        // icons to the current one.
        mCommonTopBar.setIconModule(new IconModule.Builder(mContext).setIconInfos(list).build());
    }


    public boolean isShowClose() {
        return mIsCloseShow;
    }

    /**
     * 获取当前的标题
     *
     * @return 当前标题
     */
    @Override
    public String getTitle() {
        // Reads the title from the common bar whatever the current style is.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1276, new Class[0], String.class);
        if (result.isSupported)
            return (String) result.result;
        TitleModule titleModule = mCommonTopBar.getTitleModule();
        // Gives null when there is no title module or its title view is not a TextView.
        if (titleModule != null && titleModule.getTitleView() instanceof TextView) {
            return ((TextView) titleModule.getTitleView()).getText().toString();
        }

        return null;
    }

    /**
     * 更新标题和副标题
     *
     * @param title    标题，为http地址时显示为图片
     * @param subTitle 副标题，仅在标题不是http地址时有效
     */
    @Override
    public void updateTitle(String title, String subTitle) {
        if (PatchProxy.proxy(new Object[]{title, subTitle}, this, changeQuickRedirect, false, 1277, new Class[]{String.class, String.class}, Void.TYPE).isSupported) return;
        // In the thumbnail or hidden style the title is dropped rather than saved for later.
        if (mStyle == COMMON_TOP_BAR){
            TitleModule titleModule;
            if (!TextUtils.isEmpty(title) && (title.startsWith("http://") || title.startsWith("https://"))) {// 标题为图片地址
              titleModule = new TitleModule.Builder(mContext).setStyle(22).
                setImageUrl(title).build();
            }else {
             titleModule = new TitleModule.Builder(mContext).setTitle(title).setSubTitle(subTitle).build();
            }
            mCommonTopBar.setTitleModule(titleModule);
        }
    }

    /**
     * 根据样式进行更新
     *
     * @param style   要更新的样式
     * @param webView 网页视图，随样式调整位置
     * @param bar     进度条，随样式调整位置
     * @param bartoo  未使用
     */
    @Override
    public void updateTopBarStyle(int style, View webView, ProgressBar bar, ViewGroup bartoo) {
        if (PatchProxy.proxy(new Object[]{style, webView, bar, bartoo}, this, changeQuickRedirect, false, 1278, new Class[]{Integer.TYPE, View.class, ProgressBar.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        // Folds the styles down to three cases, for example 1, 3 or 4 become 10000
        // (COMMON_TOP_BAR), while 2 and 5 stay as they are.
        if (style != THUMBNAIL_TOP_BAR && style != HIDE_TOP_BAR) {
            style = COMMON_TOP_BAR;
        }
        // Hiding only hides the container of the common bar, leaving both bars' own visibility and
        // the layout rules as they were.
        if (style == HIDE_TOP_BAR) {
            ((ViewGroup) mCommonTopBar.getParent()).setVisibility(View.GONE);
        } else if (style == COMMON_TOP_BAR){
            updateTopBar(View.VISIBLE);
            mCommonTopBar.setVisibility(View.VISIBLE);
            mTransBar.setVisibility(View.GONE);
        }else{
            updateTopBar(View.VISIBLE);
            mCommonTopBar.setVisibility(View.GONE);
            mTransBar.setVisibility(View.VISIBLE);
        }
        // Layout rules change only on a real style change, so the first call with the common
        // style, when mStyle already holds COMMON_TOP_BAR, leaves the web view where the layout
        // put it; both views must be children of a RelativeLayout for these casts.
        if (mStyle != style && style != HIDE_TOP_BAR && webView != null && bar != null) {
            RelativeLayout.LayoutParams webLp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            RelativeLayout.LayoutParams progressLP = (RelativeLayout.LayoutParams) bar.getLayoutParams();
            // Places the web view and progress bar below the header, so the common bar does not
            // cover the page.
            if (style == COMMON_TOP_BAR) {
                webLp.addRule(RelativeLayout.BELOW, mHeadId);
                progressLP.addRule(RelativeLayout.BELOW, mHeadId);
            } else {
                // Replaces the BELOW rule that anchored them to mHeadId, so the page can run under
                // the overlay bar.
                webLp.addRule(RelativeLayout.BELOW);
                progressLP.addRule(RelativeLayout.BELOW);
            }
        }
        // HIDE_TOP_BAR is stored too, and while hidden the non-thumbnail branches below act on the
        // common bar.
        mStyle = style;
        // This runs after mStyle is updated, so updateCloseView sets the close view of the bar now
        // shown.
        updateCloseView(mIsCloseShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateShareView(Context context, int visibility) {
        if (PatchProxy.proxy(new Object[]{context, visibility}, this, changeQuickRedirect, false, 1279, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;

        // A forced hide wins over every later visibility request until
        // forceUpdateShareView(context, false) clears it.
        if (mForceHideShare) {
            return;
        }
        if (mStyle == THUMBNAIL_TOP_BAR) {
            mTransBar.getShareView().setVisibility(visibility);
        } else {
            // On the common bar the share icon is only ever added through the presenter; INVISIBLE
            // or GONE does not remove it here.
            if (visibility == View.VISIBLE) {
                getTopBarPresenter().addOnlyOneIcon(context, "top_bar_share");
            }

        }
    }

    @Override
    public void forceUpdateShareView(Context context, boolean forceHide) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(forceHide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1280, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        // Setting the flag to true changes no view itself; it only blocks later updateShareView
        // calls.
        mForceHideShare = forceHide;
        if (mForceHideShare) {
            return;
        }
        if (mTransBar == null) {
            return;
        }
        // Clearing the flag shows the share button right away, on the overlay bar or as a
        // common-bar icon depending on mStyle.
        if (mStyle == THUMBNAIL_TOP_BAR) {
            mTransBar.getShareView().setVisibility(View.VISIBLE);
        } else {
            getTopBarPresenter().addOnlyOneIcon(context, "top_bar_share");
        }
    }

    @Override
    public void updateRefreshView(Context context, int visibility) {
        if (PatchProxy.proxy(new Object[]{context, visibility}, this, changeQuickRedirect, false, 1281, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Same split as updateShareView: direct visibility on the overlay bar, otherwise only
        // VISIBLE adds the refresh icon.
        if (mStyle == THUMBNAIL_TOP_BAR) {
            mTransBar.getRefreshView().setVisibility(visibility);
        } else {
            if (visibility == View.VISIBLE) {
                getTopBarPresenter().addOnlyOneIcon(context, "top_bar_refresh");
            }
        }
    }

    /**
     * Left empty, so search visibility requests have no effect on either bar.
     */
    @Override
    public void updateSearchView(Context context, int visibility) {

    }

    @Override
    public void updateMessage(Context context, int visibility) {
        if (PatchProxy.proxy(new Object[]{context, visibility}, this, changeQuickRedirect, false, 1282, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The message icon exists only on the common bar, so in any other style the request is
        // dropped and is not replayed after a style switch.
        if (mStyle == COMMON_TOP_BAR) {
            if (visibility == View.VISIBLE) {
                getTopBarPresenter().addOnlyOneIcon(context, "top_bar_message");
            }
        }
    }

    @Override
    public void updateMessageRed(int visibility) {
        if (PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 1283, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) return;
        if (mStyle == COMMON_TOP_BAR) {
            // Toggles the red dot on the "top_bar_message" icon; any visibility other than VISIBLE
            // clears it.
            mCommonTopBar.getIconModule().setRedViewVisible("top_bar_message", visibility == View.VISIBLE );
        }
    }

    @Override
    public void updateCloseView(int visibility) {
        if (PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 1284, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) return;
        // Only VISIBLE counts as shown, so GONE and INVISIBLE both store false and come back as
        // INVISIBLE when updateTopBarStyle reapplies the state.
        mIsCloseShow = (visibility == View.VISIBLE);
        // In the common or hidden style the close button is the "top_bar_close" icon in the common
        // bar's icon module.
        if (mStyle == THUMBNAIL_TOP_BAR) {
            mTransBar.getCloseView().setVisibility(visibility);
        } else {
            mCommonTopBar.getIconModule().setViewVisible("top_bar_close", visibility);
        }
    }

    /**
     * 隐藏或显示整个topbar
     *
     * @param visibility 显示/隐藏
     */
    @Override
    public void updateTopBar(int visibility) {
        if (PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 1285, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) return;
        // The common bar's parent is the container for the whole top bar, which HIDE_TOP_BAR also
        // hides; nothing happens if the bar has no parent yet.
        ViewGroup viewGroup = (ViewGroup) mCommonTopBar.getParent();
        if (viewGroup != null) {
            viewGroup.setVisibility(visibility);
        }
    }

    @Override
    public void setPresenter(H5TopbarContact.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 如果presenter没有被注册过，那么就进行一次注册
     */
    public final H5TopbarContact.Presenter getTopBarPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1286, new Class[0], H5TopbarContact.Presenter.class);
        if (result.isSupported)
            return (H5TopbarContact.Presenter) result.result;
        // Builds the presenter lazily, so icon requests still have a presenter when setPresenter
        // was never called.
        if (mPresenter == null) {
            mPresenter = new H5TopBarPresenter(mContext, this);
        }
        return mPresenter;
    }

    /**
     * 根据当前的style来获取相应的backView
     *
     * @return backView
     */
    public final View getBackView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1287, new Class[0], View.class);
        if (result.isSupported)
            return (View) result.result;
        // Follows mStyle, so in the hidden style this still returns the common bar's back view.
        if (mStyle == THUMBNAIL_TOP_BAR) {
            return mTransBar.getBackView();
        } else {
            return mCommonTopBar.getBackModule().getBackView();
        }

    }

    @Override
    public void onIconClick(View view, IconModuleInfo item) {
        if (PatchProxy.proxy(new Object[]{view, item}, this, changeQuickRedirect, false, 1288, new Class[]{View.class, IconModuleInfo.class}, Void.TYPE).isSupported) return;
        // Icon keys not listed here, and keys whose listener was never registered, are ignored.
        switch (item.key) {
            case "top_bar_message":
                if (mMessageClick != null) {
                    mMessageClick.onClick(view);
                }
                break;
            case "top_bar_call":
                if (mCallClick != null) {
                    mCallClick.onIconClick(view, item);
                }
                break;
            case "top_bar_phone":
                if (mPhoneClick != null) {
                    mPhoneClick.onClick(view);
                }
                break;
            case "top_bar_refresh":
                if (mRefreshClick != null) {
                    mRefreshClick.onClick(view);
                }
                break;
            case "top_bar_close":
                if (mCloseClick != null) {
                    mCloseClick.onClick(view);
                }
                break;
            case "top_bar_share":
                if (mShareClick != null) {
                    mShareClick.onClick(view);
                }
                break;
        }
    }

}
