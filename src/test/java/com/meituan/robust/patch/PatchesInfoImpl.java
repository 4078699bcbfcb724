package com.meituan.robust.patch;

import com.meituan.robust.PatchesInfo;

import java.util.Collections;
import java.util.Map;

/** Test patch content: redirects PatchTarget to PatchTargetRedirect. */
public class PatchesInfoImpl implements PatchesInfo {
    @Override
    public Map<String, String> getPatchedClassesInfo() {
        return Collections.singletonMap(PatchTarget.class.getName(), PatchTarget.Redirect.class.getName());
    }
}
