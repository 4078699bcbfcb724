// Stand-in for the WeCom (WeWork) SDK (not served): the fields every WeCom message carries.
package com.tencent.wework.api.model;

import android.os.Bundle;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    public void toBundle(Bundle bundle) {
        bundle.putString("type", getClass().getSimpleName());
        bundle.putString("appPkg", appPkg);
        bundle.putString("appName", appName);
        bundle.putString("appId", appId);
        bundle.putString("agentId", agentId);
    }
}
