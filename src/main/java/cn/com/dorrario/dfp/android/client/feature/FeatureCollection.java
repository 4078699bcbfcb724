/*
 * Gathers a fingerprint of the Android device and the app it runs in, as a flat map of string keys
 * to string values. collectDeviceInfo is the main entry: it calls the private collectors one after
 * another, adds static values from AppConstants and from DeviceInfo, and returns the map, or null
 * when no Context was given. Each collector catches its own failures and falls back to an empty
 * string, "0" or 0, so one failing source does not stop the rest. Most string results have every &
 * and = removed before they are returned. The Context given to the constructor is the only state
 * shared by all the instance methods.
 */
package cn.com.dorrario.dfp.android.client.feature;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Proxy;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.com.dorrario.dfp.android.common.AppConstants;
import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;
import cn.com.dorrario.dfp.android.client.storage.DataCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class FeatureCollection {
    /**
     * Context used by nearly every collector; the methods check it for null and then return an
     * empty or zero value instead of throwing.
     */
    private Context context = null;
    /**
     * File paths probed by detectQemuFiles; the presence of any one of them gives "1".
     */
    private String[] qemuFiles = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace"
    };

    /**
     * Stores the Context without checking it; a null context is allowed and makes
     * collectDeviceInfo and getBaseStationInfo return null.
     */
    public FeatureCollection(Context context) {
        this.context = context;
    }


    //SDK版本
    private String getSdkVersion() {
    	// Fixed value that collectDeviceInfo stores under sdkVersion; it is not read from the
    	// device.
    	return "4.2.2";
    }

    //无线网卡IP
    private String getCellularIp() {
        try {
            // Walks every network interface and every address on it, returning the first address
            // that is IPv4 and not loopback; the result depends on enumeration order, not on which
            // interface carries mobile data.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
            while (en.hasMoreElements()) {  
                NetworkInterface ni = en.nextElement();  
                Enumeration<InetAddress> enIp = ni.getInetAddresses();  
                while (enIp.hasMoreElements()) {
                    InetAddress ip = enIp.nextElement();  
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address)
                        return ip.getHostAddress().replace("&","").replace("=","");
                }  
            }
        }catch (Throwable e) {
            DeviceInfoLogger.info("Cellular Collect Error");
        }

        // Reached when no interface has a suitable address or the enumeration throws.
        return "";
    }

    //使用U盾UDID日志表Hash值
    private String getUdid() {
        // Delegates to the DataCollector singleton, which produces the UDID value from the
        // context.
        return DataCollector.getInstance().getUdid(context);
    }

    //检测QEMU-PIPE
    private String detectQemuPipe() {
        File file = new File("/dev/qemu_pipe");
        // Only the existence of the file is checked; it is not opened.
        if (file.exists())
            return "1";
        else
            return "0";
    }

    //检查QEMU-file
    private String detectQemuFiles() {

        // Stops at the first path that exists, so the order of qemuFiles does not change the
        // result, only how many checks run.
        for (int i = 0; i < qemuFiles.length; i++) {
            String pipe = qemuFiles[i];
            File qemu_file = new File(pipe);
            if (qemu_file.exists())
                return "1";
        }
        return "0";
    }

    //检测有无su
    private boolean hasSuBinary() {
        File file = new File("/system/bin/su");
        File file2 = new File("/system/xbin/su");
        // Either of the two usual su locations is enough to count as found.
        if (file.exists() || file2.exists())
            return true;

        return false;
    }

    //检测有无superuserAPK
    private boolean hasSuperuserApk() {
        File file = new File("/system/app/Superuser.apk");
        if (file.exists())
            return true;

        return false;
    }

    //检测有无刷机工具应用
    private boolean hasRootManagerApp() {
        // GET_UNINSTALLED_PACKAGES also returns packages removed but with their data kept, so a
        // tool uninstalled that way can still match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<PackageInfo> installPackages = new ArrayList<PackageInfo>();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Keeps only apps without FLAG_SYSTEM, i.e. user-installed ones, before the name
            // comparison.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installPackages.add(packageInfo);
            }
        }

        for (int i = 0; i < installPackages.size(); i++) {
            String pkg = installPackages.get(i).packageName;
            // Exact, case-sensitive package name comparison against a fixed list; the first match
            // returns true.
            if (pkg.equals("com.mgyun.shua.su")
                    || pkg.equals("com.shuame.rootgenius")
                    || pkg.equals("com.wangzhuo.onekeyrom")
                    || pkg.equals("pj.ishuaji")
                    || pkg.equals("com.wmshua.phone")
                    || pkg.equals("com.shuame.mobile")
                    || pkg.equals("com.shuame.mobile")
                    || pkg.equals("eu.chainfire.supersu"))
                return true;
        }
        return false;
    }

    //判断VPN连接
    private String isVpnConnected() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no address are skipped, so a configured but
                    // idle tunnel does not count.
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // Only the names tun0 and ppp0 are recognised; another VPN interface name
                    // gives "0".
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName()))
                        return "1";
                }
            }
            return "0";
        } catch (Throwable e) {
        }
        // A Throwable from the interface enumeration also yields "0", so "0" does not distinguish
        // "no VPN" from "check failed".
        return "0";
    }

    //判断代理连接
    private String isProxyEnabled() {
        String proxy = "0";
        try {
            String proxyAddress;
            int proxyPort;
            // From API 14 the proxy comes from the JVM system properties; older releases use the
            // deprecated android.net.Proxy helpers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                proxyAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A missing port property becomes -1, the same sentinel the older API uses for "no
                // port", so both branches feed one test below.
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            } else {
                proxyAddress = Proxy.getHost(this.context);
                proxyPort = Proxy.getPort(this.context);
            }
            proxy = proxyAddress != null && proxyPort != -1 ? "1" : "0";
        } catch (Throwable e) {
            
        }
        return proxy;
    }

    //版权音乐文件Hash值
    private String getMusicHash() {
        // Stored values are read through DataCollector by key; music, photo and coordinate use the
        // same getData call with different keys.
        return DataCollector.getInstance().getData("music", context);
    }

    //版权照片文件Hash值
    private String getPhotosHash() {
        return DataCollector.getInstance().getData("photo", context);
    }

    //GAPS经纬度
    private String getCoordinates() {
        return DataCollector.getInstance().getData("coordinate", context);
    }

    //当前基站信息
    private String getBaseStation() {
        String baseStation = DataCollector.getInstance().getBaseStation("base", context);
        // A null from DataCollector becomes an empty string so the replace calls below cannot
        // throw.
        if (baseStation == null) baseStation = "";
        
        return baseStation.replace("&","").replace("=","");
    }

    //附近基站信息
    private String getNearbyBaseStation() {
        // Same treatment as getBaseStation but with the "nearly" key.
        String nearbyBaseStation = DataCollector.getInstance().getBaseStation("nearly", context);
        if (nearbyBaseStation == null) nearbyBaseStation = "";
        
        return nearbyBaseStation.replace("&","").replace("=","");
    }

    //本地的时间戳
    private String getTimestamp() {
        String currentTime = "";
        try {
            // Concatenating the long onto "" turns the epoch milliseconds into a decimal string.
            currentTime += System.currentTimeMillis();
        } catch (Throwable e) {
            DeviceInfoLogger.error("currentTime Collect Error");
        }
        return currentTime;

    }

    //是否在被调试状态
    private String isDebuggerAttached() {
        try {
            boolean isDebuggerConnected = Debug.isDebuggerConnected();
            // Reports "1" when a debugger is attached now or when the app is built with
            // android:debuggable, so a debuggable build gives "1" even with no debugger.
            boolean isDebuggable = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            if (isDebuggerConnected || isDebuggable)
                return "1";
            else
                return "0";
        }catch (Throwable e) {
            DeviceInfoLogger.error("Debug Collect Error");
        }

        return "0";
    }

    //检查当前设备是否存在基于Xposed或Cydia Substrate的插件框架
    private String getHookDetection() {
        // Concatenates the three checks; each returns "" when it finds nothing, so the result is
        // "" only when all three are clean, and otherwise may hold several findings run together.
        return detectXposedInstaller() + detectHookStack() + detectHookMaps();
    }

    private String detectXposedInstaller() {
        try {
            // Lists every installed application and looks for two fixed package names of hooking
            // frameworks; the first match decides the label returned.
            @SuppressWarnings("RedundantCast") final List<ApplicationInfo> applicationInfo = (List<ApplicationInfo>) context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (@SuppressWarnings("RedundantCast") ApplicationInfo info : applicationInfo) {
                if (info.packageName.equals("de.robv.android.xposed.installer"))
                    return "Xposed";
                if (info.packageName.equals("com.saurik.substrate"))
                    return "CydiaSubstrate";
            }
        } catch (Throwable e) {
            DeviceInfoLogger.debug("Collect cheatCheck1 Error");
        }
        return "";
    }

    private String detectHookStack() {
        try {
            // The exception is never thrown; it is created only to capture the current call stack
            // for inspection.
            final Exception exception = new Exception("Deteck hook");
            int i = 0;

            for (final StackTraceElement stackElement : exception.getStackTrace()) {
                // A normal app stack holds one ZygoteInit frame; the code treats a second one as
                // evidence of an injected framework and returns on that second hit.
                if (stackElement.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    i++;
                    if (i == 2) {
                        DeviceInfoLogger.info("Substrate is active on the device.");
                        return "Substrate is active on the device.";
                    }
                }
                // The remaining checks match specific class and method name pairs; any one of them
                // on the stack returns its fixed message at once.
                if (stackElement.getClassName().equals("com.saurik.substrate.MS$2") &&
                                    stackElement.getMethodName().equals("invoke") ) {
                    DeviceInfoLogger.info("A method on the stack trace has been hooked using Substrate.");
                    return "A method on the stack trace has been hooked using Substrate.";
                }

                if (stackElement.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                                    stackElement.getMethodName().equals("main") ) {
                    DeviceInfoLogger.info("Xposed is active on the device.");
                    return "Xposed is active on the device.";
                }

                if (stackElement.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                                    stackElement.getMethodName().equals("handleHookedMethod") ) {
                    DeviceInfoLogger.info("A method on the stack trace has been hooked using Xposed.");
                    return "A method on the stack trace has been hooked using Xposed.";
                }
            }
        } catch (final Exception e) {
            return "";
        }
        return "";
    }

    private String detectHookMaps() {
        final Set<String> libraries = new HashSet<String>();
        // Reads this process's own memory map, whose lines end with the path of the mapped file
        // for file-backed regions.
        final String MAPS_FILENAME = "/proc/" + android.os.Process.myPid() + "/maps";
        String tmp = "";
        String s = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MAPS_FILENAME));
            while ((tmp = reader.readLine()) != null) {
                // Only mappings of native libraries and jar files are kept; the path is the text
                // after the last space, e.g. a line ending "... /system/lib/libc.so" yields
                // "/system/lib/libc.so".
                if (tmp.endsWith(".so") || tmp.endsWith(".jar")) {
                    final int n = tmp.lastIndexOf(" ") + 1;
                    tmp = tmp.substring(n);
                    // A set removes duplicates, since one library is usually mapped in several
                    // regions.
                    libraries.add(tmp);
                }
            }
            // HashSet order is unspecified, so when several suspicious paths exist, which one is
            // returned is not fixed.
            for (String library : libraries) {
                if (library.contains("com.saurik.substrate")) {
                    s = library;
                    Log.wtf("HookDetection", "Substrate shared object found: " + library);
                    return s;
                }
                if (library.contains("XposedBridge.jar")) {
                    s = library;
                    Log.wtf("HookDetection", "Xposed JAR found: " + library);
                    return s;
                }
            }
            reader.close();
        } catch (Exception e) {
            DeviceInfoLogger.debug("Collect cheatCheck3 Error");
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                }
            }
        }

        return "";
    }


    /**
     * Recursively sums file lengths in bytes under f; listFiles returns null for a non-directory
     * or unreadable path, which throws here and leaves the total gathered so far.
     */
    public static long getDirectorySize(File f) {  
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // Each recursive call catches its own errors, so one unreadable subdirectory
                    // adds 0 instead of aborting the parent's loop.
                    size = size + getDirectorySize(flist[i]);  
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Throwable e) {
            Throwable ex = e;
            DeviceInfoLogger.debug(ex.getMessage());
        }
        return size;  
    }


    /**
     * Appends the Luhn check digit to a 14-digit string; any other length gives "". Callers only
     * pass strings of digits, since a non-digit would make parseInt throw.
     */
    private static String appendLuhnCheckDigit(String digits) {
        if (digits.length() == 14) {
            char[] aryNumber = digits.toCharArray();
            int intTotal = 0;
            // Digits are taken in pairs: the even index counts as is and the odd index is doubled,
            // matching the Luhn rule where the digit just left of the check digit is doubled.
            for (int i = 0; i < aryNumber.length; i = i + 2) {
                int intDigit1 = Integer.parseInt(String.valueOf(aryNumber[i])); //奇数位的值
                int intDigit2 = Integer.parseInt(String.valueOf(aryNumber[i + 1])) * 2; //偶数位的值*2
                //因为是从最后的字符开始编号的,所以最后一位是偶数位,故做*2处理.
                if (intDigit2 >= 10) { //将*2后的值减9
                    intDigit2 = intDigit2 - 9;
                }
                intTotal = intTotal + intDigit1 + intDigit2; //累加各位的值
            }

            // Worked example: "49015420323751" sums to 52, 52 % 10 = 2, so the check digit is 10 -
            // 2 = 8 and the result is "490154203237518"; a sum ending in 0 gives check digit 0.
            int checkDigit = intTotal % 10; //取出相加总值的个位数

            if (checkDigit != 0) { //个位数不为0时取其补数
                checkDigit = 10 - checkDigit;
            }
            return digits + checkDigit; //校验位追加在末尾
        } else {
            return "";
        }
    }

    //User-Agent
    private String getUserAgent() {
        String ua = "";
        try {
            // A missing http.agent property makes replace throw on null, and the catch leaves the
            // empty string.
            ua = System.getProperty("http.agent").replace("=", "").replace("&", "");
        } catch (Throwable e) {
        }
        return ua;
    }

    //Wi-Fi MAC地址
    private String getWifiMacAddress() {
        String macAddress = "";
        // The source of the MAC address depends on the API level: exactly 23 reads the sysfs file
        // through a shell command, below 23 uses WifiInfo, above 23 reads the wlan0
        // NetworkInterface.
        if (Build.VERSION.SDK_INT == 23){
            Process process = null;//进程
            InputStreamReader inputStreamReader = null;//输入流读取器
            LineNumberReader lineNumberReader = null;//输入流缓冲区读取器

            try {
                process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                inputStreamReader = new InputStreamReader(process.getInputStream(), "utf-8");
                lineNumberReader = new LineNumberReader(inputStreamReader);

                String line = lineNumberReader.readLine();

                if(line != null){
                    // Accepts the first output line only if it has colons and is 17 characters
                    // long, the length of six hex pairs with separators; anything else falls
                    // through to the empty result.
                    if (line.contains(":") && line.length() == "01:02:03:04:05:06".length()){
                        macAddress = line;

                        lineNumberReader.close();
                        inputStreamReader.close();
                        process.destroy();

                        return macAddress.replace("=", "").replace("&", "");
                    }
                }
            } catch (Throwable e) {
                // On failure the process and readers are released here and again in finally; the
                // catch only returns early when that cleanup itself throws.
                try {
                    if (process != null) {
                        process.destroy();
                    }
                    if (lineNumberReader != null) {
                        lineNumberReader.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                } catch(Throwable e1) {
                    DeviceInfoLogger.error("MAC1 Collect Error");
                    return "";
                }
            } finally {
                try {
                    if (process != null) {
                        process.destroy();
                    }
                    if (lineNumberReader != null) {
                        lineNumberReader.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                } catch (Throwable e2) {
                }
            }

        } else if (Build.VERSION.SDK_INT < 23) {
            try {
                String mac = "";
                if (context == null) {
                    return "";
                }

                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                // A null address or null manager throws on the following call, and the catch then
                // leads to the empty result.
                mac = info.getMacAddress();

                mac = mac.replace("=","").replace("&","");
                return mac;
            }catch (Throwable e) {
                DeviceInfoLogger.error("MAC2 Collect Error");
            }

        } else if (Build.VERSION.SDK_INT > 23) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    // Only the interface named wlan0, compared without case, is used; with no such
                    // interface the loop ends and "" is returned.
                    if (intf.getName().equalsIgnoreCase("wlan0")){
                        byte[] mac = intf.getHardwareAddress();
                        if (mac==null){
                            return "";
                        }

                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            // Each byte is printed as two upper-case hex digits followed by a
                            // colon, e.g. bytes 0x0A, 0x1B give "0A:1B:" before the trailing colon
                            // is cut.
                            buf.append(String.format("%02X:",aMac));
                        }
                        if (buf.length()>0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        macAddress = buf.toString();
                        return  macAddress;
                    }
                }
            } catch (Throwable e) {
                DeviceInfoLogger.error("MAC2 Collect Error");
            }
        }

        return "";
    }

    //蓝牙MAC地址
    private String getBluetoothAddress() {
        String bluetoothAddress = "";
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // With no adapter or Bluetooth switched off, the address is read from the secure
            // settings key instead (API 18 and up); otherwise the result is empty.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ContentResolver contentResolver = context.getContentResolver();
                    bluetoothAddress = Settings.Secure.getString(contentResolver, "bluetooth_address");
                    if (bluetoothAddress != null)
                        return bluetoothAddress;
                }
                return "";
            }

            bluetoothAddress = bluetoothAdapter.getAddress();
            // Empty or all-zero placeholder addresses from the adapter are treated like no address
            // and trigger the same settings lookup.
            if (bluetoothAddress == null || bluetoothAddress.equals("") || bluetoothAddress.equals("02:00:00:00:00:00") || bluetoothAddress.equals("00:00:00:00:00:00")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ContentResolver contentResolver = context.getContentResolver();
                    bluetoothAddress = Settings.Secure.getString(contentResolver, "bluetooth_address");

                    if (bluetoothAddress != null)
                        return bluetoothAddress;
                }
                return "";
            }
        }catch (Throwable e) {
            DeviceInfoLogger.error("Blue Collect Error");
            bluetoothAddress = "";
        }
        return bluetoothAddress;
    }

    //手机附近Wi-Fi列表
    private String getWifiList() {
        String wifiInfo = "";
        try {
            if (context == null) {
                return "";
            }

            WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The scan started here runs asynchronously, so getScanResults returns whatever
            // results the system already holds, not the outcome of this scan.
            wifimanager.startScan();
            wifiInfo = "[";
            List<android.net.wifi.ScanResult> result = wifimanager.getScanResults();

            if (result != null && result.size() > 0) {
                int countWifi = 0;
                for (ScanResult scanResult : result) {
                    // The count is checked before appending, so at most 21 networks (counts 0 to
                    // 20) are written.
                    if (countWifi > 20)
                        break;
                    // Each network adds three comma-terminated fields; the capability brackets are
                    // removed so only the outer pair of brackets remains in the result.
                    wifiInfo += scanResult.SSID + ","
                            + scanResult.BSSID + ","
                            + scanResult.capabilities.replace("[", "").replace("]", "") + ",";
                    countWifi++;
                }
                // Replaces the final trailing comma with the closing bracket, e.g.
                // "[home,aa:bb:..,WPA2-PSK-CCMP,]" becomes "[home,aa:bb:..,WPA2-PSK-CCMP]".
                wifiInfo = wifiInfo.substring(0, wifiInfo.length() - 1) + "]";

                return wifiInfo.replace("=", "").replace("&", "");

            } else
                wifiInfo = "";
        } catch (Throwable e) {
            DeviceInfoLogger.error("WIFI-LIST collect Error");
            wifiInfo = "";
        }

        return wifiInfo;
    }


    //IMEI
    private String getImei() {
        String deviceId = "";

        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                } else {
                    return "";
                }

                // Null, empty and all-zero ids are rejected with an empty result before any length
                // handling.
                if (deviceId != null && deviceId.length() > 0 && !deviceId.equals("") && !deviceId.matches("0+")) {
                    // A 15-character id is kept as is; a 14-digit id gets a Luhn check digit
                    // added; a 16-digit id is cut to its first 14 digits and then given a check
                    // digit; other lengths pass through unchanged.
                    if (deviceId.length() == 15) {
                        deviceId = deviceId.replace("=", "").replace("&", "");
                    } else if (deviceId.length() == 14 && deviceId.matches("[0-9]+")) {
                        deviceId = appendLuhnCheckDigit(deviceId).replace("=", "").replace("&", "");
                    } else if (deviceId.length() == 16 && deviceId.matches("[0-9]+")) {
                        deviceId = appendLuhnCheckDigit(deviceId.substring(0, 14)).replace("=", "").replace("&", "");
                    } else
                        deviceId = deviceId.replace("=", "").replace("&", "");
                } else
                    return "";
            } catch (Throwable e) {
                DeviceInfoLogger.error("Imei Collect Error");
                return "";
            }
        }
        return deviceId;
    }

    //IMSI
    private String getImsi() {
        // Stays null when context is null, so this collector can return null unlike most others.
        String imsi = null;

        if (context != null) {
            try {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    imsi = mTelephonyMgr.getSubscriberId();
                    // A null subscriber id makes this replace throw, and the catch turns it into
                    // "".
                    imsi = imsi.replace("=", "").replace("&", "");
                }
                if (imsi == null)
                    imsi = "";
            } catch (Throwable e) {
                DeviceInfoLogger.error("Imsi Collect Error");
                imsi = "";
            }
        }
        return imsi;
    }

    //OS版本号
    private String getOsVersion() {
        // Build.VERSION.RELEASE is a static field, so this needs no Context.
        return android.os.Build.VERSION.RELEASE.replace("=", "").replace("&", "");
    }

    //包名
    private String getAppPackageName() {
        String packName = "";
        try {
            if (context != null) {
                packName = context.getPackageName();
                return packName.replace("=", "").replace("&", "");
            } else {
                return "";
            }
        } catch (Throwable e) {
            DeviceInfoLogger.error("PackageName Collect Error");
            packName = "";
        }
        return packName;
    }

    //版本名
    private String getAppVersion() {
        if (context != null) {
            try {
                // Flag 0 asks only for basic package data, which includes versionName.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null)
                    return info.versionName.replace("=","").replace("&","");
                else
                    return "";
            } catch (Throwable e) {
                
                DeviceInfoLogger.error("AppVersion Collect Error");
            }
        }
        return "";
    }

    //时区
    private String getTimeZone() {
        String timezone = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            // Formats as "[short display name,zone ID]" using the standard-time short name, since
            // the first argument asks for no daylight name.
            timezone = "[" + tz.getDisplayName(false, TimeZone.SHORT) + ","
                    + tz.getID() + "]";
            timezone = timezone.replace("=", "").replace("&", "");
        } catch (Throwable e) {
            DeviceInfoLogger.error("Timezone Collect Error");
            timezone = "";
        }

        return timezone;
    }

    //屏幕亮度
    @SuppressWarnings("MagicConstant")
	private int getScreenBrightness() {
        int nScreenBrightness = 0;

        try {
            if (context == null) {
                return nScreenBrightness;
            }

            ContentResolver cenreslver = context.getContentResolver();
            try {
                // A missing brightness setting is ignored and leaves 0, which is also the value
                // for a null context.
                nScreenBrightness = Settings.System.getInt(cenreslver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
            }
        } catch (Throwable e) {
            DeviceInfoLogger.error("Screen Brightness Collect Error");
        }

        return nScreenBrightness;
    }

    //设备最后启动时间
    private long getLastStartupTime() {
        long l = 0;

        try {
            // Boot time in epoch seconds: current wall time minus time since boot; e.g. now
            // 10,000,000 ms with 4,000,000 ms since boot gives 6,000,000 ms, then 6000 s.
            l = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            l /= 1000;
        } catch (Throwable e) {
            DeviceInfoLogger.error("LastStartUpTime Collect Error");
        }

        return l;
    }

    //可用间隔时间
    private long getUptime() {
        long l = 0;

        try {
            // Milliseconds since boot, not counting time spent in deep sleep.
            l = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            DeviceInfoLogger.error("Available Interval Time Collect Error");
        }

        return l;
    }

    //传感器参数
    private String getSensorList() {
        StringBuilder sensors = new StringBuilder();

        try {
            if (context == null) {
                return "";
            }

            SensorManager mSensorsManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorsManager == null) {
                return "";
            }
            List<Sensor> mSensors = mSensorsManager.getSensorList(Sensor.TYPE_ALL);

            sensors.append("[");
            if (mSensors != null && mSensors.size() > 0) {
                int num = 0;
                // Each sensor contributes eight comma-separated fields: type, name, version,
                // vendor, maximum range, minimum delay, power and resolution, all flattened into
                // one list.
                for (Sensor sensor : mSensors) {
                    sensors.append(sensor.getType() + ",");
                    sensors.append(sensor.getName() + ",");
                    sensors.append(sensor.getVersion() + ",");
                    sensors.append(sensor.getVendor() + ",");
                    sensors.append(sensor.getMaximumRange() + ",");
                    sensors.append(sensor.getMinDelay() + ",");
                    sensors.append(sensor.getPower() + ",");
                    sensors.append(sensor.getResolution() + "");
                    sensors.append(",");
                    num++;
                }
                // Drops the last comma and closes the bracket; an empty sensor list returns ""
                // before reaching here.
                sensors = new StringBuilder(sensors.toString().substring(0, sensors.length() - 1) + "]");
                return sensors.toString().replace("&","").replace("=","");
            } else {
                DeviceInfoLogger.error("Sensor List Collect Error");
                return "";
            }
        } catch (Exception e) {
            DeviceInfoLogger.error("Need sensor permission");
            
        }
        return "";
    }

    //电池信息
    private String getBatteryStatus() {
        String bt = "";

        try {
            if (context == null) {
                return "";
            }

            IntentFilter iF = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast only returns its last
            // Intent and registers nothing, so no unregister is needed.
            Intent bat = context.registerReceiver(null, iF);
            if (bat != null) {
                int status = bat.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = bat.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Formats as "[status,level]"; a missing extra gives 0 in that position.
                bt = "[" + status + "," + level + "]";
                return bt.replace("=", "").replace("&", "");
            } else {
                DeviceInfoLogger.info("battery status get failed");
                return "";
            }
        } catch (Throwable e) {
            DeviceInfoLogger.error("Battery Collect Error");
            bt = "";
        }

        return bt;
    }

    //屏幕分辨率
    private String getResolution() {
        String resolution = "";

        try {
            if (context == null) {
                return "";
            }

            //屏幕分辨率
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Formats as "[density,widthPixels,heightPixels,scaledDensity,xdpi,ydpi]" from the
            // resource display metrics.
            resolution = "[" + dm.density + "," + dm.widthPixels + ","
                    + dm.heightPixels + "," + dm.scaledDensity + "," + dm.xdpi
                    + "," + dm.ydpi + "]";
            resolution = resolution.replace("=", "").replace("&", "");
        } catch (Throwable e) {
            DeviceInfoLogger.error("Resolution Collect Error");
            resolution = "";
        }

        return resolution;
    }

    //手机是否Root
    private String isRooted() {
        try {
            if (context == null) {
                return "0";
            }

            // Short-circuits on the first positive check; the file checks run before the slower
            // installed-package scan.
            if (hasSuBinary() || hasSuperuserApk() || hasRootManagerApp())
                return "1";
        } catch (Throwable ex) {
            DeviceInfoLogger.error("isRoot Collect Error");
        }

        return "0";
    }

    //当前连接的WiFi信息
    private String getCurrentWifi() {
        String wifiName = "";
        try {
            if (context == null) {
                return "";
            }

            WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifimanager == null) {
                return "";
            }

            WifiInfo info = wifimanager.getConnectionInfo();
            // A null BSSID throws here and the method returns ""; the SSID is kept with any quotes
            // it carries, only the BSSID loses them.
            String wifiMacAddress = info.getBSSID().replace("\"", "");

            wifiName = "[" + info.getSSID() + "," + wifiMacAddress + "]";
            return wifiName.replace("=", "").replace("&", "");

        } catch (Throwable e) {
            DeviceInfoLogger.error("Wi-Fi Collect Error");
        }

        return "";
    }

    //获取基站信息
    public synchronized Map<String, String> getBaseStationInfo() {
        
        // Returns just the two cell-tower entries, using different key names from those in
        // collectDeviceInfo.
        Map<String, String> baseStationInfoMap = new HashMap<String, String>();

        if (context != null) {
            baseStationInfoMap.put("basestation", getBaseStation());
            baseStationInfoMap.put("nearbyBasestation", getNearbyBaseStation());
        } else {
            // A null context makes the method return null instead of an empty map.
            baseStationInfoMap = null;
            
        }
        return baseStationInfoMap;
    }

    /*调用android平台API收集信息*/
    public synchronized Map<String, String> collectDeviceInfo() {
        
        
        // The map is built fresh on each call; synchronized keeps two callers from running the
        // collectors at the same time on one instance.
        Map<String, String> deviceInfoMap = new HashMap<String, String>();

        if (context != null) {
        	// One try covers every put: a Throwable escaping any collector stops the rest and
        	// returns the map with only the keys filled so far.
        	try{    	
        		// Numeric collectors are turned into strings by concatenating "", so every value
        		// in the map is a String.
        		deviceInfoMap.put("availableMemory", getAvailableMemory() + "");//可用内存，未格式化
        		deviceInfoMap.put("availableSystem", getAvailableSystemSize() + "");//可用系统空间，未格式化
        		deviceInfoMap.put("availableSD", getAvailableSdCardSize() + "");//可用SD Card，未格式化
        		deviceInfoMap.put("appVersion", getAppVersion());//版本名
        		deviceInfoMap.put("baseStation", getBaseStation());//当前基站信息
        		deviceInfoMap.put("battery", getBatteryStatus());//电池信息
        		deviceInfoMap.put("bluetooth", getBluetoothAddress());//蓝牙mac地址
        		deviceInfoMap.put("brightness", getScreenBrightness() + "");//屏幕亮度
        		deviceInfoMap.put("currentWifi", getCurrentWifi());//当前连接的Wi-Fi信息
        		deviceInfoMap.put("cellularIP", getCellularIp());//无限网卡IP
        		deviceInfoMap.put("custID", AppConstants.custId);//商户ID
        		deviceInfoMap.put("nearbyBaseStation", getNearbyBaseStation());//附近基站信息
        		deviceInfoMap.put("resolution", getResolution());//屏幕分辨率
        		deviceInfoMap.put("version", getOsVersion());//OS版本号
        		deviceInfoMap.put("platform", AppConstants.PLATFORM);//平台
        		deviceInfoMap.put("packageName", getAppPackageName());//包名
        		deviceInfoMap.put("rooted", isRooted());//是否Root
        		deviceInfoMap.put("startupTime", getLastStartupTime() + "");//设备最后启动时间，未格式化
        		deviceInfoMap.put("sdkVersion", getSdkVersion());//SDK版本
        		deviceInfoMap.put("totalMemory", getTotalMemory() + "");//总内存，未格式化
        		deviceInfoMap.put("totalSystem", getTotalSystemSize() + "");//总系统可用空间，未格式化
        		deviceInfoMap.put("totalSD", getTotalSdCardSize() + "");//总SD Card可用空间，未格式化
        		deviceInfoMap.put("timeZone", getTimeZone());//时区
        		deviceInfoMap.put("wifiMacAddress", getWifiMacAddress());//wifiMac地址
        		deviceInfoMap.put("wifiList", getWifiList());//手机附近wifi列表
        		deviceInfoMap.put("IMEI", getImei());//IMEI
        		deviceInfoMap.put("IMSI", getImsi());//IMSI
        		deviceInfoMap.put("UDID", getUdid());//使用U盾udid信息
        		deviceInfoMap.put("isVPN", isVpnConnected());//是否连接VPN
        		deviceInfoMap.put("isProxy", isProxyEnabled());//是否使用代理
        		deviceInfoMap.put("timestamp", getTimestamp());//时间戳
        		deviceInfoMap.put("sensorList", getSensorList());//传感器列表
        		deviceInfoMap.put("coordinates",getCoordinates());//GPS经纬度
        		deviceInfoMap.put("musicHash", getMusicHash());//音乐Hash集合
        		deviceInfoMap.put("photosHash", getPhotosHash());//照片Hash集合
        		deviceInfoMap.put("userAgent", getUserAgent());//User-Agent
        		deviceInfoMap.put("existPipe", detectQemuPipe());//检测QEMU-PIPE
        		deviceInfoMap.put("existQemu", detectQemuFiles());//检查QEMU-FILES
        		
        		
        		// The hardware and system keys from here on come from DeviceInfo's static methods,
        		// some of which take the context.
        		deviceInfoMap.put("board", DeviceInfo.getBoard());
        		deviceInfoMap.put("bootloader", DeviceInfo.getBootloader());
        		deviceInfoMap.put("brand", DeviceInfo.getBrand());
        		deviceInfoMap.put("cpuABI", DeviceInfo.getCpuAbi());
        		deviceInfoMap.put("device", DeviceInfo.getDevice());
        		deviceInfoMap.put("displayRom", DeviceInfo.getDisplayRom());
        		deviceInfoMap.put("fingerprint", DeviceInfo.getFingerprint());
        		deviceInfoMap.put("hardware", DeviceInfo.getHardware());
        		deviceInfoMap.put("host", DeviceInfo.getHost());
        		deviceInfoMap.put("id", DeviceInfo.getId());
        		deviceInfoMap.put("manufacturer", DeviceInfo.getManufacturer());
        		deviceInfoMap.put("model", DeviceInfo.getModel());
        		deviceInfoMap.put("product", DeviceInfo.getProduct());
        		deviceInfoMap.put("radio", DeviceInfo.getRadio());
        		deviceInfoMap.put("serial", DeviceInfo.getSerial());
        		deviceInfoMap.put("tags", DeviceInfo.getTags());
        		deviceInfoMap.put("time", DeviceInfo.getTime() + "");
        		deviceInfoMap.put("type", DeviceInfo.getType());
        		deviceInfoMap.put("user", DeviceInfo.getUser());
        		deviceInfoMap.put("networkCountryIso", DeviceInfo.getNetworkCountryIso(context));
        		deviceInfoMap.put("networkType", DeviceInfo.getNetworkType(context));
        		deviceInfoMap.put("networkOperator", DeviceInfo.getNetworkOperator(context));
        		deviceInfoMap.put("phoneType", DeviceInfo.getPhoneType(context));
        		deviceInfoMap.put("simCountryIso", DeviceInfo.getSimCountryIso(context));
        		deviceInfoMap.put("IOPorts", DeviceInfo.getIoPorts());
        		deviceInfoMap.put("misc", DeviceInfo.getMisc());
        		deviceInfoMap.put("uevent", DeviceInfo.getUevent());
        		deviceInfoMap.put("syncookies", DeviceInfo.getSyncookies());
        		deviceInfoMap.put("ppp", DeviceInfo.getPpp());
        		deviceInfoMap.put("switch", DeviceInfo.getSwitch());
        		deviceInfoMap.put("stat", DeviceInfo.getStat());
        		deviceInfoMap.put("adb", DeviceInfo.getAdb());
    			deviceInfoMap.put("parameters", DeviceInfo.getParameters());
    			deviceInfoMap.put("cpufreq", DeviceInfo.getCpufreq());

        	}catch (Throwable e) {
	            DeviceInfoLogger.error("FeatureCollection Collect Error");
	            
	            
	        }
        }else{
        	// With no Context nothing is collected and the caller receives null, not an empty map.
        	deviceInfoMap = null;
        	DeviceInfoLogger.error("FeatureCollection Input Context is null.");
        	
        }
        return deviceInfoMap;
    }

    //可用内存
    public long getAvailableMemory() {
        long aMemory = 0;

        try {
            if (context == null) {
                return aMemory;
            }

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the MemoryInfo passed in; availMem is the free memory in bytes
            // as reported by the system.
            activityManager.getMemoryInfo(memInfo);
            aMemory = memInfo.availMem;

        } catch (Throwable e) {
            DeviceInfoLogger.error("Available Memory Collect Error");
        }

        return aMemory;
    }

    //可用SD卡
    public long getAvailableSdCardSize() {
        long sdAvailSize = 0;
        try {
            // Only up to API 23 is the external card read, and only through the SECONDARY_STORAGE
            // environment variable; a later release or a missing variable gives 0.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                String variable = "SECONDARY_STORAGE";
                String path = System.getenv(variable);
                if (path != null) {
                    File ext_sdcard_path = new File(path);
                    StatFs stat = new StatFs(ext_sdcard_path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    // Free bytes are block size times available blocks, e.g. 4096 * 1,000,000 =
                    // 4,096,000,000.
                    sdAvailSize = blockSize * availableBlocks;
                }
            }
        } catch (Throwable e) {
            DeviceInfoLogger.error("Available SD Card Collect Error");
        }

        return sdAvailSize;
    }

    //可用系统空间
    public long getAvailableSystemSize() {
        long aSystem = 0;
        try {
            // Measures the filesystem that holds the data directory, using the same block
            // arithmetic as the card methods.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            aSystem = availableBlocks * blockSize;
        } catch (Throwable e) {
            DeviceInfoLogger.error("Available System Collect Error");
        }

        return aSystem;
    }

    //最大内存
    public long getTotalMemory() {
        long totalMemory = 0;
        BufferedReader localBufferedReader = null;

        try {
            final String fileName = "/proc/meminfo";
            FileReader localFileReader = new FileReader(fileName);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Only the first line of /proc/meminfo is read; it is expected to be the total line,
            // e.g. "MemTotal:  2048000 kB", where split on whitespace gives index 1 = "2048000".
            String line = localBufferedReader.readLine();
            String str = line.split("\\s+")[1];

            totalMemory = Long.valueOf(str).intValue();
            localBufferedReader.close();
            // The file reports kilobytes, so multiplying by 1024 gives bytes, e.g. 2048000 kB
            // becomes 2,097,152,000.
            totalMemory = totalMemory * 1024;
        } catch (Throwable e) {
            DeviceInfoLogger.error("Total Memory Collect Error");
            totalMemory = 0;
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e2) {
                }
            }
        }

        return totalMemory;
    }

    //SD 卡总空间
    public long getTotalSdCardSize() {
        long sdTotalSize = 0;

        try {
            // Same SECONDARY_STORAGE lookup and API limit as getAvailableSdCardSize, but counts
            // all blocks instead of free ones.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                String variable = "SECONDARY_STORAGE";
                String path = System.getenv(variable);
                if (path != null) {
                    File ext_sdcard_path = new File(path);
                    StatFs stat = new StatFs(ext_sdcard_path.getPath());
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    sdTotalSize = blockSize * totalBlocks;
                }
            }
        } catch (Throwable e) {
            DeviceInfoLogger.error("TOTAL SD Card Collect Error");
        }

        return sdTotalSize;
    }

    //系统总空间
    public long getTotalSystemSize() {
        long tSystem = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Total size of the data filesystem in bytes: block count times block size.
            tSystem = totalBlocks * blockSize;
        } catch (Throwable e) {
            DeviceInfoLogger.error("TOTAL System Collect Error");
        }

        return tSystem;
    }
}
