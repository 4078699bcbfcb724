/*
 * Defines the fixed keys and codes shared by Flutter and RN slot messages: method-channel argument
 * names, RN component keys, integer result codes and event names. Nothing is computed here, and
 * only changeQuickRedirect can change, starting as null.
 */
package com.veltezo.app.flutter

import com.meituan.robust.ChangeQuickRedirect

/**
 * Flutter 槽件静态数据和常量配置信息
 */
object FlutterConfig {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Flutter 方法通道传递的参数名称
     */
    val FLUTTER_MODULE_NAME = "pageName"
    /**
     * These are plain val rather than const, so Java callers reach them through getters on
     * FlutterConfig.INSTANCE, not as static fields.
     */
    val FLUTTER_MODULE_PARAMS = "params"

    /**
     * RN 槽件规范 增加 params 作为槽件的参数
     */
    interface RNConstant {
        /**
         * Kotlin reads these as RNConstant.RN_COMPONENT_NAME, while Java goes through
         * RNConstant.Companion getters; the interfaces below work the same way.
         */
        companion object {

            /**
             * rn 组件名称
             */
            val RN_COMPONENT_NAME = "rctModuleName"

            /**
             * rn 组件模块
             */
            val RN_COMPONENT_MODULE = "rctModule"

            /**
             * rn 组件参数
             */
            val RN_COMPONENT_PARAMS = "rctModuleParams"
        }
    }

    interface ErrorCode {
        companion object {

            /**
             * 正常执行
             */
            val SUCCESS = 0
            val SHARE_FAIL = 500
            /**
             * 地址不存在
             */
            val NOT_FOUND = 404
        }
    }

    interface EventConstant {
        companion object {

            /**
             * 选择城市指令
             */
            val EVENT_CITY_SELECT = "citySelect"
            /* Flutter 退出登录成功的广播指令 */
            val EVENT_LOGOUT_SUCCESS = "tekLogOutSuccess"

            /**
             * 页面渲染通知
             */
            val EVENT_PAGE_RENDER = "TNPageRenderNotification"
            val EVENT_FLUTTER_EXCEPTION = "TNFlutterExceptionNotification"
            val EVENT_ACTIVITY_SWITCH_OUTSIDE_TABKEY = "TNActivitySwitchOutsideTabKey"
        }
    }
}
