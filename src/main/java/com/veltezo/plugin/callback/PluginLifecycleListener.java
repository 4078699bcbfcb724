/*
 * Callbacks a host app implements to observe plugin activities' lifecycle, configuration changes,
 * window-mode changes and permission results.
 */
package com.veltezo.plugin.callback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * Plugin lifecycle listener interface.
 */

public interface PluginLifecycleListener {

    void onConfigurationChanged(Context context, Configuration configuration);

    void onWindowModeChanged(boolean isInMultiWindowMode, Window window);

    /**
     * Each lifecycle callback receives the host activity and the plugin activity's class, so one
     * listener can tell which plugin screen raised it.
     */
    void onStart(Activity activity, Class<?> pluginActivityClass);

    void onResume(Activity activity, Class<?> pluginActivityClass);

    void onPause(Activity activity, Class<?> pluginActivityClass);

    void onStop(Activity activity, Class<?> pluginActivityClass);

    void onDestroy(Activity activity, Class<?> pluginActivityClass);

    /**
     * Both arrays are marked non-null; grantResults matches permissions index for index.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
