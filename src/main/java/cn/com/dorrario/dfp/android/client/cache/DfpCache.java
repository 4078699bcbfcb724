/*
 * Produces a device fingerprint (DFP) string, from local storage or from the network. getDfp first
 * checks the fail-policy back-off, then picks the network mode from the timeout sign. Each path
 * may try getCachedValue and otherwise fall back to fetchFromNetwork. That method collects device
 * features, builds a DfpRequest whose params and content come from buildQueryString, and hands it
 * to BlockingNetworkClient. One shared cached thread pool runs the timed requests.
 */
package cn.com.dorrario.dfp.android.client.cache;

import android.content.Context;
import android.util.Log;

import cn.com.dorrario.dfp.android.common.AppConstants;
import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;
import cn.com.dorrario.dfp.android.common.Encoder;
import cn.com.dorrario.dfp.android.client.storage.DataCollector;
import cn.com.dorrario.dfp.android.client.feature.FeatureCollection;
import cn.com.dorrario.dfp.android.client.network.BlockingNetworkClient;
import cn.com.dorrario.dfp.android.obj.DfpRequest;
import cn.com.dorrario.dfp.android.obj.ex.InternalException;
import cn.com.dorrario.dfp.android.obj.ex.InvalidStateException;
import cn.com.dorrario.dfp.android.obj.ex.TimeoutException;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A process-wide singleton, created lazily and thread-safely by the Holder idiom.
 */
public class DfpCache {

    private final int MODE_NETWORK_GET = 0;                 /** 同步模式获取DFP **/
    private final int MODE_NETWORK_SEND = 1;                /** 异步模式获取DFP **/
    private final int MODE_NETWORK_QUERY = 2;               /** 阻塞模式获取DFP **/
    /**
     * A cached pool, so each timed getDfp call may start a new thread when none is idle.
     */
    private ExecutorService executor;                       /** 线程池 **/
    /**
     * Overwritten at the start of every getDfp call with the latest fail-policy result.
     */
    private boolean sdkAvailable = true;                    /** SDK是否可用 **/

    private DfpCache() {
        executor = Executors.newCachedThreadPool();
	}

    private static class Holder {
        public final static DfpCache INSTANCE = new DfpCache();
    }

	public static DfpCache getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 构建请求数据包
	 *
	 * @param maps  feature数据
	 **/
	private DfpRequest buildPackage(Map maps) {

        DeviceInfoLogger.info("package message");

		// 构建数据包
		DfpRequest pkg = new DfpRequest();
		// 设置网站号
		pkg.setSiteId(AppConstants.custId);
        // 含时间戳的完整参数串
        pkg.setParams(buildQueryString(maps, true));
		// 构建并设置内容
		pkg.setContent(Encoder.encodeHashedString(buildQueryString(maps, false).replace("=", "").replace("&", "")));

		return pkg;
	}

    /**
     * 请求云端获取
     *
     * @param context  上下文
     * @param mode  获取模式
     **/
    private String fetchFromNetwork(Context context, int mode) throws InternalException {

        Map<String, String> maps = collectFeatures(context);
        if (maps != null && !maps.isEmpty()) {

            String deviceId = null;

            DfpRequest pkg = buildPackage(maps);

            switch (mode)
            {
                case MODE_NETWORK_GET:
                    deviceId = BlockingNetworkClient.getInstance().blockWithTimeout(context, pkg);
                    break;
                case MODE_NETWORK_SEND:
                    BlockingNetworkClient.getInstance().unblockingRequest(context, pkg);
                    break;
                case MODE_NETWORK_QUERY:
                    deviceId = BlockingNetworkClient.getInstance().blockingRequest(context, pkg);
                    break;
                default:
                    throw new InternalException("unknown get mode");
            }

            return deviceId;
		} else {
            throw new InternalException("unknown get mode");
        }
	}

	/**
	 * 构建查询字符串
	 *
	 * @param maps             feature数据
	 * @param timestampNeeded  时间戳是否需要
	 */
	private String buildQueryString(final Map<String, String> maps, boolean timestampNeeded) {

        Iterator entries = new TreeMap<String, String>(maps).entrySet().iterator();

        StringBuilder s = new StringBuilder();

        Map.Entry entry;
        if (timestampNeeded) {
            while (entries.hasNext()) {
                entry = (Map.Entry) entries.next();

                if (entry.getValue() != null && !((String) entry.getValue()).equals(""))
                {
                    s.append((String)entry.getKey() + "=" + ((String)entry.getValue()).replace(" ", "") + "&");
                }
            }
        } else {
            while (entries.hasNext()) {
                entry = (Map.Entry) entries.next();

                if (entry.getValue() != null && !((String) entry.getValue()).equals(""))
                {
                    if (!entry.getKey().equals("timestamp"))
                    {
                        s.append((String)entry.getKey() + "=" + ((String)entry.getValue()).replace(" ", "") + "&");
                    }
                }
            }
        }

        Log.d("ddd", s.toString().substring(0, s.length() - 1));

		// Drops the trailing '&'. If no entry was appended, length - 1 is -1 and substring throws
		// StringIndexOutOfBoundsException.
		return s.toString().substring(0, s.length() - 1);
	}

	/**
	 * 收集各项参数
	 *
	 * @param context 上下文
	 */
	private Map<String, String> collectFeatures(Context context) {

        DeviceInfoLogger.info("collect Feature");

		FeatureCollection fc = new FeatureCollection(context);
		return fc.collectDeviceInfo();
	}

    /**
     * 获取本地数据
     *
     * @param context 上下文
     */
	public String getCachedValue(final Context context) {

        DeviceInfoLogger.info("getCache");

		// 读取本地
        String originData = DataCollector.getInstance().readCache(context);
		if (originData != null && !originData.equals("")) {
			String[] parts = originData.split("#");
			if (parts.length == 4) {
                String localDfp = parts[0];
				// The order of && matters. isSdkVersionValid writes storage when the version is
				// missing, and it runs only if the timestamp and DFP checks have already passed.
				if (CacheValidator.isTimestampFuture(parts[1]) &&
				    CacheValidator.isNotEmpty(localDfp) &&
                    CacheValidator.isSdkVersionValid(context)) {
                    DeviceInfoLogger.info("get Value success from Cache");
					return localDfp;
				}
			}
		}
		return null;
	}

    /**
     * Synchronized, so concurrent callers are serialized. With a positive timeout the caller may
     * still be blocked up to that many milliseconds. The local cache is consulted only when
     * isCacheValid is false.
     */
    public synchronized String getDfp(final Context context, long timeout, boolean isCacheValid) throws TimeoutException, InternalException, InvalidStateException {

        /** 检查SDK状态，看SDK是否降级**/
        sdkAvailable = CacheValidator.shouldRefreshCache(context);
        // A false result here means a failure flag is still inside its wait window, so no request
        // is attempted.
        if (sdkAvailable == false)
            throw new InvalidStateException("dfp sdk is shutdown by failPolicy, pls wait a second");

        /** 有超时时间 **/
        if (timeout > 0)
        {
            GetTask getTask = new GetTask(context, isCacheValid);
            FutureTask<String> task = new FutureTask<String>(getTask);
            // Called outside the try, so after shutdown() the executor's
            // RejectedExecutionException propagates unwrapped.
            executor.execute(task);
            try{
                // A timed-out wait is reported as the SDK's TimeoutException. Every other failure,
                // including interruption and task exceptions, becomes InternalException.
                return task.get(timeout, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException e)
            {
                throw new TimeoutException("sdk interface callback timeout");
            } catch (Exception e)
            {
                throw new InternalException("sdk internal exception from get()");
            }
        } else if (timeout == 0)
        {
            try {
                /** 优先读取本地缓存数据 **/
                if (!isCacheValid) {
                    String dfp = getCachedValue(context);
                    if (dfp != null && !dfp.isEmpty())
                        return dfp;
                }
                // With a zero timeout the request is sent without waiting, so a cache miss returns
                // null.
                return fetchFromNetwork(context, MODE_NETWORK_SEND);
            } catch (Exception e) {
                throw new InternalException("sdk internal exception from get()");
            }
        } else
        {
            try {
                /** 优先读取本地缓存数据 **/
                if (!isCacheValid) {
                    String dfp = getCachedValue(context);
                    if (dfp != null && !dfp.isEmpty())
                        return dfp;
                }
                // A negative timeout means wait with no limit, using the blocking request mode.
                return fetchFromNetwork(context, MODE_NETWORK_QUERY);
            } catch (Exception e) {
                throw new InternalException("sdk internal exception from get()");
            }
        }
    }

    /**
     * Task that returns the cached value or fetches it from the network
     */
    public class GetTask implements Callable {

        private boolean isCacheValid = true;
        private Context context;

        public GetTask(Context context, boolean isCacheValid)
        {
            this.isCacheValid = isCacheValid;
            this.context = context;
        }

        public String fetchDfp() throws Exception
        {
            /** 优先读取本地缓存数据 **/
            if (!isCacheValid) {
                String dfp = getCachedValue(context);
                if ( dfp != null && !dfp.isEmpty())
                    return dfp;
            }
            // Uses the timeout-bounded blocking mode, and the outer get(timeout) also bounds how
            // long getDfp waits.
            return fetchFromNetwork(context, MODE_NETWORK_GET);
        }

        @Override
        public Object call() throws Exception
        {
            return fetchDfp();
        }
    }

    /**
     * Public counterpart of collectFeatures, returning the raw feature map without logging.
     */
    public Map<String, String> collectDeviceInfo(Context context)
    {
		FeatureCollection fc = new FeatureCollection(context);
        return fc.collectDeviceInfo();
    }

	/**
	 * Stops new tasks from being accepted; later timed getDfp calls then fail at execute.
	 */
	public void shutdown() {

        executor.shutdown();
	}
}
