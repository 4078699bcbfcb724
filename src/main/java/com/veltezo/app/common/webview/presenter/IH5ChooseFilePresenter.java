/*
 * Declares file and video capture for web pages: the Uri[] callbacks match
 * WebChromeClient.onShowFileChooser, the single-Uri ones the older chooser path, and the two
 * handle methods take activity results.
 */
package com.veltezo.app.common.webview.presenter;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 关于相机的的操作等。
 */

public interface IH5ChooseFilePresenter {

    void handleChooseResult(int requestCode , int resultCode, Intent data);

    void handleVideoResult(int requestCode, int resultCode, Intent data);

    void showFileChoose(ValueCallback<Uri[]> filePathCallback, String fileChooseParams, String acceptType);

    void startFileChooser(ValueCallback<Uri> uploadMsg, String fileChooseParams, String acceptType);

    void showRecordVideo(ValueCallback<Uri[]> filePathCallback);

    void startRecordVideo(ValueCallback<Uri> uploadMsg);
}
