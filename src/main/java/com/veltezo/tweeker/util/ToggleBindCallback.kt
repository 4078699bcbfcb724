/*
 * Completion callback for the userId-and-token bind request; it ignores both responses and errors.
 */
package com.veltezo.tweeker.util

import com.veltezo.app.common.net.client.BaseEnqueueCallback
import com.veltezo.app.common.net.model.RestRequestException

/**
 * userId+token绑定请求回调
 */
internal class ToggleBindCallback : BaseEnqueueCallback<Any>() {


    override fun onError(error: RestRequestException) {

    }

    override fun onResponse(data: Any?, isFromCache: Boolean) {

    }

}
