/*
 * Builds one multipart POST from a list of image URIs and sends it asynchronously, handing the
 * reply to ImageUploadCallback. Each URI is loaded as a bitmap through the ContentResolver, turned
 * into bytes and added as a "files" part with a random file name. URIs that fail to load are
 * logged and skipped. The instance comes from getInstance, and results reach the caller only
 * through UploadListener.
 */
package com.veltezo.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.BitmapUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.model.upload.ImageFileUploadOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ImageUploadManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static ImageUploadManager sInstance;
    static final String TAG = ImageUploadManager.class.getSimpleName();

    private ImageUploadManager() {
    }

    /**
     * Lazy singleton: the unlocked check returns early, and the check inside the lock keeps two
     * racing threads from each creating an instance.
     */
    public static ImageUploadManager getInstance() {
        ImageUploadManager imageUploadManager;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 929, new Class[0], ImageUploadManager.class);
        if (proxy.isSupported) {
            return (ImageUploadManager) proxy.result;
        }
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ImageUploadManager.class) {
            if (sInstance == null) {
                sInstance = new ImageUploadManager();
            }
            imageUploadManager = sInstance;
        }
        return imageUploadManager;
    }

    public void uploadImages(Context context, String targetUrl, ArrayList<String> imagePathList, UploadListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, targetUrl, imagePathList, listener}, this, changeQuickRedirect, false, 930, new Class[]{Context.class, String.class, ArrayList.class, UploadListener.class}, Void.TYPE).isSupported) {
            // Every part is labelled image/png whatever the file suffix says.
            MediaType parse = MediaType.parse("image/png");
            // A fresh client is built on each call, with only a ten-second connect timeout set.
            OkHttpClient build = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).build();
            MultipartBody.Builder type = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean hasPart = false;
            Iterator<String> it = imagePathList.iterator();
            while (it.hasNext()) {
                String next = it.next();
                String imageSuffix = getImageSuffix(next);
                String str = "tek/image/" + UUID.randomUUID().toString() + (imageSuffix == null ? "" : imageSuffix);
                try {
                    type.addPart(Headers.of("Content-Disposition", "form-data; name=\"files\"; filename=\"" + str + "\""), RequestBody.create(parse, BitmapUtil.bitmapBytes(MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(next)), true)));
                    hasPart = true;
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
            // When no part was added nothing is sent and the listener is told at once. Otherwise
            // the callback runs on an OkHttp thread.
            if (!hasPart) {
                listener.onFailed("no image could be loaded");
                return;
            }
            // The request carries the session id from AppConfigLib in a sessionId header and posts
            // to targetUrl as given.
            build.newCall(new Request.Builder().header("sessionId", AppConfigLib.getSessionId()).url(targetUrl).post(type.build()).build()).enqueue(new ImageUploadCallback(this, listener));
        }
    }

    private String getImageSuffix(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 931, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The suffix must end the string and be all lower or all upper case, so "a.Jpg" or
        // "a.png?x=1" returns null.
        Matcher matcher = Pattern.compile("\\.(jpg|JPG|jpeg|JPEG|png|PNG|gif|GIF|webp|WEBP)$").matcher(filePath);
        if (matcher.find()) {
            // matcher.start() points at the dot, so the returned suffix keeps it.
            return filePath.substring(matcher.start());
        }
        LogUtil.w(TAG, "picture format not found, only support jpg|png|gif|webp");
        return null;
    }

    /**
     * Receives either an error message or the list of results decoded from the server reply.
     */
    public interface UploadListener {
        void onFailed(String error);

        void onSuccess(List<ImageFileUploadOutput> success);
    }
}
