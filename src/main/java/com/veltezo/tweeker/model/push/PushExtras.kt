package com.veltezo.tweeker.model.push

import com.meituan.robust.ChangeQuickRedirect

/**
 * Every field is a nullable String, even totalUnreadCount, so a count arrives as text.
 */
class PushExtras {
    /**
     * 未读消息总数
     */
    var totalUnreadCount: String? = null

    /**
     * cat: sys 对应 系统消息通知
     * cat: bus 对应 商家（平台）消息通知
     */
    var cat: String? = null

    var jpUrl: String? = null

    var pushId: String? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
