// Stand-in for the Robust hot-fix runtime (com.meituan.robust), which is not served: a patch class installed in a
// class's static changeQuickRedirect field takes over the methods it says it supports.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupported(String methodName, Object[] args);

    Object accessDispatch(String methodName, Object[] args);
}
