package com.veltezo.app.Patch;

import android.content.Context;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;
import com.veltezo.app.Utils.FileVerifyUtil;
import com.veltezo.app.Utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 线上热修复: the patches are the .jar files that PatchManager unzipped into the folder of the current app version.
 * Each is copied to the cache folder before it is loaded, and applied only when the copy has the patch's MD5.
 */
public class PatchManipulateImp extends PatchManipulate {
    private static final String TAG = "PatchManipulateImp";
    private static final String PATCH_SUFFIX = ".jar";
    /** The class in each patch that lists what it redirects (Robust's patch package). */
    static final String PATCHES_INFO_IMPL = "com.meituan.robust.patch.PatchesInfoImpl";

    private final File mPatchDir;

    public PatchManipulateImp(File rnParentFile) {
        mPatchDir = rnParentFile;
    }

    @Override
    protected List<Patch> fetchPatchList(Context context) {
        return patchesIn(mPatchDir);
    }

    static List<Patch> patchesIn(File patchDir) {
        List<Patch> patches = new ArrayList<>();
        File[] files = patchDir == null ? null : patchDir.listFiles();
        if (files == null) {
            return patches;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(PATCH_SUFFIX)) {
                Patch patch = new Patch();
                patch.setName(file.getName());
                patch.setLocalPath(file.getAbsolutePath());
                patch.setMd5(FileVerifyUtil.getHexofFileCheckSum(file));
                patch.setPatchesInfoImplClassFullName(PATCHES_INFO_IMPL);
                patches.add(patch);
            }
        }
        return patches;
    }

    @Override
    protected boolean verifyPatch(Context context, Patch patch) {
        File temp = new File(context.getCacheDir(), "robust_" + patch.getName());
        try (InputStream in = new FileInputStream(patch.getLocalPath()); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "copy patch failed", e);
            return false;
        }
        patch.setTempPath(temp.getAbsolutePath());
        return patch.getMd5() != null && patch.getMd5().equals(FileVerifyUtil.getHexofFileCheckSum(temp));
    }

    @Override
    protected boolean ensurePatchExist(Patch patch) {
        return patch.getLocalPath() != null && new File(patch.getLocalPath()).isFile();
    }
}
