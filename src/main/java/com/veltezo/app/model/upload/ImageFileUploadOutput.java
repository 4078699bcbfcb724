package com.veltezo.app.model.upload;

/**
 * Result after uploading image file.
 */
public class ImageFileUploadOutput {
    /**
     * Url of uploaded image.
     */
    public String picUrl;

    /**
     * Name of file uploaded.
     */
    public String picName;
}
