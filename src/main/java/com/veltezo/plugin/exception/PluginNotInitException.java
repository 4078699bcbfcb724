/*
 * Unchecked error raised when the plugin manager is used before initialization.
 */
package com.veltezo.plugin.exception;

/**
 * Plugin runtime exception.
 */

public class PluginNotInitException extends RuntimeException {
    public PluginNotInitException() {
        super("plugin manager not init.");
    }
}
