/*
 * Receives the result of the multipart upload that ImageUploadManager enqueues and reports it to
 * the caller's UploadListener. A transport failure goes straight to onFailed. A response body is
 * read as JSON into BaseServerResponse, and its data field is decoded again as a list of
 * ImageFileUploadOutput.
 */
package com.veltezo.app.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import ralderel.tnobject.BaseServerResponse;

public class ImageUploadCallback implements Callback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ImageUploadManager.UploadListener listener;
    final ImageUploadManager uploader;

    ImageUploadCallback(ImageUploadManager imageUploadManager, ImageUploadManager.UploadListener uploadListener) {
        this.uploader = imageUploadManager;
        this.listener = uploadListener;
    }

    @Override // okhttp3.Callback
    public void onFailure(@NotNull Call call, @NotNull IOException iOException) {
        if (!PatchProxy.proxy(new Object[]{call, iOException}, this, changeQuickRedirect, false, 932, new Class[]{Call.class, IOException.class}, Void.TYPE).isSupported) {
            this.listener.onFailed(iOException.getMessage());
            LogUtil.e(ImageUploadManager.TAG, "upload failed :e.getLocalizedMessage() = " + iOException.getLocalizedMessage());
        }
    }

    @Override // okhttp3.Callback
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        // When the body is null the listener gets no call at all, neither success nor failure.
        if (!PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 933, new Class[]{Call.class, Response.class}, Void.TYPE).isSupported && response.body() != null) {
            try {
                // string() consumes the body, so it is read only once; the HTTP status is not
                // checked, so an error reply is parsed the same way.
                BaseServerResponse baseServerResponse = (BaseServerResponse) JsonUtil.decode(response.body().string(), BaseServerResponse.class);
                if (baseServerResponse != null) {
                    this.listener.onSuccess((List) JsonUtil.decode(baseServerResponse.data, new ImageUploadListToken(this).getType()));
                } else {
                    this.listener.onFailed("data decode error");
                }
            } catch (Exception e) {
                LogUtil.e(ImageUploadManager.TAG, "upload failed :e.getLocalizedMessage() = " + e.getMessage());
                this.listener.onFailed(e.getMessage());
            }
        }
    }
}
