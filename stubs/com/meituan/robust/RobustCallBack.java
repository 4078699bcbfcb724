// Stand-in for the Robust hot-fix runtime: what PatchExecutor reports.
package com.meituan.robust;

import java.util.List;

public interface RobustCallBack {
    void onPatchListFetched(boolean isNetSuccess, boolean isPatchSuccess, List<Patch> patches);

    void onPatchFetched(boolean isNetSuccess, boolean isPatchSuccess, Patch patch);

    void onPatchApplied(boolean isSuccess, Patch patch);

    void logNotify(String log, String where);

    void exceptionNotify(Throwable throwable, String where);
}
