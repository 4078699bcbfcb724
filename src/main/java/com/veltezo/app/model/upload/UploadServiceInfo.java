package com.veltezo.app.model.upload;

/**
 * Upload service settings. Each field stays null unless it is set.
 */
public class UploadServiceInfo {
    /**
     * Token for the uploading service.
     */
    public String token;

    /**
     * Type of SDK.
     */
    public String sdkType;

    /**
     * Domain.
     */
    public String domain;
}
