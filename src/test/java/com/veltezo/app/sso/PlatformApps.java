package com.veltezo.app.sso;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Installs the platform apps (WeChat with the signature and SDK level its SDK checks, QQ, Weibo, WeCom) on the test device. */
public final class PlatformApps {
    private PlatformApps() {
    }

    public static void install(String packageName) {
        install(packageName, null, null);
    }

    public static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        Bundle metaData = new Bundle();
        metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        install("com.tencent.mm", new Signature((String) signature.get(null)), metaData);
    }

    private static void install(String packageName, Signature signature, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        info.signatures = signature == null ? null : new Signature[]{signature};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
