package com.veltezo.app.common.webview;

import android.app.Activity;
import android.content.Context;

/**
 * 针对h5 activity部分功能接口
 *
 */
public interface IH5Action {

    /**
     * 跳转到主页
     * @param activity
     */
    void backToHome(Activity activity);

    /**
     * 设置是否允许fling
     * @param activity
     * @param isBlock
     */
    void setBlockFling(Activity activity, boolean isBlock);

    /**
     * 打开登录页面
     */
    void startLoginActivity(Context context);

    /**
     * 从html5页面进入到搜索页面
     * @param activity
     * @param requestCode
     */
    void goToSearch(Activity activity, int requestCode);

    /**
     * 设置标题
     * @param b 是否显示 True:显示，False：不显示
     */
    void setTopBarStatus(Activity activity, boolean b);

    /**
     * 跳转至注册页面
     * @param context Context实例
     */
    void startRegistActivity(Context context);

    /**
     * 替换当前页面为目标页面
     * @param activity
     * @param url
     */
    void replaceCurrentScreen(Activity activity, String url);
}
