/*
 * Captures the generic type List<ImageFileUploadOutput> so Gson can decode a JSON array into that
 * list.
 */
package com.veltezo.app.manager;

import com.google.gson.reflect.TypeToken;
import com.veltezo.app.model.upload.ImageFileUploadOutput;

import java.util.List;

public class ImageUploadListToken extends TypeToken<List<ImageFileUploadOutput>> {
    final ImageUploadCallback callback;

    ImageUploadListToken(ImageUploadCallback callback) {
        this.callback = callback;
    }
}
