package com.veltezo.tweeker.update.model

/**
 * 更新AsyncTask任务的结果信息
 */
class UpdateInfo {
    
    /**
     * 判断安装包是否下载成功
     *
     * @return true 成功， false 失败
     */
    /**

     * 是否可以直接安装下载的安装包
     */
    var isSuccessful: Boolean = false
    
    /**
     * 下载安装包方式（true 使用DownloadManager， false 使用InputStream）
     */
    /**

     * 判断是否是使用DownloadManager下载安装包
     *
     * @return true DownloadManager， false InputStream
     */
    /**

     * 是否使用DownloadManager下载安装包
     */
    var isUseDownloadManager: Boolean = false
}
