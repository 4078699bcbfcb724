/*
 * Measures and deletes the app's cached files: Fresco's main disk cache, the folder at
 * FileUtil.getTweekerFileCatchPath, and each CACHE_DIRS entry under the app data root. clearCache
 * first measures the Fresco cache and CACHE_DIRS and records that total through saveClearRecord.
 * It then deletes and posts a CacheClearEvent of type 4 on EventBus. One lazily created instance
 * is shared, and each method first offers its call to PatchProxy.proxy.
 */
package com.veltezo.app.cache;

import android.content.Context;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.imagecache.FrescoCacheConfig;
import com.veltezo.appcatch.AppInfoOperateProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class CacheCleaner {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String LOG_TAG = CacheCleaner.class.getSimpleName();

    /**
     * volatile lets the unlocked read in getInstance see a fully built object once another thread
     * has published it.
     */
    private static volatile CacheCleaner instance;

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 467, new Class[0], CacheCleaner.class);
        if (patchProxyResult.isSupported) {
            return (CacheCleaner) patchProxyResult.result;
        }
        // Checked again inside the lock so that two threads racing past the first check still
        // create only one instance.
        if (instance == null) {
            synchronized (CacheCleaner.class) {
                if (instance == null) {
                    instance = new CacheCleaner();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 468, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Size must be taken before deletion, since the record reports what was removed; the
        // FileUtil folder deleted below is not part of this total.
        double size = getImageCacheSize() + getDirsSize(CacheDirs.CACHE_DIRS);
        if (size > 0) {
            // Only a positive size is recorded, but the event below is posted either way.
            saveClearRecord(4, size);
        }

        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
        FileUtil.deleteFolder(new File(FileUtil.getTweekerFileCatchPath()));

        File root = getCacheRoot();
        // root is null when the files directory is unavailable below API 24, and deleteDirs then
        // removes nothing.
        deleteDirs(root, CacheDirs.CACHE_DIRS);
        CacheClearEvent pojo = new CacheClearEvent();
        pojo.type = 4;
        // This event leaves size at its default of 0; the measured size goes only to the saved
        // record.
        EventBus.getDefault().post(pojo);
    }

    public double getTotalSize() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 469, new Class[0], Double.TYPE);
        if (patchProxyResult.isSupported) {
            return (double) patchProxyResult.result;
        }
        double webViewSize = FrescoCacheConfig.getCacheSizeMb();
        // Adds FrescoCacheConfig.getCacheSizeMb rather than getImageCacheSize, so this total and
        // the one clearCache records come from different sources.
        return getDirsSize(CacheDirs.CACHE_DIRS) + webViewSize;
    }

    private float getImageCacheSize() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 470, new Class[0], Float.TYPE);
        if (patchProxyResult.isSupported) {
            return (float) patchProxyResult.result;
        }
        long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        // Bytes to megabytes: 5,242,880 bytes gives 5.0.
        float result = (float) size / (1024f * 1024f);// byte转为M
        return result;
    }

    private float getDirsSize(String[] dirs) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{dirs}, this, changeQuickRedirect, false, 471, new Class[]{String[].class}, Float.TYPE);
        if (patchProxyResult.isSupported) {
            return (float) patchProxyResult.result;
        }
        File root = getCacheRoot();

        // A null root or no entries gives 0; entries resolve against root, so "cache" means the
        // data root's cache folder, and blank entries are skipped.
        if (dirs == null || dirs.length == 0 || root == null) {
            return 0;
        }

        float size = 0;
        for (String dir : dirs) {
            if (!StringUtil.isNullOrEmpty(dir)) {
                size += FileUtil.getFolderSize(new File(root, dir));
            }
        }
        return size;
    }

    private void deleteDirs(File root, String[] dirs) {
        if (PatchProxy.proxy(new Object[]{root, dirs}, this, changeQuickRedirect, false, 472, new Class[]{File.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (root == null || dirs == null || dirs.length == 0) {
            return;
        }
        for (String dir : dirs) {
            if (!StringUtil.isNullOrEmpty(dir)) {
                // Each directory is deleted in its own try, so one failure is logged and the
                // remaining entries are still processed.
                try {
                    FileUtil.deleteDir(new File(root, dir));
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, e.toString());
                }
            }
        }
    }

    private File getCacheRoot() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 473, new Class[0], File.class);
        if (patchProxyResult.isSupported) {
            return (File) patchProxyResult.result;
        }
        Context context = AppConfigLib.getContext();
        File root;
        // API 24 and up gives the data directory directly; before that, the parent of the files
        // directory is used as the root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            root = context.getDataDir();
        } else {
            if (context.getFilesDir() == null) {
                return null;
            }
            root = context.getFilesDir().getParentFile();
        }
        return root;
    }

    private void saveClearRecord(int type, double size) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), new Double(size)}, this, changeQuickRedirect, false, 474, new Class[]{Integer.TYPE, Double.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        CacheClearEvent pojo = new CacheClearEvent();
        pojo.type = type;
        // new BigDecimal(double) takes the exact binary value, and RoundingMode.UP rounds away
        // from zero at three places, so 1.2341 becomes 1.235.
        pojo.size = new BigDecimal(size).setScale(3, RoundingMode.UP).floatValue();
        String json;
        try {
            json = JsonUtil.encode(pojo);
            LogUtil.i(LOG_TAG, "clear cache: {}", json);
            // Saved as an "AppCacheClear" event stamped with the current time; failures in
            // encoding or saving are logged and swallowed, so clearCache still goes on to delete.
            AppInfoOperateProvider.getInstance().saveEventInfo("AppCacheClear", System.currentTimeMillis(), json);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.toString());
        }
    }
}
