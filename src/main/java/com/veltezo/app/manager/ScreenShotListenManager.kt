package com.veltezo.app.manager

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.veltezo.app.Utils.DialogUtil
import com.veltezo.app.Utils.LogUtil

/**
 * Watches the media store while started: a new image whose path names a screenshot, taken after startListen, is
 * handed to the listener (and the tip, when set, is shown).
 */
class ScreenShotListenManager private constructor(private val context: Context) {

    interface OnScreenShotListener {
        fun onShot(imagePath: String)
    }

    companion object Factory {
        private const val TAG = "ScreenShotListen"
        private val KEYWORDS = arrayOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
                "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap",
                "screen cap", "截屏")
        private const val MAX_AGE_MS = 10_000L

        @JvmStatic
        fun newInstance(context: Context): ScreenShotListenManager {
            return ScreenShotListenManager(context.applicationContext)
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnScreenShotListener? = null
    private var shotTip: String? = null
    private var startTime = 0L
    private var lastPath: String? = null
    private var observers: List<ContentObserver> = emptyList()

    fun setOnScreenShotListener(listener: OnScreenShotListener?) {
        this.listener = listener
    }

    fun setShotTip(tip: String?) {
        shotTip = tip
    }

    fun startListen() {
        stopListen()
        startTime = System.currentTimeMillis()
        observers = listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
                .map { uri ->
                    val observer = object : ContentObserver(handler) {
                        override fun onChange(selfChange: Boolean) {
                            onMediaChanged(uri)
                        }
                    }
                    context.contentResolver.registerContentObserver(uri, true, observer)
                    observer
                }
    }

    fun stopListen() {
        observers.forEach { context.contentResolver.unregisterContentObserver(it) }
        observers = emptyList()
    }

    private fun onMediaChanged(uri: Uri) {
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN), null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    handleImage(cursor.getString(0), cursor.getLong(1))
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "query of {} failed", uri, e)
        }
    }

    private fun handleImage(path: String?, dateTaken: Long) {
        if (path == null || path == lastPath || dateTaken < startTime
                || System.currentTimeMillis() - dateTaken > MAX_AGE_MS) {
            return
        }
        val lower = path.lowercase()
        if (KEYWORDS.none { lower.contains(it) }) {
            return
        }
        lastPath = path
        if (!shotTip.isNullOrEmpty()) {
            DialogUtil.showShortPromptToast(context, shotTip)
        }
        listener?.onShot(path)
    }
}
