package com.veltezo.app.common.base.listener;

import android.os.Bundle;

/**
 * Called from WebLogic.onChooseShopTab with a module class, an alias and a parameter bundle.
 */
public interface WebViewRNListener {
    /**
     * RN页面跳转
     * @param moduleClass 类名
     * @param moduleName 别名
     * @param bundle 执行参数
     */
    void onShowRNPage(String moduleClass, String moduleName, Bundle bundle);
}
