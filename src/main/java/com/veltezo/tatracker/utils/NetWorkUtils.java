/*
 * Reads the device's connection state and addresses through Android system services. networkType
 * maps the active network to a NetState, which getNetworkType turns into a number and
 * getNetWorkName into a label. getIpAddress and getMacAddress ask the Wi-Fi manager first and fall
 * back to other sources: network interfaces for the IP, and a cached busybox ifconfig line for the
 * MAC. mMac is the only shared state; once it holds a non-null value, it is never replaced.
 */
package com.veltezo.tatracker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络相关的工具方法类
 */

public class NetWorkUtils {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Caches callCmd's output for the MAC fallback; it is set only while null. A null result (no
     * line containing HWaddr) leaves it null, so the command runs again on the next call.
     */
    private static String mMac;

    public static boolean isConnected(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2322, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2322, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; context must be non-null.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // True only for an active network that reports isConnected. A network that is still
        // connecting gives false here, while networkType accepts it.
        return !(info == null || !info.isConnected());
    }

    /**
     * Classes returned by networkType: NET_NO means no active or connecting network, and
     * NET_UNKNOWN means a connection whose type or mobile subtype is not mapped.
     */
    public enum NetState {
        NET_NO,
        NET_2G,
        NET_3G,
        NET_4G,
        NET_WIFI,
        NET_UNKNOWN;

        public static ChangeQuickRedirect changeQuickRedirect;

        NetState() {
        }
    }

    /**
     * Labels that getNetWorkName returns for each mapped NetState.
     */
    private static final String NET_2G = "2G";
    private static final String NET_3G = "3G";
    private static final String NET_4G = "4G";
    private static final String NET_WIFI = "WIFI";

    /**
     * 获得当前的网络类型
     */
    public static NetState networkType(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2323, new Class[]{Context.class}, NetState.class)) {
            return (NetState) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2323, new Class[]{Context.class}, NetState.class);
        }
        int cellularNetType = 0;
        String netSubtypeName = "";
        // Starts at NET_NO, which is returned when there is no active network or it is neither
        // connected nor connecting.
        NetState resultCode = NetState.NET_NO;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            // A null subtype name becomes "", so the name checks in the default branch cannot
            // throw.
            netSubtypeName = null == netInfo.getSubtypeName() ? "" : netInfo
                    .getSubtypeName();
            switch (netInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    resultCode = NetState.NET_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    cellularNetType = netInfo.getSubtype();
                    // Mobile subtypes are grouped by number; for example, subtype 13 gives NET_4G
                    // and subtype 8 gives NET_3G, while an unlisted subtype falls through to the
                    // name check.
                    switch (cellularNetType) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                        case 16:
                            resultCode = NetState.NET_2G;
                            break;
                        case 3:// UMTS
                        case 5:// CDMA: Evolution-Data Optimized
                        case 6:// CDMA: Evolution-Data Optimized
                        case 8:// HSDPA: High Speed Downlink Packet Access
                        case 9:// HSUPA: High Speed Uplink Packet Access
                        case 10:// HSPA: High Speed Packet Access
                        case 12:// EV-DO_B
                        case 14:// eHRPD
                        case 15:// Evolved High Speed Packet Access
                        case 17:// TD-SCDMA
                            resultCode = NetState.NET_3G;
                            break;
                        case 13:// LTE: Long-Term Evolution
                            resultCode = NetState.NET_4G;
                            break;
                        default:
                            // 未知子类型时按子类型名称判断是否为3G
                            if (netSubtypeName.equalsIgnoreCase("TD-SCDMA")
                                    || netSubtypeName.equalsIgnoreCase("WCDMA")
                                    || netSubtypeName.equalsIgnoreCase("CDMA2000")) {
                                resultCode = NetState.NET_3G;

                            } else {
                                resultCode = NetState.NET_UNKNOWN;
                            }
                    }
                    break;
                // Any connection type other than Wi-Fi or mobile is NET_UNKNOWN.
                default:
                    resultCode = NetState.NET_UNKNOWN;
                    break;
            }
        }
        return resultCode;
    }

    /**
     * 获取网络类型 1：wifi , 2 : 2G , 3: 3G, 4 : 4G
     */
    public static int getNetworkType(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2324, new Class[]{Context.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2324, new Class[]{Context.class}, Integer.TYPE)).intValue();
        } else if (context == null) {
            // A null context returns 0 before networkType is called.
            return 0;
        } else {
            switch (networkType(context)) {
                case NET_WIFI:
                    return 1;
                case NET_2G:
                    return 2;
                case NET_3G:
                    return 3;
                case NET_4G:
                    return 4;
                default:
                    // NET_NO and NET_UNKNOWN both map to 0, so 0 stands for both offline and
                    // unrecognized.
                    return 0;
            }
        }
    }

    /**
     * 获取网络的名称
     */
    public static String getNetWorkName(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2325, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2325, new Class[]{Context.class}, String.class);
        }
        // Stays "" for NET_NO and NET_UNKNOWN, which have no case below. Unlike getNetworkType,
        // this method has no null guard, so context must be non-null.
        String network = "";
        switch (networkType(context)) {
            case NET_WIFI:
                network = NET_WIFI;
                break;
            case NET_2G:
                network = NET_2G;
                break;
            case NET_3G:
                network = NET_3G;
                break;
            case NET_4G:
                network = NET_4G;
                break;
        }
        return network;
    }

    /**
     * 获取ip
     */
    public static String getIpAddress(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2326, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2326, new Class[]{Context.class}, String.class);
        }
        // 获取wifi服务
        try {
            // A null context, service or connection info throws NullPointerException, which is
            // caught, so the interface scan below still runs.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // 判断wifi是否开启
            if (wifiManager.isWifiEnabled()) {
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                String ip = (ipAddress & 0xFF) + "." +
                        ((ipAddress >> 8) & 0xFF) + "." +
                        ((ipAddress >> 16) & 0xFF) + "." +
                        (ipAddress >> 24 & 0xFF);
                // 0 means Wi-Fi has no address, so the interface scan is tried instead.
                if (ipAddress != 0) {
                    return ip;
                }
            }
        } catch (NullPointerException e) {
            Utils.log("getIpAddress NullPointerException");
        }
        try {
            // Returns the first non-loopback address in enumeration order, which can be an IPv6
            // address. If only loopback addresses exist or SocketException is thrown, the method
            // returns "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Utils.log("getIpAddress SocketException");
        }
        return "";
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2327, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2327, new Class[]{Context.class}, String.class);
        }
        try {
            // 获取wifi服务
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // 判断wifi是否开启
            if (wifiManager.isWifiEnabled()) {
                // While Wi-Fi is enabled, its reported MAC is returned as is, and the command
                // fallback is skipped.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String macAddress = wifiInfo.getMacAddress();
                return macAddress;
            }
        } catch (NullPointerException e) {
            Utils.log("getMacAddress NullPointerException");
        }
        if (mMac == null) {
            mMac = callCmd("busybox ifconfig", "HWaddr");
        }
        if (mMac == null) {
            return "";
        }
        // The value runs from just after the six characters of "HWaddr" up to, but not including,
        // the last character: a line ending in "HWaddr X " yields " X".
        if (mMac.length() > 0 && mMac.contains("HWaddr")) {
            return mMac.substring(mMac.indexOf("HWaddr") + 6, mMac.length() - 1);
        }
        // Reached when the cached text is "" or lacks HWaddr, for example after callCmd failed
        // before reading any output.
        return "";
    }

    private static String callCmd(String cmd, String filter) {
        if (PatchProxy.isSupport(new Object[]{cmd, filter}, null, changeQuickRedirect, true, 2328, new Class[]{String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{cmd, filter}, null, changeQuickRedirect, true, 2328, new Class[]{String.class, String.class}, String.class);
        }
        // Runs cmd and reads its output line by line until a line contains filter; if an exception
        // interrupts reading, the lines read so far stay concatenated here, or "" if nothing was
        // read.
        String result = "";
        String line = "";
        Process proc = null;
        BufferedReader br = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            br = new BufferedReader(is);

            while ((line = br.readLine()) != null && !line.contains(filter)) {
                result += line;
            }
            // On a normal exit, the accumulated lines are replaced: the matching line is returned,
            // or null when the output ended without a match.
            result = line;
        } catch (Exception e) {
            Utils.log("callCmd err " + e.getMessage());
        } finally {
            // Runs on every path, so the reader is closed and the process destroyed even when a
            // match stops reading early.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return result;
    }
}
