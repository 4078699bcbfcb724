/*
 * Holds one process-wide manager that plugin activities consult for an optional lifecycle listener
 * and error handler.
 */
package com.veltezo.plugin.manager;

import com.veltezo.plugin.callback.PluginErrorHandler;
import com.veltezo.plugin.callback.PluginLifecycleListener;
import com.veltezo.plugin.exception.PluginNotInitException;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plugin manager, used for lifecycle listener, error handler and others.
 */

public class PluginManager {
    public static final String TAG = PluginManager.class.getSimpleName();

    /**
     * Volatile so an instance, once assigned, is visible to every thread.
     */
    private static volatile PluginManager instance;
    /**
     * Fixed pool of three threads with an unbounded queue, so extra tasks wait instead of being
     * rejected.
     */
    private static final Executor executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private PluginLifecycleListener lifecycleListener;
    private PluginErrorHandler errorHandler;

    /**
     * Fails fast with PluginNotInitException rather than returning null when no instance is set.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            throw new PluginNotInitException();
        }
        return instance;
    }

    public PluginErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * May return null; callers such as the plugin activity base check it before each use.
     */
    public PluginLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }
}
