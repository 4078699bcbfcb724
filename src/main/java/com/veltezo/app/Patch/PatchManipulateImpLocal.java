package com.veltezo.app.Patch;

import android.content.Context;

import com.meituan.robust.Patch;

import java.util.List;

/**
 * 本地热修复(调试): the patches are the .jar files a developer put into the app's external files folder "robust",
 * checked and loaded as PatchManipulateImp does.
 */
public class PatchManipulateImpLocal extends PatchManipulateImp {
    private static final String LOCAL_PATCH_DIR = "robust";

    public PatchManipulateImpLocal() {
        super(null);
    }

    @Override
    protected List<Patch> fetchPatchList(Context context) {
        return patchesIn(context.getExternalFilesDir(LOCAL_PATCH_DIR));
    }
}
