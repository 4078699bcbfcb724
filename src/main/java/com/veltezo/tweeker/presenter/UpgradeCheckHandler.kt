/*
 * Passes an upgrade result, which may be null, to the view only when isNewDayFor returns true;
 * otherwise it is dropped.
 */
package com.veltezo.tweeker.presenter

import com.veltezo.tweeker.loader.CheckUpgradeLoader
import com.veltezo.tweeker.update.model.UpgradeDataInfo

/**
 * 检查更新回调
 */
class UpgradeCheckHandler internal constructor(private val presenter: MainPresenter) : CheckUpgradeLoader.UpgradeCallback {
    override fun onUpgradeResult(info: UpgradeDataInfo?) {
        if (!presenter.isNewDayFor()) return

        presenter.view?.onCheckUpgrade(info)
    }
}
