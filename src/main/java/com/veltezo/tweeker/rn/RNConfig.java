/*
 * Holds constants and two mutable static settings for loading and updating React Native bundles.
 * These cover file and directory names, script source types, update types, update error codes and
 * result codes, APM event names, container keys, and event names passed between native code and
 * RN. Only USE_RELEASE_BUNDLE and sRNPath are non-final and can change at runtime.
 */
package com.veltezo.tweeker.rn;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.File;

/**
 * RN配置
 */
public class RNConfig {

    // debug包是否使用线上的bundle
    public static boolean USE_RELEASE_BUNDLE = false;

    // RN配置
    public static final String RN_INIT_THREAD_NAME = "rn_init_thread";

    /**
     * release默认路径
     */
    public static String sRNPath = Environment.getExternalStorageDirectory() + File.separator + "rn";

    /**
     * Has the same value as the folder at the end of the default sRNPath, but sRNPath does not use
     * this constant.
     */
    public static final String RN_DIR_NAME = "rn";
    public static final String RN_FILE_END_NAME = ".zip";
    public static final String RN_BUNDLE_DIR_NAME = "bundles";
    public static final String RN_BUNDLE_FILE_NAME = "bundles.zip";


    public static final String RN_VERSION_FILE_NAME = "rn.version";

    /**
     * Ends with the separator, for example "bundles/", so a file name can be appended directly.
     */
    public static final String BUNDLE_DIR = RN_BUNDLE_DIR_NAME + File.separator;
    public static final String DEBUG_BUNDLE_DIR = "debugBundles" + File.separator;
    /**
     * A relative path made of a folder and a file, for example "common/common.bundle".
     */
    public static final String COMMON_INDEX = "common" + File.separator + "common.bundle";

    /**
     * Holds only the extension, unlike DEBUG_MODULE_INDEX, which is a full file name.
     */
    public static final String MODULE_INDEX = ".bundle";
    public static final String DEBUG_MODULE_INDEX = "index.android.bundle";

    /**
     * This is DEBUG_MODULE_INDEX without its ".bundle" ending.
     */
    public static final String DEBUG_JS_MAIN_MODULE_NAME = "index.android";

    public enum ScriptType {
        ASSET, // assets文件中读取bundle文件
        FILE; // 解析下载后的bundle文件

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    // 更新类型
    public interface UpdateType {
        public static final int FULL = 0; // 全量更新
        public static final int PATCH = 1; // 差量更新
    }

    // 更新成功异常码
    public interface UpdateReleaseErrorCode {
        //更新补丁文件hash校验失败
        int RN_UPDATE_PATCH_VERIFY_FAILED = 1;
        //补丁文件下载失败
        int RN_UPDATE_DOWNLOAD_FAILED = 2;
        //合并bundle文件失败
        int RN_UPDATE_MERGE_BUNDLE_FAILED = 3;
        //解压失败
        int RN_UPDATE_UNZIP_FAILED = 4;

    }

    // 成功状态码
    public interface ErrorCode {
        /**
         * These values are separate from UpdateReleaseErrorCode, whose codes run from 1 to 4, so 0
         * is free to mean success.
         */
        int SUCCESS = 0;
        int NOT_FOUND = 404;
        int SHARE_FAIL = 500;
    }

    /**
     * Event names reported to APM for unzipping, updating, loading, recreating the context, load
     * failure and clearing unzipped files.
     */
    public interface ApmEventName {
        String RN_NEW_ALL_UNZIP = "NewReactNativeAllUnZip";
        String RN_NEW_UPDATE = "NewReactNative";
        String RN_NEW_LOAD = "NewReactNativeLoad";
        String RN_RECREATE = "ReactNative-recreate-context";
        String RN_LOAD_FAIL = "ReactNative-load-fail";
        String RN_CLEAR_FILE = "ReactNative-clear-unzip-file";
    }

    /**
     * RN容器初始化相关
     */
    public static final String RN_COMPONENT_NAME = "rctModuleName";// rn组件名称
    public static final String RN_COMPONENT_PARAMS = "rctModuleParams";// rn组件参数
    public static final String RN_COMPONENT_MODULE = "rctModule";// rn组件回调接口


    public interface RNEventConstant {
        //原生到RN事件
        //用户信息变化
        String EVENT_NAME_USER_INFO_CHANGED = "userInfoChanged";
        //用户信息改变的类型
        String EVENT_PARAM_USER_INFO_TYPE = "type";
        //用户登录状态变化
        String EVENT_NAME_LOGIN_STATUS_CHANGED = "loginStatusChanged";
        String EVENT_PARAM_LOGINSTATUS = "loginStatus";
        // 返回时刷新消息页面
        String EVENT_REFRESH_MESSAGE_PAGE = "tekMessageTabRefresh";
        // 返回时刷新店铺页面
        String EVENT_REFRESH_SHOP_PAGE = "tekShopTabRefresh";
        // 图片选择完成
        String EVENT_IMAGE_SELECT_COMPLETE = "selectComplete";
        // 城市选择
        String EVENT_CITY_SELECT = "citySelect";

        // RN上层
        // 登录成功
        String EVENT_LOGIN_SUCCESS = "tekLoginSuccess";
        // 个人信息更新
        String EVENT_UPDATE_INFO_SUCCESS = "tekUpdateWechatInfoSuccess";
        /**
         * The four names share the TEKVIDEOPAUSE prefix, followed by a page part and a sub-page
         * part, for example HOME_HOME.
         */
        String EVENT_VIDEO_MESSAGE = "TEKVIDEOPAUSE_MESSAGE_MESSAGE"; // 消息界面
        String EVENT_VIDEO_MESSAGE_TASK = "TEKVIDEOPAUSE_MESSAGE_TASKMSG"; // 任务消息界面
        String EVENT_VIDEO_HOME = "TEKVIDEOPAUSE_HOME_HOME"; // 首页
        String EVENT_VIDEO_DETAIL_MATERIAL = "TEKVIDEOPAUSE_DETAIL_MATERIALSEH"; // 素材搜索介入
    }
}
