/*
 * Supplies Fresco's bitmap memory cache limits, sized from the app's memory class as reported by
 * ActivityManager and recomputed on every get call.
 */
package com.veltezo.app.imagecache;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager){
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        return getMemoryCacheParams();
    }

    public MemoryCacheParams getMemoryCacheParams() {
        MemoryCacheParams bitmapCacheParams;
        // From API 21 the cache holds at most 56 images, with 10 waiting for eviction. Older
        // versions allow 256 images and no practical limit on the eviction queue.
        if (Build.VERSION.SDK_INT >= 21) {
            bitmapCacheParams = new MemoryCacheParams(
                    computeCacheSize(),     // 内存缓存中总图片的最大大小,以字节为单位。
                    56,                     // 内存缓存中图片的最大数量。
                    Integer.MAX_VALUE,      // 内存缓存中准备清除的总图片的最大大小,以字节为单位
                    10,                     // 内存缓存中准备清除的图片的最大数量
                    Integer.MAX_VALUE);     // 单个图片的最大大小
        } else {
            bitmapCacheParams = new MemoryCacheParams(
                    computeCacheSize(),
                    256,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
        return bitmapCacheParams;
    }

    private int computeCacheSize() {
        final int ONE_MIB = 1024 * 1024;
        // getMemoryClass is in megabytes. Below 32 MiB the cache gets 4 MiB, below 64 MiB it gets
        // 6 MiB, and otherwise it gets one fifth: a memory class of 128 gives 134,217,728 / 5 =
        // 26,843,545 bytes.
        int app_mem_max = Math.min(activityManager.getMemoryClass() * ONE_MIB, Integer.MAX_VALUE);
        if (app_mem_max < (32 * ONE_MIB)) {
            return 4 * ONE_MIB;
        }
        if (app_mem_max < (64 * ONE_MIB)) {
            return 6 * ONE_MIB;
        }
        return (int) (app_mem_max / 5);
    }
}
