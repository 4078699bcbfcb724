/*
 * Builds the protobuf messages that describe the current user, client app and device for tracking
 * reports, and reads CPU and RAM details from the proc filesystem. User, client and device values
 * come from the TaExtraInfoContext singleton. It is fetched anew on every call, so the messages
 * reflect whatever it holds at that moment. getDeviceInfo nests the network message, whose carrier
 * field is derived from the SIM subscriber ID. Failures are logged through Utils.log and turned
 * into null, empty or zero results rather than thrown.
 */
package com.veltezo.tatracker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.veltezo.tatracker.config.TaExtraInfoContext;
import com.veltezo.tatracker.model.protobuf.ClientInfo;
import com.veltezo.tatracker.model.protobuf.DeviceProfile;
import com.veltezo.tatracker.model.protobuf.NetWorkInfo;
import com.veltezo.tatracker.model.protobuf.TrackerUserInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TaInfoUtils {
    /**
     * 获取用户相关信息
     * 
     * @return
     */
    public static TrackerUserInfo getUserInfo() {
        // String IDs and city codes are parsed with Utils.getInteger, so blank or non-numeric
        // values become 0 instead of failing the build.
        return new TrackerUserInfo.Builder()
                .sessionId(TaExtraInfoContext.get().getSessionId())
                .userId(Utils.getInteger(TaExtraInfoContext.get().getUserId(), 0))
                .bookCity(Utils.getInteger(TaExtraInfoContext.get().getDefaultStartCityCode(), 0))
                .locationCity(Utils.getInteger(TaExtraInfoContext.get().getCurrentCityCode(), 0))
                .lat(String.valueOf(TaExtraInfoContext.get().getLat()))
                .lng(String.valueOf(TaExtraInfoContext.get().getLng())).build();
    }

    /**
     * 得到client相关信息
     * 
     * @return
     */
    public static ClientInfo getClientInfo(Context context) {
        // A null context yields null, so callers must handle a missing client section.
        if (context == null) {
            return null;
        }
        ClientInfo clientInfo = null;
        try {
            // Flag 0 requests only the basic package info, which is enough for the version name.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The partner value is parsed as a long with default 0; if the app's own package can't
            // be found, the error is logged and null is returned.
            clientInfo = new ClientInfo.Builder().clientType(TaExtraInfoContext.get().getClientType())
                    .version(versionName).p(Utils.getLong(TaExtraInfoContext.get().getPartner(), 0)).build();
        } catch (PackageManager.NameNotFoundException e) {
            Utils.log("getClientInfo error");
        }
        return clientInfo;
    }

    /**
     * 获取设备相关信息
     * 
     * @return
     */
    public static DeviceProfile getDeviceInfo(Context context) {
        // The token fills both the uinqueKey and token fields, and the device ID goes into idfa,
        // while OS release and model come straight from Build.
        return new DeviceProfile.Builder().uinqueKey(TaExtraInfoContext.get().getToken())
                .os(Build.VERSION.RELEASE).token(TaExtraInfoContext.get().getToken()).model(Build.MODEL)
                .networkInfo(getNetWorkInfo(context)).idfa(TaExtraInfoContext.get().getDeviceId()).build();
    }

    /**
     * 网络信息
     * 
     * @param context
     * @return
     */
    private static NetWorkInfo getNetWorkInfo(Context context) {
        // Network type, IP and MAC come from NetWorkUtils; the carrier is either a name string or
        // empty.
        return new NetWorkInfo.Builder().networkType(NetWorkUtils.getNetWorkName(context))
                .ip(NetWorkUtils.getIpAddress(context)).mac(NetWorkUtils.getMacAddress(context))
                .carrier(getCarrier(context)).build();// 运营商
    }

    /**
     * 通过imsi判定运营商
     * 
     * @param context
     * @return
     */
    private static String getCarrier(Context context) {
        // Without READ_PHONE_STATE the subscriber ID can't be read, so the carrier is left empty;
        // a null context also fails this check and ends here.
        if (!Utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if (imsi == null) {
            return "";
        }

        // The carrier is chosen by the leading five digits of the subscriber ID: each group of
        // prefixes maps to one fixed name, and any other prefix gives an empty string.
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")
                || imsi.startsWith("46020")) {
            return "中国移动";
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return "中国联通";
        } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            return "中国电信";
        } else {
            return "";
        }
    }

    /** 获取CPU型号 */
    public static String getCpuName() {
        String str = "";
        BufferedReader reader = null;
        try {
            // Only the first line is read: a line such as "Processor : some model" is split on the
            // colon and the whitespace after it into at most two parts, and the second part is
            // returned.
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8);
            if ((str = reader.readLine()) != null) {
                final String[] array = str.split(":\\s+", 2);
                // If the line has no colon followed by whitespace, the array has one element and
                // this throws; the catch logs it and the method returns null.
                return array[1];

            }
        } catch (Exception e) {
            Utils.log("getCpuName error " + e.getMessage());
        } finally {
            // The reader is closed on every path, including the early return above.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Utils.log("getCpuName error IOException");
                }
            }
        }
        return null;
    }

    /**
     * 获取内存大小(M单位)
     * 
     * @return
     */
    public static int getRamSize() {
        String str;
        int ramSize = 0;
        BufferedReader reader = null;
        try {
            // The first line is expected to look like "MemTotal: 2048000 kB": the text between the
            // colon and the first 'k' is trimmed and divided by 1024, giving 2000 MB for this
            // example.
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            if ((str = reader.readLine()) != null) {
                final int begin = str.indexOf(':');
                final int end = str.indexOf('k');
                str = str.substring(begin + 1, end).trim();
                // Integer division truncates. A missing 'k' or non-numeric text throws, is logged,
                // and leaves ramSize at 0.
                ramSize = Integer.parseInt(str) / 1024;
            }
        } catch (Exception e) {
            Utils.log("getRamSize " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Utils.log("close file of getRamSize IOException");
                }
            }
        }
        return ramSize;
    }
}
