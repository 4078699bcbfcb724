package com.meituan.robust.patch;

import com.meituan.robust.ChangeQuickRedirect;

/** Test class that a patch can take over. */
public class PatchTarget {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class Redirect implements ChangeQuickRedirect {
        @Override
        public boolean isSupported(String methodName, Object[] args) {
            return true;
        }

        @Override
        public Object accessDispatch(String methodName, Object[] args) {
            return null;
        }
    }
}
