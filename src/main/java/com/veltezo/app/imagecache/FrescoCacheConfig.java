/*
 * Builds the Fresco image pipeline setup: RGB_565 decoding with downsampling, a size-capped disk
 * cache under the app root's cache folder, and bitmap memory limits from
 * MemoryCacheParamsSupplier. It also offers helpers that clear the in-memory caches on request or
 * on a high trim level, and that report the disk cache size in megabytes. createDiskCacheConfig
 * and getCacheSizeMb each build the cache location from getCacheRootPath and the same folder name,
 * so the two must change together.
 */
package com.veltezo.app.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.LogUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FrescoCacheConfig {
    private static final String TAG = FrescoCacheConfig.class.getSimpleName();

    public static ImagePipelineConfig createImagePipelineConfig(Context context) {
        if (context == null) {
            return null;
        }
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)         //图片解码规则
                .setDownsampleEnabled(true)                      //开启图片等比例压缩功能.如果使用等比例压缩,请确保使用setResizeAndRotateEnabledForNetwork(true)。
                .setResizeAndRotateEnabledForNetwork(true)
                .setMainDiskCacheConfig(createDiskCacheConfig(context))
                .setMemoryTrimmableRegistry(createMemoryTrimmableRegistry())
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)));
        return builder.build();
    }

    //降低Fresco内存占用
    public static MemoryTrimmableRegistry createMemoryTrimmableRegistry() {
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        memoryTrimmableRegistry.registerMemoryTrimmable(new FrescoMemoryTrimmable());
        return memoryTrimmableRegistry;
    }

    public static DiskCacheConfig createDiskCacheConfig(Context context) {
        if (context == null) {
            return null;
        }
        File baseDirectory = new File(getCacheRootPath());
        // The caps are 50 MiB normally, 10 MiB when disk space is low, and 2 MiB when it is very
        // low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(baseDirectory)//缓存图片基路径
                .setBaseDirectoryName("frescoImageCache") //文件夹名
                .setMaxCacheSize(52428800L)//默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(10485760L)//缓存的最大大小,使用设备时低磁盘空间。
                .setMaxCacheSizeOnVeryLowDiskSpace(2097152L)//缓存的最大大小,当设备极低磁盘空间
                .build();
        return diskCacheConfig;
    }

    /**
     * 清空内存缓存
     */
    public static void clearThumbnailCache() {
        LogUtil.v(TAG, "evicting entire thumbnail cache");
        try {
            // Only memory caches are cleared, and files on disk stay. Any exception from getting
            // or clearing the pipeline is logged and swallowed.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    public static void trimMemory(int level) {
        // Levels below 60 leave the caches alone; 60 and above clear all memory caches.
        if (level >= 60) {
            try {
                clearThumbnailCache();
            } catch (IllegalStateException unused) {
            }
        }
    }

    public static String getCacheRootPath() {
        return FileUtil.getRootPath() + "/cache";
    }

    /**
     * 获取图库缓存大小
     */
    public static float getCacheSizeMb() {
        final File cacheDir = new File(getCacheRootPath(), "frescoImageCache");
        BigDecimal cacheSize = FileUtil.getFolderSizeBig(cacheDir);
        //保留两位小数
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // DECIMAL32 keeps seven significant digits. For example, 5,767,168 bytes divide to 5.5,
        // which formats to "5.50" and gives 5.5f. The US locale keeps a dot as the decimal mark,
        // so parseFloat can read the formatted text.
        BigDecimal roundSize = cacheSize.divide(new BigDecimal(1024 * 1024), MathContext.DECIMAL32);
        return Float.parseFloat(df.format(roundSize));
    }
}
