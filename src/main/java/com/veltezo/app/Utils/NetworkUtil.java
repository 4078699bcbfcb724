/*
 * Answers questions about the device's network: whether a connection is up, its kind as a NetState
 * or as a numeric or text code, the local IP and MAC address, a carrier name from the subscriber
 * ID, and the body of an HTTP fetch. networkType is the central classifier, and getNetworkType,
 * getNetWorkType and getNetWorkName translate its result, while isNetworkAvailable scans the list
 * from getNetworkInfoArray. The MAC lookup can fall back to a shell command whose output is cached
 * in a static field across calls. Caught failures end in a default value such as false, NET_NO, 0,
 * an empty string or null, several of them after a report to the crash handler. Every method first
 * returns the PatchProxy result when it reports the call as supported.
 */
package com.veltezo.app.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.VeltezoCrashHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtil {
    /**
     * Values returned by networkType: NET_NO when nothing is connected or connecting, and
     * NET_UNKNOWN for a transport or mobile subtype not listed there.
     */
    public static enum NetState {
        NET_NO, NET_2G, NET_3G,NET_4G, NET_WIFI, NET_UNKNOWN;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Output line cached by the MAC fallback; it stays null until callCmd returns a non-null
     * value, so a lookup that finds no matching line runs the command again next time.
     */
    private static String mMac = null;
    /**
     * Shell command whose output callCmd scans; FILTER marks the line holding the hardware
     * address.
     */
    private static final String CMD = "busybox ifconfig";
    private static final String FILTER = "HWaddr";
    /**
     * Labels that getNetWorkName returns for the matching NetState values.
     */
    private static final String NET_WIFI = "WIFI";
    private static final String NET_2G = "2G";
    private static final String NET_3G = "3G";
    private static final String NET_4G = "4G";

    /**
     * Check if network is connected
     * @param   context     current Context
     * @return  true for network connected, false for not connected
     */
    public static boolean isConnected(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 351,
                new Class[]{Context.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // context must be non-null; a missing connectivity service counts as offline.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        NetworkInfo ni = conn.getActiveNetworkInfo();
        // True only for an active network that is already connected; unlike networkType, a network
        // that is still connecting gives false here.
        return !(ni == null || !ni.isConnected());
    }

    /**
     * Get network type
     * @param   context     current Context
     * @return  network type / NetState.NET_NO when there is no active connection
     */
    public static NetState networkType(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 352,
                new Class[]{Context.class}, NetState.class);
        if (proxyResult.isSupported) {
            return (NetState) proxyResult.result;
        }
        NetState result = NetState.NET_NO;
        ConnectivityManager connection;

        // A VerifyError here is reported to the crash handler and answered with NET_NO.
        try {
            connection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (VerifyError ve) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(ve, 2);
            return result;
        }

        if (connection == null) {
           return result;
        }

        NetworkInfo networkInfo;
        // A RuntimeException from the lookup is reported too and also gives NET_NO.
        try {
            networkInfo = connection.getActiveNetworkInfo();
        } catch (RuntimeException re) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(re, 2);
            return result;
        }

        // A connecting network counts here, so a type can be returned before isConnected turns
        // true.
        if ((networkInfo == null) || (!networkInfo.isConnectedOrConnecting())) {
            return result;
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                result = NetState.NET_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile subtypes are grouped by generation, e.g. LTE gives NET_4G, HSPA gives
                // NET_3G and EDGE gives NET_2G; any subtype not listed gives NET_UNKNOWN.
                switch (networkInfo.getSubtype()) {

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        result = NetState.NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = NetState.NET_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        result = NetState.NET_2G;
                        break;
                    default:
                        result = NetState.NET_UNKNOWN;
                        break;
                }
                break;
            // Any other transport, such as a VPN or ethernet, is NET_UNKNOWN.
            default:
                result = NetState.NET_UNKNOWN;
        }
        return result;
    }

    /**
     * Returns every network's info, an empty array when there are none, or null when a
     * RuntimeException, including one from a null connectivity service, is caught and reported.
     */
    public static NetworkInfo[] getNetworkInfoArray(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 353,
                new Class[]{Context.class}, NetworkInfo[].class);
        if (proxyResult.isSupported) {
            return (NetworkInfo[]) proxyResult.result;
        }
        NetworkInfo[] info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);

            // Below API 21 the older all-at-once call is used; newer levels build the array from
            // getAllNetworks.
            if (Build.VERSION.SDK_INT < 21) {
                info = manager.getAllNetworkInfo();
            } else {
                Network[] networks = manager.getAllNetworks();
                List<NetworkInfo> tmp = new ArrayList<>();
                if (networks != null && networks.length > 0) {
                    for (Network network : networks) {
                        if (network != null) {
                            // getNetworkInfo can return null, and such entries are kept, so
                            // callers must skip nulls.
                            tmp.add(manager.getNetworkInfo(network));
                        }
                    }
                }
                info = new NetworkInfo[tmp.size()];
                tmp.toArray(info);
            }
        } catch (RuntimeException re) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(re, 2);
        }

        return info;
    }

    public static boolean isNetworkAvailable(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 354,
                new Class[]{Context.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Online if any non-VPN network is CONNECTED; a null or empty array, or one holding only
        // VPN and null entries, gives false.
        NetworkInfo[] info = getNetworkInfoArray(context);
        if (info != null && info.length > 0) {
            for (NetworkInfo networkInfo : info) {
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                        && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getNetworkType(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 355,
                new Class[]{Context.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // A null context gives 0, the same code as no network, without calling networkType.
        if (context == null) {
            return 0;
        }
        return getNetWorkType(networkType(context));
    }

    public static int getNetWorkType(NetState type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 356,
                new Class[]{NetState.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Codes: WIFI 1, 2G 2, 3G 3, 4G 4; NET_NO, NET_UNKNOWN and null all give 0.
        if (type != null) {
            switch (type) {
                case NET_WIFI:
                    return 1;
                case NET_2G:
                    return 2;
                case NET_3G:
                    return 3;
                case NET_4G:
                    return 4;
            }
        }

        return 0;
    }

    public static String getNetWorkName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 357,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String netType = "";
        // NET_NO and NET_UNKNOWN fall through the switch and leave the empty string.
        switch (networkType(context)) {
            case NET_WIFI:
                netType = NET_WIFI;
                break;
            case NET_2G:
                netType = NET_2G;
                break;
            case NET_3G:
                netType = NET_3G;
                break;
            case NET_4G:
                netType = NET_4G;
                break;
        }

        return netType;
    }

    public static String getIpAddress(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 358,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The NullPointerException catch covers a missing wifi service or missing connection info,
        // and control falls through to the interface scan.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // The int holds the address with its first octet in the lowest byte, so 0x0101A8C0
                // becomes 192.168.1.1. Zero means there is no wifi address, so the interface scan
                // is tried.
                if (ipAddress != 0) {
                    return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                            + (ipAddress >> 24 & 0xFF);
                }
            }
        } catch (NullPointerException e) {

        }

        // Returns the first non-loopback address in interface enumeration order, which may be
        // IPv6; returns an empty string if none is found or a SocketException occurs.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddress = en.nextElement().getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 359,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // With wifi enabled, the wifi manager's answer is returned as is and the command
            // fallback is not used.
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return wifiInfo.getMacAddress();
            }
        } catch (NullPointerException e) {
        }

        // The command runs only while nothing is cached; output returned after an exception is
        // non-null, so it is cached as well and stops later retries.
        if (mMac == null) {
            mMac = callCmd(CMD, FILTER);
        }
        if (mMac == null) {
            return "";
        }

       //matches hardware address, split the string using filter
        if (mMac.length() > 0 && mMac.contains(FILTER)) {
            // Takes the text after FILTER and drops the last character: "eth0 HWaddr XY " yields "
            // XY", keeping the leading space.
            return mMac.substring(mMac.indexOf(FILTER) + FILTER.length(),
                    mMac.length() - 1);
        }
        return "";
    }

    /**
     * Runs cmd and returns the first output line containing filter, or null when the output ends
     * without one; if an exception is thrown, the lines read before it, joined without separators,
     * are returned instead. Once the process has started, the finally block destroys it.
     */
    private static String callCmd(String cmd, String filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cmd, filter}, null, changeQuickRedirect, true, 360,
                new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = "";
        String line;
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);
            while ((line = br.readLine()) != null && !line.contains(filter)) {
                result += line;
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        return result;
    }

    public static String getWifiCarrier(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 361,
                new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // OkHttp's execute blocks, so on the main thread this returns an empty string without
        // making any request.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return "";
        }

        // An empty or null url falls back to this built-in address.
        String carrierUrl = "http://ip.cn";
        if (!TextUtils.isEmpty(url)) {
            carrierUrl = url;
        }

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(carrierUrl)
                .header("User-Agent", "curl/7.50.1")
                .build();

        Response response;
        try {
            // A successful response returns its whole body as text; a failed status closes the
            // response and returns null, and an IOException also returns null.
            response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                return response.body().string();
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    public static String getCarrierInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 362,
                new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Each failure path here, from a null context to a missing READ_PHONE_STATE permission,
        // returns the empty string.
        if (context == null) {
            return "";
        }
        Context appContext = context.getApplicationContext();

        try {
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        } catch (RuntimeException re) {
            return "";
        }

        TelephonyManager telManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return "";
        }

        String carrierName = "";
        try {
            // Reading the subscriber ID needs that permission; a SecurityException is reported and
            // the empty name is kept.
            String subscriberId = telManager.getSubscriberId();

            // Only four fixed prefixes map to a name; a null ID or any other ID gives the empty
            // string.
            if (subscriberId == null) {
                carrierName = "";
            } else if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                carrierName = "中国移动";
            } else if (subscriberId.startsWith("46001")) {
                carrierName = "中国联通";
            } else if (subscriberId.startsWith("46003")) {
                carrierName = "中国电信";
            }
        } catch (SecurityException se) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(se, 2);
        }

        return carrierName;
    }
}
