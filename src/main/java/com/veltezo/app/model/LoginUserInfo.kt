/*
 * Holds the logged-in user's state as mutable properties with defaults, plus integer constants for
 * user, owner, role and shop-state codes. Most flags are nullable Booleans starting false, and
 * most strings start empty. deviceToken is read from AppConfigLib.getToken() each time an instance
 * is constructed. The constants are plain values and nothing in the class ties them to the
 * properties, so callers compare userType, ownerType and state against them. state and shopType
 * both start at -1, outside their commented code ranges, so an unfilled instance matches none of
 * those codes.
 */
package com.veltezo.app.model

import com.meituan.robust.ChangeQuickRedirect
import com.veltezo.app.AppConfigLib

/**
 * 用户登录信息链接
 */
class LoginUserInfo {
    //用户是否登录
    var isLogin: Boolean? = false
    //用户是否是马甲身份
    var isBind: Boolean? = false
    //用户是否是自己或者自己的代理人
    var isEditSelf: Boolean? = false
    //用户是否正在编辑自己的小店
    var isEditShop: Boolean? = false
    //是否是自己本身
    var isSelf: Boolean? = false
    //用户身份：0：普通拿客用户：1：拿客导购
    var userType: Int = 0
    //用户绑定过的小店状态：0：资料未填写；1：资料待审核；2：资料驳回；3：小店正式；
    var state: Int = -1
    //用户是否被屏蔽
    var isBlocked: Boolean? = false
    //用户绑定过的小店是否可用来分销和转让，未设置传空
    var ntkShowOwnerType: Int? = 0
    //当前拿客用户Id
    var ntkUserId: String? = ""
    //当前登录用户在拿客系统中绑定的途牛用户id
    var veltezoUserId: String? = ""
    //导购伞P值
    var pValue: String? = ""
    //用户头像
    var headImage: String? = ""
    //手机号
    var phone: String? = ""
    //姓名
    var name: String? = ""
    //地址
    var address: String? = ""
    //经纬度
    var lat: String? = ""
    /**
     * Longitude pairs with lat above; both are strings, empty by default, so callers convert them
     * before using them as numbers.
     */
    var lng: String? = ""
    //拿客内容说明
    var introduction: String? = ""
    //当前拿客用户所属分销商户Id
    var spaceId: String? = ""
    //绑定旅行社用户Id
    var vUserId: String? = ""
    //Open Id
    var openId: String? = ""
    //Session Id
    var vSessionId: String? = ""
    //小店店名
    var title: String? = ""
    //当前选择的小店背景图
    var bgImage: String? = ""
    //token值
    var deviceToken: String? = AppConfigLib.getToken()
    //锁定的小店模版
    var saleShopType: Int? = 0
    //用户注册或者修改手机号成功或者自动关联用户列表时返回，true——可以变更P值
    var changePValueFlag: Boolean? = false
    //多个邀请关系不能被挖角，代表能被互被挖角
    var canInviteFlag: Boolean? = false
    //“0”表示默认渠道（国内），“1”表示华昆
    var channel: Int? = 0
    //旅行车专用
    var ntkShopInfoChangeFlag: Int? = 0
    //提示消息
    var notifyMessage: String? = ""
    //动感车专用：途牛联系电话
    var veltezoPhone: String? = ""
    //是否是导游
    var isTek: Boolean? = false
    //小店是否已经开启
    var isShopOpen: Boolean? = false
    //小店所属类型，取值见 OWNER_TYPE_*
    var ownerType: Int = 0
    //小店分销类型：1是自分销，2是可分销，3是不可分销，4是全平台
    var shopType: Int = -1

    /**
     * USER_TYPE_* values are the codes userType holds; its default 0 equals USER_TYPE_NORMAL.
     */
    companion object {
        //该账户没有关联余行销店铺
        const val USER_TYPE_NORMAL = 0
        //普通分销商
        const val USER_TYPE_ADVISER = 1
        //二次分销商
        const val USER_TYPE_SECOND_DISTRIBUTION = 2

        /**
         * OWNER_TYPE_* codes are for ownerType; its default 0 equals OWNER_TYPE_NO_LOGIN, so a
         * freshly built instance reads as not logged in.
         */
        const val OWNER_TYPE_NO_LOGIN = 0
        //途牛小店
        const val OWNER_TYPE_TOUR = 1
        //可分销可转让
        const val OWNER_TYPE_INSIDE_SALE_TAIKE = 2
        //不可分销可转让
        const val OWNER_TYPE_INSIDE_NO_SALE_TAIKE = 3
        //外部成长猫
        const val OWNER_TYPE_OUTER_TAIKE = 4
        //内部成长猫
        const val OWNER_TYPE_INSIDE_TAIKE = 5

        //可分销角色
        const val ROLE_TYPE_SALE = 1
        //不可分销角色
        const val ROLE_TYPE_NO_SALE = 2

        //正式
        const val SHOP_STATE_FORMAL = 3

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
