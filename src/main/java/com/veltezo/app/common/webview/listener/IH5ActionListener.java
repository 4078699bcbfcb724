/*
 * Callbacks a host implements to react to actions from web page content: refresh, share, phone
 * call, navigation and closing, title and top-bar updates, page back/forward/loading status, and
 * timing reports passed as H5BridgeHandler.ElapseTime.
 */
package com.veltezo.app.common.webview.listener;

import com.veltezo.app.common.webview.H5BridgeHandler;

public interface IH5ActionListener {

    void onRefresh();

    void onShare();

    void onPhoneCall();

    void onMessageClick();

    void onBackClick();

    void onClose();

    /**
     * Paired with getIsBackHomePage, so each implementer keeps this flag as its own state.
     */
    void setIsBackHomePage(boolean isBackHomePage);

    boolean getIsBackHomePage();

    void onTaskOkClose();

    void onMagicLoaded(String jsonSring);

    void elapseTime(H5BridgeHandler.ElapseTime response);

    void onChooseShopTab(String callbackId);

    /**
     * 更新url bar 通用方法
     */
    void updateTitleFromUrl(String url, String title, String webViewTitle);

    void onWebPageStatusChanged(boolean canGoBack, boolean canGoForward, boolean isLoading);

    /**
     * js 调整topbar样式
     * @param topbarStyle topbar 样式
     */
    void updateTopBarStyleByJs(int topbarStyle);

}
