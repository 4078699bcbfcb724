/*
 * Singleton entry point that binds the application context to the fingerprint components and
 * forwards calls to them. startup must run first: it keeps the application context, copies CUST_ID
 * manifest metadata into AppConstants.custId, logs missing permissions and, on API 11 and later,
 * starts a FeatureTask on a cached thread pool. get and getFeatures go to DfpCache, getFingerPrint
 * to DfpGenerator, and the setters push URL, fail policy and transcoder into the shared
 * BlockingNetworkClient. Before startup, get returns "", getFeatures returns null and reset only
 * logs; shutdown stops cache, requests, task and executor.
 */
package cn.com.dorrario.dfp.android;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import cn.com.dorrario.dfp.android.client.cache.DfpCache;
import cn.com.dorrario.dfp.android.client.storage.DataCollector;
import cn.com.dorrario.dfp.android.client.feature.task.FeatureTask;
import cn.com.dorrario.dfp.android.client.generator.DfpGenerator;
import cn.com.dorrario.dfp.android.client.network.BlockingNetworkClient;
import cn.com.dorrario.dfp.android.common.AppConstants;
import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;
import cn.com.dorrario.dfp.android.obj.FailPolicy;
import cn.com.dorrario.dfp.android.obj.customer.DFPCallback;
import cn.com.dorrario.dfp.android.obj.ex.InternalException;
import cn.com.dorrario.dfp.android.obj.ex.InvalidStateException;
import cn.com.dorrario.dfp.android.obj.ex.TimeoutException;
import cn.com.dorrario.dfp.android.obj.transfer.Transcode;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android设备指纹主类
 */
public class FRMS {

    /** 上下文 */
    private Context mContext;

    /**
     * Background collection task, created by startup only on API 11 and later, so it stays null on
     * older devices; shutdown checks for null before cancelling it.
     */
    private FeatureTask featureTask;

    /**
     * Cached thread pool that runs featureTask; each startup call on API 11 and later creates a
     * new pool and task and overwrites both fields.
     */
    private ExecutorService executorService;

    private ClipboardManager manager;

    /**
     * 获取实例对象
     *
     * @return FRMS
     */
    public static FRMS getInstance() {
        // 获取静态内部对象实例
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取实例对象
     *
     * @return FRMS
     */
    public static FRMS instance() {
        return getInstance();
    }

    /**
     * 设置客户号
     *
     * @param custId custId
     */
    public void setCustID(String custId) {
        // Kept in two places: the static field read elsewhere and the generator's own customer id.
        // A later reset re-runs loadConfig, which overwrites AppConstants.custId from the manifest
        // but leaves the generator's value as set here.
        AppConstants.custId = custId;
        DfpGenerator.getInstance().setCustomerId(custId);
    }

    /**
     * 异步获取设备指纹（页面生成）
     *
     * @param timeoutSeconds 超时秒数
     * @param callback callback
     */
    public void getFingerPrint(int timeoutSeconds, DFPCallback callback) {
        // The timeout arrives in seconds and is converted to milliseconds as a long, e.g. 5
        // becomes 5000; multiplying by 1000L keeps large values from overflowing int. mContext is
        // passed as stored and is null until startup has run.
        DfpGenerator.getInstance().requestDfp(timeoutSeconds * 1000L, mContext, false, callback);
    }

    /**
     * 加载配置文件
     *
     * @param appContext Context
     */
    private void loadConfig(Context appContext) {
        DeviceInfoLogger.info("loadConfig");
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled; without it
            // metaData is null and only the else branch's warning is logged.
            ApplicationInfo appList = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appList != null && appList.metaData != null && appList.metaData.containsKey("CUST_ID")) {
                // Concatenating with "" turns any metadata type into text, so a numeric value such
                // as 12345 becomes "12345" and a null entry becomes "null"; the result is never
                // null, so the check below warns only on an empty string.
                AppConstants.custId = "" + appList.metaData.get("CUST_ID");
                if (AppConstants.custId == null || AppConstants.custId.equals("")) {
                    DeviceInfoLogger.warn("CustID is null or empty");
                }
            } else {
                DeviceInfoLogger.warn("Con not find META_DATA FOR CUST_ID");
            }
        } catch (Exception e) {
            // Any failure, including the package not being found, is only logged;
            // AppConstants.custId keeps whatever value it had before.
            DeviceInfoLogger.warn("Get CustID Failed");
        }
    }

    /**
     * 验证应用权限
     */
    private void verifyPermission() {
        // Each check only logs; nothing is stored or thrown, so startup continues whatever the
        // result. INTERNET and the two external-storage permissions are logged at error level, the
        // rest at info.
        DeviceInfoLogger.info("verifyPermission");
        PackageManager pm = mContext.getPackageManager();
        String appPackageName = mContext.getPackageName();

        boolean permissionInternet = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.INTERNET", appPackageName));
        if (!permissionInternet) {
            DeviceInfoLogger.error("Lack necessary permission : android.permission.INTERNET");
        }
        boolean permissionChangeCfg = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CHANGE_CONFIGURATION", appPackageName));
        if (!permissionChangeCfg) {
            DeviceInfoLogger.info("Lack permission : android.permission.CHANGE_CONFIGURATION");
        }
        boolean permissionNetState = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", appPackageName));
        if (!permissionNetState) {
            DeviceInfoLogger.info("Lack permission : android.permission.ACCESS_NETWORK_STATE");
        }
        boolean permissionWifiState = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_WIFI_STATE", appPackageName));
        if (!permissionWifiState) {
            DeviceInfoLogger.info("Lack permission : android.permission.ACCESS_WIFI_STATE");
        }
        boolean permissionBluetooth = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.BLUETOOTH", appPackageName));
        if (!permissionBluetooth) {
            DeviceInfoLogger.info("Lack permission : android.permission.BLUETOOTH");
        }
        boolean permissionBluetoothAdmin = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.BLUETOOTH_ADMIN", appPackageName));
        if (!permissionBluetoothAdmin) {
            DeviceInfoLogger.info("Lack permission : android.permission.BLUETOOTH_ADMIN");
        }
        boolean permissionPhoneState = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", appPackageName));
        if (!permissionPhoneState) {
            DeviceInfoLogger.info("Lack permission : android.permission.READ_PHONE_STATE");
        }
        boolean permissionWriteStage = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", appPackageName));
        if (!permissionWriteStage) {
            DeviceInfoLogger.error("Lack permission : android.permission.WRITE_EXTERNAL_STORAGE");
        }
        boolean permissionReadStage = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", appPackageName));
        if (!permissionReadStage) {
            DeviceInfoLogger.error("Lack permission : android.permission.READ_EXTERNAL_STORAGE");
        }
        boolean permissionChangeWifi = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CHANGE_WIFI_STATE", appPackageName));
        if (!permissionChangeWifi) {
            DeviceInfoLogger.info("Lack permission : android.permission.CHANGE_WIFI_STATE");
        }
        boolean permissionReadContacts = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_CONTACTS", appPackageName));
        if (!permissionReadContacts) {
            DeviceInfoLogger.info("Lack permission : android.permission.READ_CONTACTS");
        }
        boolean permissionCoarseGPS = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", appPackageName));
        if (!permissionCoarseGPS) {
            DeviceInfoLogger.info("Lack permission : android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    /**
     * 获取设备指纹
     *
     * @return DFP
     * @throws InternalException InternalException
     * @throws InvalidStateException InvalidStateException
     */
    public String get() throws InternalException, InvalidStateException {
        DeviceInfoLogger.info("get start");

        // 如果启动时错误
        if (mContext == null) {
            DeviceInfoLogger.warn("startup is null");
            // With no context the empty string is returned instead of an exception, so callers
            // must treat "" as no fingerprint.
            return "";
        }

        // 获取设备指纹
        String result;
        try {
            // The timeout is 0 and forceRefresh is false; if a TimeoutException still occurs it is
            // rethrown as InvalidStateException, which is why this overload does not declare
            // TimeoutException.
            result = DfpCache.getInstance().getDfp(mContext, 0, false);
        } catch (TimeoutException e) {
            DeviceInfoLogger.error("get() method should not throw timeout exception");
            throw new InvalidStateException("timeout");
        }

        return result;
    }

    /**
     * 获取设备指纹
     *
     * @param timeout timeout
     * @return DFP
     * @throws TimeoutException TimeoutException
     * @throws InternalException InternalException
     */
    public String get(long timeout) throws TimeoutException, InternalException, InvalidStateException {
        // Timeout is in milliseconds. On the main thread a value of 10000 or more is rejected with
        // InternalException before DfpCache is called, e.g. 9999 passes and 10000 throws; on any
        // other thread there is no upper limit.
        DeviceInfoLogger.info("get start");

        // 如果启动时错误
        if (mContext == null) {
            DeviceInfoLogger.warn("startup is null");
            return "";
        }

        // 入参验证
        if (Looper.myLooper() == Looper.getMainLooper() && timeout >= 10 * 1000) {
            // 主线程中timeout时长需小于10秒
            throw new InternalException("parameter(timeout) cannot over 10 seconds in main thread");
        }

        // 获取设备指纹
        return DfpCache.getInstance().getDfp(mContext, timeout, false);
    }

    /**
     * 获取设备指纹
     *
     * @param timeout timeout
     * @param forceRefresh forceRefresh
     * @return DFP
     * @throws TimeoutException TimeoutException
     * @throws InternalException InternalException
     */
    public String get(long timeout, boolean forceRefresh) throws TimeoutException, InternalException, InvalidStateException {
        // Same context and main-thread checks as get(long); forceRefresh is passed to DfpCache
        // unchanged.
        DeviceInfoLogger.info("get start");

        // 如果启动时错误
        if (mContext == null) {
            DeviceInfoLogger.warn("startup is null");
            return "";
        }

        // 主线程中timeout时长需小于10秒
        if (Looper.myLooper() == Looper.getMainLooper() && timeout >= 10 * 1000) {
            throw new InternalException("parameter(timeout) cannot over 10 seconds in main thread");
        }

        // 获取设备指纹
        return DfpCache.getInstance().getDfp(mContext, timeout, forceRefresh);
    }

    /**
     * 获取设备信息Map
     *
     * @return Map
     */
    public Map<String, String> getFeatures() {
        if (mContext != null) {
            return DfpCache.getInstance().collectDeviceInfo(mContext);
        }

        // Null here means startup has not run, which callers can tell apart from an empty device
        // map.
        return null;
    }

    /**
     * 重置DFP对象
     *
     * @param host host
     * @param code code
     * @param timeout timeout
     */
    public void reset(String host, int code, long timeout) {
        // Cached data is cleared and the client state reset before loadConfig, setURL and
        // setFailPolicy apply the new settings, so the old cache and client state do not carry
        // over into the new configuration.
        if (mContext != null) {
            if (DataCollector.getInstance().getCachedData(mContext) != null) {
                DataCollector.getInstance().clearData(mContext);
            }

            BlockingNetworkClient.getInstance().resetState();
            loadConfig(mContext);
            setURL(host);
            setFailPolicy(code, timeout);
        } else {
            DeviceInfoLogger.info("mContext is null");
        }
    }

    /**
     * 设置失败策略
     *
     * @param code code
     * @param timeout timeout
     */
    public void setFailPolicy(int code, long timeout) {
        DeviceInfoLogger.info("setFailPolicy");

        // code and timeout are wrapped in a new FailPolicy that replaces the one held by the
        // shared network client.
        FailPolicy failPolicy = new FailPolicy(code, timeout);
        BlockingNetworkClient.getInstance().setFailPolicy(failPolicy);
    }

    /**
     * 设置自定义转码
     *
     * @param transcoder transcoder
     */
    public void setTranscoder(Transcode transcoder) {
        BlockingNetworkClient.getInstance().setTranscoder(transcoder);
    }

    /**
     * 设置服务器地址
     *
     * @param host host
     */
    public void setURL(String host) {
        DeviceInfoLogger.info("setURL");

        // The host is set on both the blocking network client and the generator that
        // getFingerPrint uses, so the two stay on the same host.
        BlockingNetworkClient.getInstance().setUrl(host);
        DfpGenerator.getInstance().setUrl(host);
    }

    /**
     * 关闭设备指纹
     */
    public void shutdown() {
        // The null and state checks let shutdown run before startup or more than once without
        // touching the task or pool again; mContext is not cleared, so later get calls still reach
        // DfpCache.
        DeviceInfoLogger.info("shutdown");

        // 停止对应执行器
        DfpCache.getInstance().shutdown();

        // 停止网络请求器
        BlockingNetworkClient.getInstance().cancelRequests();

        if (featureTask != null && !featureTask.isCancelled()) {
            featureTask.cancel(true);
        }

        if (executorService != null && !executorService.isShutdown()) {
            // Already submitted work may finish but no new work is accepted; a new pool exists
            // only after startup runs again.
            executorService.shutdown();
        }
    }

    /**
     * 启动设备指纹
     *
     * @param context context
     */
    @TargetApi(11)
    public void startup(Context context) {
        DeviceInfoLogger.info("startup");

        // Both branches keep the application context, load config and check permissions; only API
        // 11 and later create featureTask and executorService, matching the @TargetApi(11) on this
        // method, so below that both stay null.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 11) {
            // The application context is kept instead of the caller's context, so the singleton
            // does not hold on to an Activity or other short-lived component.
            mContext = context.getApplicationContext();

            // 加载配置文件
            loadConfig(mContext);

            // 验证应用权限
            verifyPermission();

            featureTask = new FeatureTask(mContext);
            executorService = Executors.newCachedThreadPool();
            featureTask.executeOnExecutor(executorService);
        } else {
            mContext = context.getApplicationContext();

            // 加载配置文件
            loadConfig(mContext);

            // 验证应用权限
            verifyPermission();
        }
    }

    private static class InstanceHolder {
        /**
         * The JVM initializes InstanceHolder once, on the first getInstance call, so the instance
         * is created lazily and concurrent first callers receive the same object.
         */
        public static final FRMS INSTANCE = new FRMS();
    }

}
