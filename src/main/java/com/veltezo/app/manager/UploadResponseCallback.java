/*
 * Takes the outcome of the asynchronous upload request and turns it into calls on the caller's
 * UploadCallback. Network errors and non-success HTTP codes become onFailed. A successful body is
 * read as a string and decoded as a BaseServerResponse, and its data field is then decoded again
 * into a list of ImageFileUploadOutput for onSuccess. An exception from either decoding step is
 * caught and reported through onFailed.
 */
package com.veltezo.app.manager;

import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.model.upload.ImageFileUploadOutput;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import ralderel.tnobject.BaseServerResponse;

public class UploadResponseCallback implements Callback {

    final ImageUploader.UploadCallback callback;
    final ImageUploader uploader;

    UploadResponseCallback(ImageUploader imageUploader, ImageUploader.UploadCallback callback) {
        uploader = imageUploader;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        // The IOException message is passed on as it is and may be null.
        callback.onFailed(e.getMessage());
        LogUtil.e(ImageUploader.tag, "upload failed :e.getLocalizedMessage() = " + e.getLocalizedMessage());
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        // A non-success HTTP status is reported as a failure, and when the body is null neither
        // callback method is called.
        if (!response.isSuccessful()) {
            LogUtil.e(ImageUploader.tag, "upload failed :response.code() = " + response.code());
            callback.onFailed("HTTP " + response.code());
            response.close();
            return;
        }
        if (response.body() != null) {
            try {
                // string() reads the whole body and closes it, so the body can be read only once.
                String responseString = response.body().string();
                BaseServerResponse baseServerResponse = JsonUtil.decode(responseString, BaseServerResponse.class);
                List<ImageFileUploadOutput> imageFileUploadOutputList;
                if (baseServerResponse != null) {
                    // The ImageListTypeToken supplies the generic List<ImageFileUploadOutput>
                    // type, which a plain class literal cannot express.
                    imageFileUploadOutputList = JsonUtil.decode(baseServerResponse.data, new ImageListTypeToken(this).getType());
                    callback.onSuccess(imageFileUploadOutputList);
                } else {
                    callback.onFailed("data decode error");
                }
            } catch (Exception e) {
                LogUtil.e(ImageUploader.tag, "upload failed :e.getLocalizedMessage() = " + e.getMessage());
                callback.onFailed(e.getMessage());
            }

        }
    }
}
