/*
 * Validates locally stored device-fingerprint data and decides whether the SDK may make requests.
 * DfpCache.getCachedValue chains the timestamp, non-empty and SDK-version checks. DfpCache.getDfp
 * calls shouldRefreshCache before every request. The checks share state only through DataCollector
 * storage (the stored SDK version and the fail timestamp) and through BlockingNetworkClient's fail
 * policy and host state.
 */
package cn.com.dorrario.dfp.android.client.cache;

import android.content.Context;

import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;
import cn.com.dorrario.dfp.android.client.storage.DataCollector;
import cn.com.dorrario.dfp.android.client.network.BlockingNetworkClient;

public class CacheValidator {

    /**
     * Returns true unconditionally; no state is consulted.
     */
    public static boolean isAvailable() { return true; }

    /**
     * Has a side effect: when no version is stored yet, it writes the hardcoded version string and
     * still returns false. So the first check after storage is empty fails, and later calls pass
     * while the stored value matches.
     */
    public static boolean isSdkVersionValid(final Context context) {

        String localSdkVersion = DataCollector.getInstance().getString("sdkVersion", context);
        if (localSdkVersion == null || localSdkVersion.equals(""))
        {
            DataCollector.getInstance().putString("sdkVersion", "4.2.2", context);
            return false;
        } else
        {
            return localSdkVersion.equals("4.2.2");
        }
    }

    /**
     * 判断时间戳是否在未来
     *
     * @param timestamp  时间戳
     **/
    public static boolean isTimestampFuture(final String timestamp) {

        try
        {
            long time = Long.parseLong(timestamp);
            // 90 * 10 * 1000 is 900000 ms, or 15 minutes, so this is true only when the stored
            // time is more than 15 minutes ahead. With now = 1000000 and time = 2000000, 1100000 >
            // 1000000 gives true. Negative, zero, null or non-numeric input gives false.
            return (time > 0 && time - 90 * 10 * 1000 > System.currentTimeMillis());
        } catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 检查SDK是否可用（无失败标记或失败策略期已过）
     *
     * @param context  上下文
     **/
    public static boolean shouldRefreshCache(final Context context) {

        // Once now passes flag + waitSeconds * 1000, the flag is cleared and the client reset, so
        // this happens once per flag. A non-numeric flag throws NumberFormatException.
        String failFlagTimestamp = DataCollector.getInstance().getFailTimestamp(context);
        if (failFlagTimestamp != null && !failFlagTimestamp.equals(""))
        {
            long flagTimestamp = Long.parseLong(failFlagTimestamp);

            // Example: with waitSeconds = 30 and flag = 1000000, any now above 1030000 clears the
            // flag. The multiplication is done as long so large wait values do not overflow int.
            if (System.currentTimeMillis() > flagTimestamp + BlockingNetworkClient.getInstance().getFailPolicy().getWaitSeconds() * 1000L)
            {
                // 超过激励期，清除失败标记
                DataCollector.getInstance().clearFailTimestamp(context);

                // 清空网络连接Host状态
                BlockingNetworkClient.getInstance().resetState();
                return true;
            } else
            {
                /** process in process，SDK is shutdown now **/
                return false;
            }
        } else
        {
            // With no fail flag stored, no back-off is in force and requests may proceed.
            return true;
        }
    }

    /**
     * Null and empty strings both fail, each logging its own warning so the two cases can be told
     * apart.
     */
    public static  boolean isNotEmpty(String dfp) {

		if (dfp == null) {
            DeviceInfoLogger.warn("Validate Warning(Local DFP is null)");
			return false;
		} else if (dfp.equals("")) {
            DeviceInfoLogger.warn("Validate Warning(Local DFP is empty)");
			return false;
		} else {
			return true;
		}
	}

    public static boolean isTimestampPast(final String timestamp) {
		try {
			long time = Long.parseLong(timestamp);
			// Uses the same 15-minute offset but accepts zero. With now = 1000000 and time =
			// 500000, -400000 < 1000000 gives true. Unparseable input gives false.
			return (time >= 0 && time - 90 * 10 * 1000 < System.currentTimeMillis());
		} catch (Exception e) {
			return false;
		}
	}
}
