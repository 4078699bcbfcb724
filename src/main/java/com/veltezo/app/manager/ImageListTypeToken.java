/*
 * Subclass of Gson's TypeToken that captures List<ImageFileUploadOutput> as a runtime Type; it
 * also keeps the owner callback it is given.
 */
package com.veltezo.app.manager;

import com.google.gson.reflect.TypeToken;
import com.veltezo.app.model.upload.ImageFileUploadOutput;

import java.util.List;

/**
 * TypeToken
 */
public class ImageListTypeToken extends TypeToken<List<ImageFileUploadOutput>> {

    final UploadResponseCallback owner;

    ImageListTypeToken(UploadResponseCallback owner) {
        super();
        this.owner = owner;
    }
}
