/*
 * Runnable that defers the upgrade check, skipping it once checkAttached fails.
 */
package com.veltezo.tweeker.presenter

/**
 * Presenter仍可用时检查更新
 */
class MainInitTask internal constructor(private val presenter: MainPresenter) : Runnable {
    override fun run() {
        if (presenter.checkAttached()) {
            presenter.checkUpgradeFor()
        }
    }
}
