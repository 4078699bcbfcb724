/*
 * Static checks used before a cached fingerprint is trusted, plus a permission audit that only
 * logs. None of the methods keep state; isActive reads the "State" key from DfpStorage. Both
 * expiry checks read the value as epoch milliseconds and apply a 15-minute margin, so an entry
 * close to expiry already counts as expired.
 */
package cn.com.dorrario.dfp.android.client.generator;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.dorrario.dfp.android.common.Logger;
import cn.com.dorrario.dfp.android.client.storage.DfpStorage;

public class DfpValidator {

    /**
     * 校验本地dfp是否存在
     *
     * @param dfp 本地指纹
     */
    public static boolean isLocalDfpValid(String dfp) {
        // 判断本地dfp是否为空
        if (null == dfp) {
            Logger.warn("Validate Warning(Local DFP is null)");
            return false;
        } else if (dfp.equals("")) {
            Logger.warn("Validate Warning(Local DFP is empty)");
            return false;
        }

        return true;
    }

    /**
     * 校验权限
     *
     * @param context 上下文
     */
    public static void verifyPermissions(Context context) {
        Logger.info("verifyPermission");

        // Each permission is checked against this app's own package; a missing permission produces
        // a warning only, and nothing is requested or thrown.
        PackageManager pm = context.getPackageManager();
        String pkName = context.getPackageName();

        // internet
        boolean isHave = (pm.checkPermission("android.permission.INTERNET", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack necessary permission : " + "android.permission.INTERNET");
        // network state
        isHave = (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.ACCESS_NETWORK_STATE");
        // wifi state
        isHave = (pm.checkPermission("android.permission.ACCESS_WIFI_STATE", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.ACCESS_WIFI_STATE");
        // bluetooth
        isHave = (pm.checkPermission("android.permission.BLUETOOTH", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.BLUETOOTH");
        // bluetooth_admin
        isHave = (pm.checkPermission("android.permission.BLUETOOTH_ADMIN", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.BLUETOOTH_ADMIN");
        // read_phone_state
        isHave = (pm.checkPermission("android.permission.READ_PHONE_STATE", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.READ_PHONE_STATE");
        // write_external_storage
        isHave = (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.WRITE_EXTERNAL_STORAGE");
        // read_external_storage
        isHave = (pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.READ_EXTERNAL_STORAGE");
        // change_wifi_state
        isHave = (pm.checkPermission("android.permission.CHANGE_WIFI_STATE", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.CHANGE_WIFI_STATE");
        // access_coarse_location
        isHave = (pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", pkName) == PackageManager.PERMISSION_GRANTED);
        if (!isHave) Logger.warn("Lack permission : " + "android.permission.ACCESS_COARSE_LOCATION");

    }


    /**
     * 校验是否过期
     *
     * @param expire 到期时间
     * @return boolean
     */
    public static boolean isExpired(String expire) {
        boolean retBool = false;

        try {
            long expiredTime = Long.parseLong(expire);
            // A negative expiry counts as not expired, but zero falls through and, being below now
            // minus the margin, returns true.
            if (expiredTime < 0) {
                return retBool;
            }
            // 15 * 60 * 1000 is 900000 ms; for an expiry ten minutes from now, 600000 - 900000 is
            // below zero relative to now, so this returns true.
            if (expiredTime - 15 * 60 * 1000 < System.currentTimeMillis()) {
                return true;
            }
        } catch (Exception e) {
            // 格式错误时返回 false
        }
        // An unparseable value also lands here and returns false, so isExpired and isNotExpired
        // can both be false for the same input.
        return retBool;
    }

    /**
     * 校验是否未过期
     *
     * @param expire 到期时间
     * @return boolean
     */
    public static boolean isNotExpired(String expire) {
        boolean retBool = false;
        try {
            long expiredTime = Long.parseLong(expire);
            // Unlike isExpired, zero is rejected here together with negatives.
            if (expiredTime <= 0) {
                return retBool;
            }
            // An expiry 20 minutes ahead leaves 5 minutes after the margin and returns true; one
            // 10 minutes ahead returns false.
            if (expiredTime - 15 * 60 * 1000 > System.currentTimeMillis()) {
                return true;
            }
        } catch (Exception e) {
            // 格式错误时返回 false
        }
        return retBool;
    }

    /**
     * 检查本地保存的状态是否开启了DFP
     *
     * @param context 上下文
     * @return 是否开启
     */
    public static boolean isActive(Context context) {
        boolean bool = false;
        String str = DfpStorage.getInstance().getValue("State", context);
        // Only the exact, case-sensitive string "TRUE" enables; a missing value gives false.
        if (str != null && str.equals("TRUE")) {
            bool = true;
        }

        return bool;
    }

    /**
     * 检查所使用的版本是否与之前结果兼容
     *
     * @param version 版本号
     * @return 是否兼容
     */
    public static boolean isVersionSupported(String version) {
        // Only the exact string "4.4.0" is accepted; any other stored version makes getCache
        // discard the entry.
        if (version.equals("4.4.0")) {
            return true;
        }
        return false;
    }

    /**
     * 检查DFP功能是否开启
     *
     * @return 是否开启
     */
    public static boolean isEnabled() {
        // Returns a constant true.
        return true;
    }
}
