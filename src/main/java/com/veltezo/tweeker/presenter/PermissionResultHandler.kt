/*
 * Turns permission answers into location actions on MainPresenter: a grant sets isPaused and
 * starts locating, while a refusal resets location, alike for single and batch requests.
 */
package com.veltezo.tweeker.presenter

import com.veltezo.app.Utils.PermissionMediator

class PermissionResultHandler internal constructor(private val presenter: MainPresenter) : PermissionMediator.DefaultPermissionRequest() {
    override fun onPermissionRequest(isGranted: Boolean, permission: String) {
        // The superclass handling runs before the presenter reacts.
        super.onPermissionRequest(isGranted, permission)

        if (isGranted) {
            presenter.isPaused = true
            presenter.startLocatingFor()
        } else {
            presenter.resetLocationFor()
        }
    }

    override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onPermissionRequest(isAllGranted, permissions, grantResults)

        // One denied permission in the batch is enough to reset.
        if (isAllGranted) {
            presenter.isPaused = true
            presenter.startLocatingFor()
        } else {
            presenter.resetLocationFor()
        }
    }
}
