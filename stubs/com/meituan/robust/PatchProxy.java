// Stand-in for the Robust hot-fix runtime: with no redirect installed every call answers isSupported=false and the
// original code runs; an installed redirect is asked by "ClassName:methodNumber" and, where it supports it, runs instead.
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, current, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
        }
        return result;
    }

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                    int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupported(methodName(current, redirect, methodNumber), withThis(args, current, isStatic));
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                        int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect.accessDispatch(methodName(current, redirect, methodNumber), withThis(args, current, isStatic));
    }

    public static void accessDispatchVoid(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                          int methodNumber, Class[] paramTypes, Class returnType) {
        accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
    }

    private static String methodName(Object current, ChangeQuickRedirect redirect, int methodNumber) {
        String owner = current != null ? current.getClass().getName() : redirect.getClass().getName();
        return owner + ":" + methodNumber;
    }

    private static Object[] withThis(Object[] args, Object current, boolean isStatic) {
        if (isStatic || current == null) {
            return args;
        }
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = current;
        return all;
    }
}
