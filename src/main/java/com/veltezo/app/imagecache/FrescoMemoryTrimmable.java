package com.veltezo.app.imagecache;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;

/**
 * 内存不足时清空Fresco的内存缓存: a trim that asks for half of the memory or more (low memory, app in the
 * background) clears the memory caches; the disk cache stays.
 */
public class FrescoMemoryTrimmable implements MemoryTrimmable {

    @Override
    public void trim(MemoryTrimType trimType) {
        if (trimType.getSuggestedTrimRatio() >= 0.5) {
            FrescoCacheConfig.clearThumbnailCache();
        }
    }
}
