/*
 * Loads an image through the Fresco pipeline and reports the outcome to one listener: a bitmap
 * copy for OnBitmapLoadListener, the cached file for OnBitmapFileListener, or onBitmapLoadFail.
 * Each of the three loaders stores the listener, builds an ImageRequest, lazily creates its own
 * static ImagePipelineConfig, initializes Fresco with it and subscribes this object on the
 * UI-thread executor. Fresco then calls onNewResultImpl or onFailureImpl, which notify the
 * listener and clear it. An instance holds a single listener, url and context, so a new load
 * replaces the previous load's state, and releaseDownload mutes a pending one.
 */
package com.veltezo.app.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.imagecache.FrescoCacheConfig;
import com.veltezo.appcatch.AppInfoOperateProvider;

import java.io.File;

public class BigImageDownloadUtil extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = "BigImageDownloadUtil";
    /**
     * Passed as the third ResizeOptions argument, the maximum bitmap size, on every resized
     * request.
     */
    private static final int MAX_DOWNLOAD_IMAGE_SIZE = 20480;
    /**
     * Each config is built once, on first use of its loader, and then shared by all instances;
     * they differ in their downsampling and network resize settings.
     */
    private static ImagePipelineConfig mNormalImageConfig = null;
    private static ImagePipelineConfig mNetworkImageConfig = null;
    private static ImagePipelineConfig mLocalImageConfig = null;

    /**
     * Url of the last network load; onNewResultImpl rebuilds the file-cache key from its https
     * form.
     */
    private String mUrl;
    private OnImageLoadListener mImageDownloadListener;
    /**
     * Holds the application context; the loaders and onNewResultImpl both read it.
     */
    private Context mContext;

    /**
     * With the listener gone, a later result or failure delivers nothing, though the subscription
     * itself stays in place.
     */
    public void releaseDownload() {
        mImageDownloadListener = null;
    }

    public void loadImageForListener(Context context, String url, OnImageLoadListener imageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{context, url, imageDownloadListener}, this, changeQuickRedirect, false, 1379, new Class[]{Context.class, String.class, OnImageLoadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // mUrl is set even when the load returns early. The file lookup in onNewResultImpl keys
        // the cache by the https form of this url, not by the webp form.
        mUrl = url;
        // Without a context the listener is never stored, so it is never called back.
        if (context == null) {
            return;
        }
        // http urls are converted to https before parsing, and a null conversion ends the load
        // silently.
        String httpsUrl = ExtendUtil.convertHttpToHttps(url);
        Uri uri = httpsUrl == null ? null : Uri.parse(httpsUrl);
        if (uri == null) {
            return;
        }
        // Only bitmap listeners get the webp rewrite; requests for a file listener keep the https
        // url.
        if (ExtendUtil.shouldConvertToWebp(uri.toString()) && (imageDownloadListener instanceof OnBitmapLoadListener)) {
            uri = Uri.parse(ExtendUtil.getWebpImage(uri.toString()));
        }
        // mContext must be set before the private overload runs, since it builds its pipeline
        // config from mContext.
        mContext = context.getApplicationContext();
        loadImageForListener(uri, imageDownloadListener);
    }

    public void loadNormalImageForListener(Context context, String url, int size, OnImageLoadListener imageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{context, url, new Integer(size), imageDownloadListener}, this, changeQuickRedirect, false, 1380, new Class[]{Context.class, String.class, Integer.TYPE, OnImageLoadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        mUrl = url;
        if (context == null) {
            return;
        }
        mContext = context.getApplicationContext();
        String httpsUrl = ExtendUtil.convertHttpToHttps(url);
        Uri uri = httpsUrl == null ? null : Uri.parse(httpsUrl);
        if (uri == null) {
            return;
        }
        mImageDownloadListener = imageDownloadListener;
        // size serves as both resize width and height, so 300 asks for a 300 by 300 resize; size 0
        // leaves the sizing to getImageRequest.
        ImageRequest imageRequest = getImageRequest(uri, size);
        if (imageRequest == null) {
            return;
        }

        // Downsampling and network resize/rotate are on here, so the square size from
        // getImageRequest can shrink the downloaded image.
        if (mNormalImageConfig == null) {
            mNormalImageConfig = ImagePipelineConfig.newBuilder(mContext)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setDownsampleEnabled(true)
                    .setMainDiskCacheConfig(FrescoCacheConfig.createDiskCacheConfig(mContext))
                    .setMemoryTrimmableRegistry(FrescoCacheConfig.createMemoryTrimmableRegistry())
                    .setResizeAndRotateEnabledForNetwork(true).build();
        }
        // Fresco.initialize runs on every load with this loader's config, before the pipeline
        // below is obtained.
        Fresco.initialize(mContext, mNormalImageConfig);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
        // Callbacks run on the UI thread through the immediate executor, so listeners can update
        // views directly.
        dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Unlike the network loaders, this one stores the listener before any null check and leaves
     * mUrl untouched.
     */
    public void loadLocalImageForListener(Context context, Uri uri, OnImageLoadListener imageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{context, uri, imageDownloadListener}, this, changeQuickRedirect, false, 1381, new Class[]{Context.class, Uri.class, OnImageLoadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        mImageDownloadListener = imageDownloadListener;
        // maxWidth 0 lets getImageRequest size the request from the file's own bounds.
        ImageRequest imageRequest = getImageRequest(uri, 0);
        if (imageRequest == null || context == null) {
            return;
        }
        mContext = context.getApplicationContext();
        // Downsampling is off for local images, unlike in the two network configs.
        if (mLocalImageConfig == null) {
            mLocalImageConfig = ImagePipelineConfig.newBuilder(mContext)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setMainDiskCacheConfig(FrescoCacheConfig.createDiskCacheConfig(mContext))
                    .setMemoryTrimmableRegistry(FrescoCacheConfig.createMemoryTrimmableRegistry())
                    .setDownsampleEnabled(false)
                    .build();
        }
        Fresco.initialize(mContext, mLocalImageConfig);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
        dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
    }

    private ImageRequest getImageRequest(Uri uri, int maxWidth) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri, new Integer(maxWidth)}, this, changeQuickRedirect, false, 1382, new Class[]{Uri.class, Integer.TYPE}, ImageRequest.class);
        if (result.isSupported) {
            return (ImageRequest) result.result;
        }
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded, which fills outWidth and outHeight without allocating pixels,
        // so decodeFile normally returns null.
        options.inJustDecodeBounds = true;
        String url = uri.toString();
        if (url.startsWith("file://")) {
            url = url.replace("file://", "");
            Bitmap bitmap = BitmapFactory.decodeFile(url, options);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        int width = options.outWidth;
        int height = options.outHeight;
        // A positive maxWidth overrides both sides and gives a square, so 300 on a 4000 by 3000
        // file yields ResizeOptions(300, 300, 20480); with maxWidth 0 the file keeps its 4000 by
        // 3000 bounds.
        if (maxWidth > 0) {
            width = maxWidth;
        }
        height = maxWidth > 0 ? maxWidth : height;
        // If either side is not positive, for example when no bounds were read and maxWidth is 0,
        // the request is built without resize options.
        if (width > 0 && height > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(width, height, MAX_DOWNLOAD_IMAGE_SIZE);
            return ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .build();
        }
        return ImageRequest.fromUri(uri);
    }

    /**
     * Relies on mContext being set by the caller; this path turns on progressive rendering and
     * adds no resize options.
     */
    private void loadImageForListener(Uri uri, OnImageLoadListener imageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{uri, imageDownloadListener}, this, changeQuickRedirect, false, 1383, new Class[]{Uri.class, OnImageLoadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        mImageDownloadListener = imageDownloadListener;
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        if (mNetworkImageConfig == null) {
            mNetworkImageConfig = ImagePipelineConfig.newBuilder(mContext)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setDownsampleEnabled(true)
                    .setMainDiskCacheConfig(FrescoCacheConfig.createDiskCacheConfig(mContext))
                    .setMemoryTrimmableRegistry(FrescoCacheConfig.createMemoryTrimmableRegistry())
                    .setResizeAndRotateEnabledForNetwork(false).build();
        }
        Fresco.initialize(mContext, mNetworkImageConfig);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
        dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 1384, new Class[]{DataSource.class}, Void.TYPE).isSupported) {
            return;
        }
        // Intermediate progressive results are ignored, so only the final result reaches the
        // listener.
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        // A null result returns before the try, which leaves the listener set.
        if (imageReference == null) {
            return;
        }
        try {
            if (mImageDownloadListener != null) {
                if (mImageDownloadListener instanceof OnBitmapLoadListener) {
                    // Only static bitmaps are delivered; any other image counts as a failure.
                    CloseableImage image = imageReference.get();
                    if (image instanceof CloseableStaticBitmap) {
                        // The bitmap is copied as a mutable RGB_565 bitmap because the reference
                        // is closed in finally, so the listener owns the copy.
                        CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                        ((OnBitmapLoadListener) mImageDownloadListener).onBitmapLoaded(closeableStaticBitmap.getUnderlyingBitmap().copy(Bitmap.Config.RGB_565, true));
                    } else {
                        mImageDownloadListener.onBitmapLoadFail();
                    }
                } else if (mImageDownloadListener instanceof OnBitmapFileListener) {
                    // The encoded cache key is rebuilt from the https form of mUrl, and the main
                    // disk cache is searched before the small-image cache.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(ExtendUtil.convertHttpToHttps(mUrl)), mContext);
                    File tmpFile = null;
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                        if (binaryResource != null) {
                            // The cast expects the file caches to return a FileBinaryResource; any
                            // other type throws and ends up in the catch below.
                            tmpFile = ((FileBinaryResource) binaryResource).getFile();
                        }
                    } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                        BinaryResource binaryResource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                        if (binaryResource != null) {
                            tmpFile = ((FileBinaryResource) binaryResource).getFile();
                        }
                    }
                    if (tmpFile != null) {
                        ((OnBitmapFileListener) mImageDownloadListener).onBitmapLoaded(tmpFile);
                    } else {
                        mImageDownloadListener.onBitmapLoadFail();
                    }
                }
            }
        } catch (Exception e) {
            // An exception while delivering is logged, saved through the crash provider and
            // reported to the listener as a failure.
            LogUtil.e(TAG, "Get bitmap failed. {}", e.getMessage());
            AppInfoOperateProvider.getInstance().saveCrashToFile(new Throwable(e.getMessage()), TAG);
            mImageDownloadListener.onBitmapLoadFail();
        } finally {
            // Runs on every path through the try: it releases the data source and image reference,
            // and clearing the listener means each load notifies it at most once.
            dataSource.close();
            CloseableReference.closeSafely(imageReference);
            mImageDownloadListener = null;
        }
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 1385, new Class[]{DataSource.class}, Void.TYPE).isSupported) {
            return;
        }
        String causeStr = "";
        // Only the nested cause is recorded, and if the data source, its failure cause or that
        // cause's own cause is null, an empty string is logged.
        if (dataSource != null && dataSource.getFailureCause() != null && dataSource.getFailureCause().getCause() != null) {
            causeStr = dataSource.getFailureCause().getCause().toString();
        }
        LogUtil.e(TAG, "load image failed reason = " + causeStr);
        AppInfoOperateProvider.getInstance().saveCrashToFile(new Throwable(causeStr), TAG);
        // As after a result, the listener hears of the failure once and is then dropped.
        if (mImageDownloadListener != null) {
            mImageDownloadListener.onBitmapLoadFail();
            mImageDownloadListener = null;
        }
    }

    /**
     * Base callback; onNewResultImpl checks which subtype it is to decide whether a Bitmap or a
     * cached File is delivered.
     */
    public interface OnImageLoadListener {
        void onBitmapLoadFail();
    }

    public interface OnBitmapFileListener extends OnImageLoadListener {
        void onBitmapLoaded(File file);
    }

    public interface OnBitmapLoadListener extends OnImageLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
