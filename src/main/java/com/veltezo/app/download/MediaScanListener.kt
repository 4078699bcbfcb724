/*
 * Singleton scan-completion listener that only logs the path, whether a file exists there, and the
 * Uri the scanner returned.
 */
package com.veltezo.app.download

import android.media.MediaScannerConnection
import android.net.Uri

import com.veltezo.app.Utils.LogUtil

import java.io.File

object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        LogUtil.i("LibFileDownloadUtil", "insert onScanCompleted path $path exist ${File(path).exists()} uri $uri")
    }
}
