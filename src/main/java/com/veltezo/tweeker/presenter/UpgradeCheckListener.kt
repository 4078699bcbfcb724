/*
 * Forwards a non-null upgrade check result to the view only when the upgrade is forced or
 * shouldRemindUpgrade finds no prompt shown today.
 */
package com.veltezo.tweeker.presenter

import com.veltezo.tweeker.loader.CheckUpgradeLoader
import com.veltezo.tweeker.update.model.UpgradeDataInfo

/**
 * 检测升级回调事件
 */
internal class UpgradeCheckListener constructor(val presenter: MainPresenter) : CheckUpgradeLoader.UpgradeCallback {

    override fun onUpgradeChecked(info: UpgradeDataInfo?) {
        if (info == null) {
            return
        }
        if (info.isForceUpgrade || presenter.shouldRemindUpgrade()) {
            presenter.view?.onCheckUpgrade(info)
        }
    }

}
