/*
 * Adapts FileDownloader listener events to a DownloadCallback held in a shared Ref.ObjectRef. Only
 * progress, error and completed reach the callback. Pending, connected, paused and warn only call
 * the base implementation. After error or completed the reference is set to null, so any later
 * event is ignored.
 */
package com.veltezo.app.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.veltezo.app.download.MediaDownloadHelper.DownloadCallback

import kotlin.jvm.internal.Ref

class RefDownloadListener(private val elementRef: Ref.ObjectRef<DownloadCallback?>) : FileDownloadSampleListener() {

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.pending(task, soFarBytes, totalBytes)
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.progress(task, soFarBytes, totalBytes)
        elementRef.element?.progress(soFarBytes, totalBytes)
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        super.error(task, e)
        // The reason is the task's errorCause message, or empty if there is none; the listener's
        // own throwable is passed as the second argument.
        elementRef.element?.error(task?.errorCause?.message ?: "", e)
        elementRef.element = null
    }

    override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes)

    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.paused(task, soFarBytes, totalBytes)
    }

    override fun completed(task: BaseDownloadTask?) {
        super.completed(task)
        elementRef.element?.completed(task?.targetFilePath)
        elementRef.element = null

    }

    override fun warn(task: BaseDownloadTask?) {
        super.warn(task)
    }

}
