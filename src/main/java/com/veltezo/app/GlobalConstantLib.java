/*
 * Holds app-wide constants: broadcast action names and the permission, time spans in milliseconds,
 * a city code, the FileProvider authority and asset paths for animation files.
 */
package com.veltezo.app;

import java.io.File;

/**
 * TOUCH项目全局常量
 */
public class GlobalConstantLib {

    public static final String SET_MULTI_WINDOW_STATUS = "onMultiWindowsStatusChange";

    /**
     * 60,000 ms.
     */
    public static final long ONE_MINUTE = 1000 * 60; // 一分钟
    /**
     * 86,400,000 ms; the int product is below 2^31, so it does not overflow before it is widened
     * to long.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24; // 一天

    public static final int SEND_COUNT = 3;

    /**
     * 首页广播starategy
     */
    public static final String ACTION_APP_BACK_FOREGROUND = "action_app_back_foreground";
    public static final String ACTION_APP_GO_BACKGROUND = "action_app_go_background";

    /**
     * app的广播
     */
    public static final String BROAD_CAST_PERMISSION = "com.veltezo.app.permissions.VELTEZO_BROADCAST";

    /**
     * H5页面统计域名
     */
    public static final String H5_TA_URL = "h5_ta_url";

    /**
     * 上海的城市code
     */
    public static final int CITY_CODE_SHANGHAI = 2500;

    /**
     * FileProvider authorities
     */
    public static final String FILE_PROVIDER_AUTH = "com.veltezo.tweeker.fileprovider";

    /**
     * Asset中动画文件路径
     */
    public interface AnimationPaths {

        /**
         * File.separator is "/" on Android, giving "anim/pull_green.json" relative to the assets
         * root.
         */
        String PULL_GREEN_ANIM = "anim" + File.separator + "pull_green.json";

        String PULL_REFRESH_GREEN_ANIM = "anim" + File.separator + "pull_refresh_green.json";

        String PULL_WHITE_ANIM = "anim" +File.separator+ "pull_white.json";

        String LOADING_DIALOG_ANIM = "anim" + File.separator + "loading_dialog.json";

        /**
         * Resolves to the same file as LOADING_DIALOG_ANIM.
         */
        String LOADING_DIALOG_ANIM_ALT = "anim" + File.separator + "loading_dialog.json";

        String EMPTY_LOADING_ANIM = "anim" + File.separator + "empty_loading.json";
    }
}
