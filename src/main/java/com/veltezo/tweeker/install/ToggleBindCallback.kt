/*
 * Callback for the toggleBindUserIdToken request; both handlers are empty, so any response or
 * error is ignored.
 */
package com.veltezo.tweeker.install

import com.veltezo.app.common.net.client.BaseEnqueueCallback
import com.veltezo.app.common.net.model.RestRequestException

class ToggleBindCallback internal constructor() : BaseEnqueueCallback<Any>() {

    override fun onResponse(output: Any, isLocal: Boolean) {
    }

    override fun onError(exception: RestRequestException) {
    }

}
