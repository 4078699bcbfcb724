/*
 * Callback a host implements to report a plugin failure, with its activity and message.
 */
package com.veltezo.plugin.callback;

import android.app.Activity;

/**
 * Plugin error handler interface.
 */

public interface PluginErrorHandler {

    void handleError(Activity activity, Throwable throwable, String message);
}
