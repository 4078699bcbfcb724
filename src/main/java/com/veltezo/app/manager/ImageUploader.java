/*
 * Uploads a batch of images to a given URL as one multipart POST, through one shared instance.
 * uploadImages treats each path as a Uri, loads it as a Bitmap, encodes it with BitmapUtil and
 * adds it as a "files" part under a random name that ends in the suffix from getImageSuffix. The
 * request is sent asynchronously. Its result goes to an UploadResponseCallback, which calls the
 * caller's UploadCallback with the decoded list or a failure message.
 */
package com.veltezo.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.BitmapUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.model.upload.ImageFileUploadOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 上传图片。
 */
public class ImageUploader {

    static final String tag = "a";

    private static ImageUploader instance;

    private ImageUploader() {

    }

    /**
     * Creates the single instance lazily on the first call; the second null check inside the lock
     * stops two racing threads from each creating one.
     */
    public static ImageUploader getInstance() {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 批量上传图片
     * @param context
     * @param url
     * @param imagePathList  图片地址集合
     * @param callback  callback
     */
    public void uploadImages(Context context, String url, ArrayList<String> imagePathList, UploadCallback callback) {

        MediaType jpgMediaType = MediaType.parse("image/png");
        // A new client is built on every call, and only the connect timeout is set, to 10 seconds;
        // the other timeouts keep OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS);
        okhttp3.OkHttpClient okHttpClient = builder.build();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Uri uri;
        String imageName;
        String imageSuffix;
        for (String path : imagePathList) {
            imageSuffix = getImageSuffix(path);
            imageName = "tek/image/" + UUID.randomUUID().toString() + ((imageSuffix == null) ? "" : imageSuffix);
            try {
                uri = Uri.parse(path);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                bodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"files\"; filename=\"" + imageName + "\""),
                        RequestBody.create(jpgMediaType, BitmapUtil.bitmapBytes(bitmap, true)));
            } catch (Exception e) {
                // A failed image is only logged and skipped, so the remaining images are still
                // sent.
                LogUtil.e(tag, e.toString());
            }
        }
        // If the list is empty or every image failed, build() throws IllegalStateException here
        // and the callback reports the failure.
        MultipartBody requestBody;
        try {
            requestBody = bodyBuilder.build();
        } catch (IllegalStateException e) {
            LogUtil.e(tag, e.toString());
            callback.onFailed("no image to upload");
            return;
        }
        // The session id header is read when the request is built; enqueue returns at once, and
        // the response arrives later on an OkHttp worker thread.
        Request request = new Request.Builder().header("sessionId", AppConfigLib.getSessionId())
                .url(url).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new UploadResponseCallback(this, callback));
    }

    /**
     * 获取图片后缀 (支持jpg|jpeg|png|gif|webp 格式图片，全小写或全大写)
     * @param path 图片路径
     * @return 图片后缀 (如果图片格式不支持，返回null)
     */
    private String getImageSuffix(String path) {
        // Example: "pic.v2.JPEG" matches at the final dot and returns ".JPEG", while "pic.Png"
        // finds no match and returns null.
        Pattern p = Pattern.compile("\\.(jpg|JPG|jpeg|JPEG|png|PNG|gif|GIF|webp|WEBP)$");
        Matcher m = p.matcher(path);
        if (m.find()) {
            return path.substring(m.start());
        } else {
            LogUtil.w(tag, "picture format not found, only support jpg|png|gif|webp");
            return null;
        }
    }

    /**
     * 上传图片的回调
     */
    public interface UploadCallback {

        void onSuccess(List<ImageFileUploadOutput> urlList);

        void onFailed(String failMessage);
    }

}
