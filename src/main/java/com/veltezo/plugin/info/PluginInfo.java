/*
 * Exposes a static plugin version string through a read-only getter.
 */
package com.veltezo.plugin.info;

/**
 * Plugin info.
 */

public class PluginInfo {
    private static String version;

    public static String getVersion() {
        return version;
    }
}
