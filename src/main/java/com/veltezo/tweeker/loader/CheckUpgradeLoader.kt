/*
 * Wraps the upgrade-check REST request as a loader callback and reports its outcome to one
 * registered listener. createLoader reads inputInfo to build the CHECK_UPGRADE request, so
 * setInputInfo must be called before the loader is created. The handlers read listener only when a
 * result arrives. A successful response passes the UpgradeDataInfo through, while an error is
 * reported as null.
 */
package com.veltezo.tweeker.loader

import android.content.Context
import android.support.v4.content.Loader
import com.veltezo.app.common.net.client.BaseLoaderCallback
import com.veltezo.app.common.net.client.RestLoader
import com.veltezo.app.common.net.model.RestRequestException
import com.veltezo.tweeker.common.ApiConfig
import com.veltezo.tweeker.update.model.CheckUpgradeInputInfo
import com.veltezo.tweeker.update.model.UpgradeDataInfo
import ralderel.tnobject.BaseServerResponse

class CheckUpgradeLoader(mContext: Context?) : BaseLoaderCallback<UpgradeDataInfo>() {
    private val context: Context? = mContext
    private var listener: CheckUpgradeLoader.UpgradeCallback? = null
    private var inputInfo: CheckUpgradeInputInfo? = null

    fun setListener(listener: CheckUpgradeLoader.UpgradeCallback?) {
        this.listener = listener
    }

    fun setInputInfo(inputInfo: CheckUpgradeInputInfo?) {
        this.inputInfo = inputInfo
    }

    public override fun createLoader(): Loader<BaseServerResponse>? {
        return RestLoader.getRequestLoader(this.context, ApiConfig.CHECK_UPGRADE, this.inputInfo)
    }

    override fun onResponse(data: UpgradeDataInfo, isFromCache: Boolean) {
        if (this.listener != null) {
            // isFromCache is ignored, so cached and fresh results reach the listener the same way.
            this.listener!!.onUpgradeChecked(data)
        }

    }

    override fun onError(error: RestRequestException) {
        if (this.listener != null) {
            // The error itself is dropped; the listener sees only null.
            this.listener!!.onUpgradeChecked(null)
        }

    }

    interface UpgradeCallback {
        fun onUpgradeChecked(data: UpgradeDataInfo?)
    }
}
