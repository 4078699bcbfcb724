/*
 * Module name fields plus params; ModuleParams is an inner, non-static class, so each instance
 * belongs to an enclosing TNOpenUrlParameter.
 */
package com.veltezo.app.model;

public class TNOpenUrlParameter {

    public String rctModule;
    public String rctModuleName;
    public ModuleParams rctModuleParams;

    // 每次返回一个新的空 ModuleParams，不读取也不修改字段 rctModuleParams
    public ModuleParams rctModuleParams() {
        return new ModuleParams();
    }

    public class ModuleParams {
        public String productId;
    }
}
