/*
 * Builds local paths for downloaded media, starts downloads through FileDownloader and asks the
 * system media scanner to index a finished file. startDownload wraps the caller's DownloadCallback
 * in a Ref.ObjectRef that it shares with RefDownloadListener, which relays events to it.
 * scanMediaFile is a separate call, and its result goes to MediaScanListener.
 */
package com.veltezo.app.download

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.text.TextUtils

import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.veltezo.app.Utils.FileUtil
import com.veltezo.app.Utils.StringUtil

import java.io.File

import kotlin.jvm.internal.Ref

object MediaDownloadHelper {

    interface DownloadCallback{
        fun error(reason: String?, e: Throwable?)
        fun progress(soFarBytes: Int, totalBytes: Int)
        fun completed(targetFilePath: String?)
    }

    private val videoDirName = "videos"

    fun getVideoDirName() = videoDirName

    private val imageDirName = "images"

    private val videoSuffix = ".mp4"

    fun getVideoSuffix() = videoSuffix

    fun holdDownloadContext(context: Context?) {
        FileDownloadHelper.holdContext(context)
    }


    /**
     * Example: with no DCIM/Camera folder, fileType "videos" and suffix ".mp4" give
     * <root>/videos/tweeker<millis>.mp4. If DCIM/Camera exists, fileType is ignored and the file
     * goes there. A non-empty fileName replaces the generated name, and fileSuffix is not
     * appended.
     */
    fun buildFilePath(fileType: String, fileSuffix: String, fileName: String = ""): String {
        //默认为 Tweeker 文件根目录/fileType/
        var filePath = "${FileUtil.getTweekerFileRootPath()}${File.separator}${fileType}${File.separator}"
        // 若存在 DCIM/Camera 目录则改用它
        // 确保文件可以被系统相册扫描到
        val dirPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        //DCIM 公共目录的绝对路径
        val folderPath: String = dirPublic.absolutePath
        //DCIM/Camera 存在时定义为下载路径，同时需要通知多媒体库更新
        val videoCacheFolder = File(folderPath, "Camera")
        if (videoCacheFolder.exists()) {
            filePath = videoCacheFolder.absolutePath + File.separator
        }
        return if (TextUtils.isEmpty(fileName)) {
            "${filePath}tweeker${System.currentTimeMillis()}$fileSuffix"
        } else {
            "${filePath}${fileName}"
        }
    }

    /**
     * Returns the task id from start(), or -1 when the URL or target path is null or empty; in
     * that case the callback is never called.
     */
    fun startDownload(sourceFileUrl: String?, targetFilePath: String?, forceReDownload: Boolean, tag: Any?, callback: DownloadCallback?): Int {
        var pendingCallback = callback
        if (StringUtil.isAllNotNullOrEmpty(sourceFileUrl, targetFilePath)) {
           return  FileDownloader.getImpl().create(sourceFileUrl)
                    .setPath(targetFilePath, forceReDownload)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setTag(tag).setListener(RefDownloadListener(Ref.ObjectRef<DownloadCallback?>().apply {
                       // The callback is boxed in a mutable reference so the listener can null it
                       // out after a terminal event.
                       element = pendingCallback
                   })).start()
        }
        return -1
    }

    /**
     * 通知系统媒体库扫描该视频文件，扫描完成后即可在相册中看见这个视频。
     */
    fun scanMediaFile(targetFilePath: String?, context: Context?) {
        // Nothing is scanned for an empty path or a null context; the file is always submitted as
        // video/mp4.
        if (!TextUtils.isEmpty(targetFilePath) && context != null) {
            MediaScannerConnection.scanFile(context, arrayOf(targetFilePath),
                    arrayOf("video/mp4"),
                    MediaScanListener)
        }
    }
}
