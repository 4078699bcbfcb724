/*
 * Declares the contract between the H5 top bar's presenter and its view. The presenter turns icon
 * JSON and page URLs into icon lists and style numbers, and the view applies them to its widgets.
 */
package com.veltezo.app.common.webview.h5;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.veltezo.app.common.nativetopbar.TopBarPopupWindow;

import java.util.List;

public class H5TopbarContact {

    /**
     * Implemented by H5TopBarPresenter. Its icon methods end by sending its icon list to the
     * controller, changeStyleFromUrl sends a style, and its start is empty.
     */
    public interface Presenter {
        /**
         * 提供支持的icon集合内容, 含消息图标时返回 true
         */
        boolean initTopBarData(final Activity activity, String iconStr);

        /**
         * 添加图标
         */
        void addOnlyOneIcon(Context context, String type);

        /**
         * 添加图标(客户端定制化图标)
         */
        void addOnlyOneIcon(Context context, TopBarPopupWindow.IconModuleInfo icon);

        /**
         * 清除所有图标
         */
        void cleanOldIcons(Context context);

        /**
         * 根据url 修改顶部bar 的样式
         */
        void changeStyleFromUrl(String url, PullToRefreshWebView webView, ProgressBar progressBar, ViewGroup topBar);

        void start();
    }

    public interface TopBarView {
        /**
         * 修改顶部bar 的样式
         *
         * @param style             样式类型
         */
        void updateTopBarStyle(int style, View webView, ProgressBar progressBar, ViewGroup container);

        void updateTitle(String title, String subTitle);
        String getTitle();
        /**
         * 设置presenter
         */
        void setPresenter(Presenter presenter);

        void updateRefreshView(Context context, int visibility);
        void updateShareView(Context context, int visibility);
        void updateSearchView(Context context, int visibility);
        void forceUpdateShareView(Context context, boolean isShow);
        void updateCloseView(int visibility);
        void updateTopBar(int visibility);
        void updateMessageRed(int visibility);
        void updateMessage(Context context, int count);

        /**
         * Receives the full ordered icon list rather than a change; H5TopBarPresenter passes its
         * own list with the close icon first.
         */
        void showCommonIconData(List<TopBarPopupWindow.IconModuleInfo> datas);
    }
}
