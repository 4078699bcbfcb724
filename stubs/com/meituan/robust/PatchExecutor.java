// Stand-in for the Robust hot-fix runtime: fetches the patch list through the PatchManipulate, checks each patch and
// installs its redirects (loaded from the patch file) into the patched classes' changeQuickRedirect fields.
package com.meituan.robust;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

public class PatchExecutor extends Thread {
    protected final Context context;
    protected final PatchManipulate patchManipulate;
    protected final RobustCallBack robustCallBack;

    public PatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack robustCallBack) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.patchManipulate = patchManipulate;
        this.robustCallBack = robustCallBack;
    }

    @Override
    public void run() {
        try {
            List<Patch> patches = patchManipulate.fetchPatchList(context);
            robustCallBack.onPatchListFetched(true, patches != null, patches);
            if (patches == null) {
                return;
            }
            for (Patch patch : patches) {
                boolean exists = patchManipulate.ensurePatchExist(patch);
                robustCallBack.onPatchFetched(exists, exists, patch);
                boolean applied = exists && patchManipulate.verifyPatch(context, patch) && install(patch);
                robustCallBack.onPatchApplied(applied, patch);
            }
        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "PatchExecutor.run");
        }
    }

    private boolean install(Patch patch) {
        try {
            ClassLoader loader = new URLClassLoader(new URL[]{new File(patch.getTempPath()).toURI().toURL()},
                    PatchExecutor.class.getClassLoader());
            PatchesInfo info = (PatchesInfo) loader.loadClass(patch.getPatchesInfoImplClassFullName()).newInstance();
            for (Map.Entry<String, String> entry : info.getPatchedClassesInfo().entrySet()) {
                Field field = Class.forName(entry.getKey()).getDeclaredField("changeQuickRedirect");
                field.setAccessible(true);
                field.set(null, loader.loadClass(entry.getValue()).newInstance());
                robustCallBack.logNotify("patched " + entry.getKey(), "PatchExecutor.install");
            }
            return true;
        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "PatchExecutor.install");
            return false;
        }
    }
}
