// Stand-in for the WeCom (WeWork) SDK (not served). WeCom share is not rebuilt: a message goes to the WeCom app
// (package com.tencent.wework) as an ACTION_SEND_WW intent carrying the registered schema and the message's fields;
// without the app nothing is sent and sendMessage answers false.
package com.tencent.wework.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {
    public static final String WW_PACKAGE = "com.tencent.wework";
    public static final String ACTION_SEND_WW = "com.tencent.wework.api.action.SEND";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String mSchema;

            @Override
            public boolean registerApp(String schema) {
                mSchema = schema;
                return true;
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WW_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                if (message == null || !isWWAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                extras.putString("schema", mSchema);
                message.toBundle(extras);
                try {
                    context.startActivity(new Intent(ACTION_SEND_WW).setPackage(WW_PACKAGE).putExtras(extras)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
