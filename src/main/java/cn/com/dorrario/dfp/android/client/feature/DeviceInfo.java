/*
 * Static getters that each read one device attribute: Build fields, TelephonyManager and
 * ConnectivityManager values, or the contents of fixed /proc and /sys paths. Most results pass
 * through stripSeparators so that '=' and '&' cannot break the key=value&... string DfpCache
 * builds from them. Telephony and network getters catch failures, such as a SecurityException when
 * a permission is missing, and return an empty string instead.
 */
package cn.com.dorrario.dfp.android.client.feature;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

	protected static String getAdb() {
		return readFileContent("/sys/devices/virtual/misc/android_adb");
    }

	protected static String getParameters() {
		return readFileContent("/sys/module/alarm/parameters");
    }

	protected static String getCpufreq() {
		return readFileContent("/sys/devices/system/cpu/cpu0/cpufreq");
    }

	static String getBoard() {
		return stripSeparators(Build.BOARD);
	}

	protected static String getNetworkCountryIso(Context context) {
		String result = "";

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String ss = tm.getNetworkCountryIso();
			if (ss != null && !ss.equals(""))
				result = stripSeparators(ss);
		} catch (Exception e) {}

		return result;
	}

	/**
	 * Returns "notExist" for a missing path and "isContent" for a path that exists but is not a
	 * regular file, such as a directory. A readable file yields its lines joined with no
	 * separator, and a read error yields "".
	 */
	private static String readFileContent(String filePath) {

		File file = new File(filePath);
		if (!file.exists()) {
            return "notExist";
		} else if (!file.isFile()) {
            return "isContent";
		}

		StringBuilder fileContentBuilder = new StringBuilder();
		BufferedReader br = null;
		try {
			String line;
			br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				fileContentBuilder.append(line);
			}
			// The reader is also closed in finally; a second close on a BufferedReader has no
			// effect.
			br.close();
			return stripSeparators(fileContentBuilder.toString());
		} catch (FileNotFoundException e) {
            DeviceInfoLogger.logException(e.getMessage());
		} catch (IOException e) {
            DeviceInfoLogger.logException(e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {}
			}
		}
		return "";
	}

	protected static String getBootloader() {
		return stripSeparators(Build.BOOTLOADER);
	}

	protected static String getNetworkType(Context context) {

        String networkType = "";

        if (context != null) {
            try {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Any connected type other than Wi-Fi is reported as "Mobile Network". A
                        // null context or no connected network gives "".
                        networkType = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "Mobile Network";
                    }
                }
            } catch (Throwable e) {
                DeviceInfoLogger.error("NetworkType Collect Error");
            }
        }

        return networkType;
    }

    /**
     * A null input throws NullPointerException, so callers pass non-null values, as getRadio does
     * by checking first.
     */
    private static String stripSeparators(String ss) {
		return ss.replace("=", "").replace("&", "");
	}

	protected static String getBrand() {
		return stripSeparators(Build.BRAND);
	}

	protected static String getNetworkOperator(Context context) {
		String result = "";

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String ss = tm.getNetworkOperator();

			if (ss != null && !ss.equals(""))
				result = stripSeparators(ss);
		} catch (Exception e) {}

		return result;
	}

	protected static String getCpuAbi() {
		String result;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String abis = "";

			// ABIs are concatenated with no separator, e.g. "arm64-v8a" and "armeabi-v7a" become
			// "arm64-v8aarmeabi-v7a".
			for (String s:Build.SUPPORTED_ABIS) {
				abis += s;
			}

			result = stripSeparators(abis);
		} else {
			result = stripSeparators(Build.CPU_ABI + Build.CPU_ABI2);
		}
		return result;
	}

	protected static String getPhoneType(Context context) {

		String result = "";

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				// The phone type is an int turned into text, so it is empty only when the SIM is
				// not ready.
				String pt = "" + tm.getPhoneType();

				if (!pt.equals(""))
					result = stripSeparators(pt);
			}

		} catch (Exception e) {}

		return result;
	}

	protected static String getDevice() {
		// Unlike the other Build getters, the value is returned without stripping '=' and '&'.
		return Build.DEVICE;
	}

	protected static String getSimCountryIso(Context context) {
		String result = "";

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String ss = tm.getSimCountryIso();

			if (ss != null && !ss.equals(""))
				result = stripSeparators(ss);
		} catch (Exception e) {}

		return result;
	}

	protected static String getDisplayRom() {
		return stripSeparators(Build.DISPLAY);
	}

	protected static String getSimSerial(Context context) {
		String result = "";
		
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String s = tm.getSimSerialNumber();
			if (s != null && !s.equals(""))
				result = stripSeparators(s);
		} catch (Exception e) {}

		return result;
	}

	protected static String getFingerprint() {
		return stripSeparators(Build.FINGERPRINT);
	}

	protected static String getVoiceMailNumber2(Context context) {
		String result = "";
		
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String s = tm.getVoiceMailNumber();
			if (s != null && !s.equals(""))
				result = stripSeparators(s);
		} catch (Exception e) {}

		return result;
	}

	protected static String getHardware() {
		return stripSeparators(Build.HARDWARE);
	}

	protected static String getHost() {
		return stripSeparators(Build.HOST);
	}

	protected static String getId() {
		return stripSeparators(Build.ID);
	}

	protected static String getManufacturer() {
		return stripSeparators(Build.MANUFACTURER);
	}

	protected static String getModel() {
		return stripSeparators(Build.MODEL);
	}

	protected static String getProduct() {
		return stripSeparators(Build.PRODUCT);
	}

	protected static String getRadio() {
		// From API 14 the radio version comes from getRadioVersion(), which can return null; that
		// case maps to "".
		String radio = android.os.Build.VERSION.SDK_INT >= 14 ? Build.getRadioVersion() : Build.RADIO;
		return radio == null ? "" : stripSeparators(radio);
	}

    protected static String getSerial() {
        return stripSeparators(Build.SERIAL);
    }

	protected static String getTags() {
		return stripSeparators(Build.TAGS);
	}

	protected static long getTime() {
		// Always 0; no clock or device value is read.
		return 0;
	}

	protected static String getType() {
		return stripSeparators(Build.TYPE);
	}

	protected static String getUser() {
		return stripSeparators(Build.USER);
	}

    protected static String getIoPorts() {
        return readFileContent("/proc/ioports");
    }

    protected static String getMisc() {
        return readFileContent("/proc/misc");
    }

    protected static String getUevent() {
        return readFileContent("/sys/devices/virtual/misc/cpu_dma_latency/uevent");
    }

    protected static String getSyncookies() {
        return readFileContent("/proc/sys/net/ipv4/tcp_syncookies");
    }

    protected static String getPpp() {
        return readFileContent("/sys/devices/virtual/ppp");
    }

    protected static String getSwitch() {
        return readFileContent("/sys/devices/virtual/switch");
    }

    protected static String getStat() {
        return readFileContent("/proc/uid_stat");
    }
}
