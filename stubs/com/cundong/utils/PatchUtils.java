// Stand-in for the bsdiff patch library com.cundong.utils (a JNI bspatch, not served): it hands on
// to io.sigpipe:jbsdiff, which applies the same BSDIFF40 patches in Java.
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchUtils {
    /**
     * Writes newPath from oldPath and the patch at patchPath. Returns 0 on success, -1 when a file
     * can't be read or written or the patch is not valid.
     */
    public static int patch(String oldPath, String newPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(patchPath)), out);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
