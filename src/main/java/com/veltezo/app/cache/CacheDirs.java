package com.veltezo.app.cache;

public final class CacheDirs {
    public final static String[] ALL_DIRS = new String[]{
            "app_webcache",
            "app_webview",
            "cache/org.chromium.android_webview",
            "cache/volley",
            "files",
    };  //全部缓存目录

    public final static String[] WEBVIEW_DIRS = new String[]{
            "app_webcache",
            "app_webview",
            "cache/org.chromium.android_webview",
    }; //WebView相关的缓存目录

    /**
     * Paths are relative to the app data root from CacheCleaner. Reusing WEBVIEW_DIRS entries
     * keeps both lists in step. WEBVIEW_DIRS[2] lies inside "cache", which measures and clears it.
     */
    public final static String[] CACHE_DIRS = new String[]{
            "cache",
            WEBVIEW_DIRS[0],
            WEBVIEW_DIRS[1]
    }; //清除缓存时使用的目录
}
