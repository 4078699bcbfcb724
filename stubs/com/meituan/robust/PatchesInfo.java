// Stand-in for the Robust hot-fix runtime: a patch's list of redirects, "patched class -> redirect class".
package com.meituan.robust;

import java.util.Map;

public interface PatchesInfo {
    Map<String, String> getPatchedClassesInfo();
}
