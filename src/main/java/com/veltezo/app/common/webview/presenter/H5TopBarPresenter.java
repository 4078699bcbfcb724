/*
 * Drives the native top bar shown over a web page. init stores the page views, builds a
 * TopBarController on the given layouts and attaches one handler per bar button; the page hooks
 * then restyle the bar from each URL and show the share entry when a load finishes. Each handler
 * except the multi-click and icon handlers forwards to the IH5ActionListener set through
 * setH5ActionListener, and skips that call while no listener is set. Each method and handler first
 * asks the Robust PatchProxy and returns early when a patch has taken the call. init must run
 * before updateTopBarStyle and onPageStart, which use the controller without a null check.
 */
package com.veltezo.app.common.webview.presenter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.common.nativetopbar.NativeTopBar;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow;
import com.veltezo.app.common.webview.IH5Action;
import com.veltezo.app.common.webview.h5.H5TransTopBar;
import com.veltezo.app.common.webview.h5.TopBarController;
import com.veltezo.app.common.webview.listener.IH5ActionListener;

/**
 * presenter impl for control h5 top bar
 */

public class H5TopBarPresenter implements IH5TopBarPresenter {

    /**
     * Receives the bar's actions; it may stay null, so each handler checks it before forwarding.
     */
    private IH5ActionListener mActionListener;

    /**
     * Read by every PatchProxy.proxy call in this outer class; each nested handler declares its
     * own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created in init and null until then.
     */
    private TopBarController mTopBarController;
    private WebView mWebView;
    /**
     * Layout id from the constructor, passed on to the TopBarController built in init.
     */
    private int mHeaderId;
    /**
     * Header container passed, with mProgressBar, to the controller's style changes in
     * updateTopBarStyle and onPageStart.
     */
    private ViewGroup mHeaderView;
    /**
     * Set in init and reapplied, with an empty second argument, at each page start.
     */
    private String mTitle;
    private ProgressBar mProgressBar;
    private Context mContext;
    private IH5Action mH5Action;
    /**
     * Only stores the layout id and the action object; views and the controller come later through
     * init.
     */
    public H5TopBarPresenter(int layoutId, IH5Action h5Action) {
        mHeaderId = layoutId;
        mH5Action = h5Action;
    }

    public void init(Context context, WebView webview, H5TransTopBar headerLayout, NativeTopBar topbarLayout,
                     ProgressBar progressBar, ViewGroup headerView, String title) {
        // When the proxy reports the call as supported, a patch has run in its place and the body
        // is skipped; the same guard opens every method and handler below.
        if (PatchProxy.proxy(new Object[] {context, webview, headerLayout, topbarLayout, progressBar,
                headerView, title}, this, changeQuickRedirect, false, 874, new Class[]{Context.class, WebView.class,
                H5TransTopBar.class, NativeTopBar.class, ProgressBar.class, ViewGroup.class, String.class},
                void.class).isSupported) {
            return;
        }
        // The page's own context is kept: BackClick's back-to-home branch needs it as an Activity.
        mContext = context;
        mWebView = webview;
        mProgressBar = progressBar;
        mHeaderView = headerView;
        mTitle = title;
        //默认topbar的title栏的点击返回顶部事件
        topbarLayout.registerMultiClickListener(new OnMultiClick());
        mTopBarController = new TopBarController(context, headerLayout, topbarLayout, mHeaderId);
        // Each button gets its own handler; handlers read the presenter's fields at click time, so
        // a listener set after init still takes effect.
        mTopBarController.registerBackClick(new BackClick());
        mTopBarController.registerRefreshClick(new RefreshClick());
        mTopBarController.registerCloseClick(new CloseClick());
        mTopBarController.registerShareClick(new ShareClick());
        mTopBarController.registerMessageClick(new MessageClick());
        mTopBarController.registerPhoneClick(new PhoneClick());
        mTopBarController.registerCallClick(new CallClick());
        // Shows the init title before any page has started; onPageStart repeats this.
        mTopBarController.updateTitle(mTitle, "");
    }

    public void setH5ActionListener(IH5ActionListener h5ActionListener) {
        this.mActionListener = h5ActionListener;
    }

    public TopBarController getTopBarController() {
        return mTopBarController;
    }

    public void updateTopBarStyle(int style, View headerView) {
        if (PatchProxy.proxy(new Object[] {style, headerView}, this, changeQuickRedirect, false, 875,
                new Class[] {int.class, View.class}, void.class).isSupported) {
            return;
        }
        // The last two arguments are the progress bar and header stored in init, not values from
        // the caller.
        mTopBarController.updateTopBarStyle(style, headerView, mProgressBar, mHeaderView);
    }

    public void onPageStart(final String url, PullToRefreshWebView ptrWebView) {
        if (PatchProxy.proxy(new Object[] {url, ptrWebView}, this, changeQuickRedirect, false, 876,
                new Class[] {String.class, PullToRefreshWebView.class}, void.class).isSupported) {
            return;
        }
        // The style is chosen from the URL first, then the stored title is reapplied and the
        // controller's presenter cleans its icons, all in this order.
        mTopBarController.getTopBarPresenter().changeStyleFromUrl(url, ptrWebView, mProgressBar, mHeaderView);
        mTopBarController.updateTitle(mTitle, "");
        mTopBarController.getTopBarPresenter().cleanOldIcons(mContext);
    }

    public void onPageFinish(String url, PullToRefreshWebView ptrWebView) {
        if (PatchProxy.proxy(new Object[] {url, ptrWebView}, this, changeQuickRedirect, false, 877,
                new Class[] {String.class, PullToRefreshWebView.class}, void.class).isSupported) {
            return;
        }
        // Unlike onPageStart, this checks for a missing controller, so a finish that arrives
        // before init does nothing.
        if (mTopBarController != null) {
            // Makes the share entry visible after every finished load.
            mTopBarController.updateShareView(mContext, View.VISIBLE);
        }
    }

    private class OnMultiClick implements NativeTopBar.OnMultiClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void multiClick() {
            if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 882, new Class[] {},
                    void.class).isSupported) {
                return;
            }
            // Animates scrollY from the current offset to 0 over 500 ms; for example, a page
            // scrolled to 1200 returns to the top in half a second.
            ObjectAnimator animator = ObjectAnimator.ofInt(mWebView, "scrollY", mWebView.getScrollY(), 0)
                    .setDuration(500);
            animator.start();
        }
    }

    class BackClick implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 878,
                    new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The keyboard is hidden before any branch, so it also closes when the back-to-home
            // path returns early.
            ExtendUtil.hideSoftInput(mContext, mTopBarController.getBackView());
            // Back-to-home needs a listener that asks for it and a context that is an Activity;
            // that path returns without calling onBackClick.
            if (mActionListener != null && mActionListener.getIsBackHomePage() && mContext instanceof Activity) {
                if (mH5Action != null) {
                    mH5Action.backToHome((Activity) mContext);
                }
                return;
            }

            // The close button is shown once the web view has history and it isn't already
            // visible; later presses leave it as it is.
            if (mWebView.canGoBack() && !mTopBarController.isShowClose()) {
                mTopBarController.updateCloseView(View.VISIBLE);
            }
            if (mActionListener != null) {
                // Navigation itself is left to the listener; this handler never calls goBack.
                mActionListener.onBackClick();
            }
        }
    }

    class RefreshClick implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 884,
                    new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActionListener != null) {
                mActionListener.onRefresh();
            }
        }
    }

    class CloseClick implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 880,
                    new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActionListener != null) {
                mActionListener.onClose();
            }
        }
    }

    class ShareClick implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 885,
                    new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActionListener != null) {
                mActionListener.onShare();
            }
        }
    }

    class MessageClick implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 881,
                    new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActionListener != null) {
                mActionListener.onMessageClick();
            }
        }
    }

    class PhoneClick implements View.OnClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 883,
                    new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (mActionListener != null) {
                mActionListener.onPhoneCall();
            }
        }
    }

    class CallClick implements TopBarPopupWindow.OnIconClick {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onIconClick(View v, TopBarPopupWindow.IconModuleInfo info) {
            if (PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 879,
                    new Class[]{View.class, TopBarPopupWindow.IconModuleInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            // Icons with a null or empty open URL are ignored; any other URL goes to the router
            // with the page context.
            if (TextUtils.isEmpty(info.openUrl)) {
                return;
            }
            RouterUtil.resolve(mContext, info.openUrl);
        }
    }

}
