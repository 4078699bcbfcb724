// Stand-in for the channel-reader library (not served): reads the channel that a packer wrote into the installed
// APK as an empty entry META-INF/channel_<name>; null when the APK has none.
package com.channel.reader.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelLookup {
    private static final String PREFIX = "META-INF/channel_";

    public static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
