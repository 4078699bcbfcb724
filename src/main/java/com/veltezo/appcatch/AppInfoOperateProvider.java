/*
 * Collects app monitoring records into one in-memory Allinfos buffer and turns them into protobuf
 * batches when the sender asks for a payload. The records cover network request results, crashes,
 * page and sub-step timings, network probe results, web page load errors, DNS changes and
 * free-form events. Most recording calls post a task to one handler thread, so the buffer and the
 * pending-page map are changed there in call order. The DNS refresh and comparison run on a
 * five-thread pool that the sender also uses. Crashes that go through saveCrashToFile are merged
 * with the buffer into a serialized cache file, which the next payload request sends and then
 * deletes. init must run before start or any recording call, because the recording and payload
 * paths read the application context it stores.
 */
package com.veltezo.appcatch;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.apm.AppInfoSender;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.NetworkUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.app.DeviceToken;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.app.utils.VeltezoDns;
import com.veltezo.app.utils.NetEventListener;
import com.veltezo.appcatch.model.Allinfos;
import com.veltezo.appcatch.model.CurlListOutputInfo;
import com.veltezo.appcatch.netdiagnose.ExtraData;
import com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant;
import com.veltezo.appcatch.netdiagnose.NetDiagnoseManager;
import com.veltezo.appcatch.protobuf.CrashInfo;
import com.veltezo.appcatch.protobuf.DeviceInfo;
import com.veltezo.appcatch.protobuf.EventInfo;
import com.veltezo.appcatch.protobuf.H5ErrorInfo;
import com.veltezo.appcatch.protobuf.LocationInfo;
import com.veltezo.appcatch.protobuf.NetInterfaceInfo;
import com.veltezo.apm.PayloadProvider;
import com.veltezo.curl.CurlRequester;
import com.veltezo.curl.CurlCallback;
import com.veltezo.curl.CurlResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance, reached through getInstance, owns the handler thread, the buffer and
 * the cache file. The types in this file meet only through its fields.
 */
public final class AppInfoOperateProvider{

    /**
     * Preference key read in init and defaulting to true. When it holds false, the page start and
     * page end calls return at once.
     */
    private static final String APM_PAGE_ACTIVE = "apm_page_active";

    /**
     * Preference key read in init and defaulting to true. When it holds false, saveNetArray
     * records nothing.
     */
    private static final String APM_ACTIVE = "apm_active";

    /**
     * Preference key read in init and defaulting to true. When it holds false, start leaves the
     * curl probe stopped.
     */
    private static final String CURL_ACTIVE = "curl_active";

    /**
     * Name of the serialized Allinfos file inside the app cache directory. getFile, getCrashNum,
     * readObjectFromFile and writeObjectToFile all resolve the same path from it.
     */
    private static final String CACHE_FILE = "crash.bin";

    /**
     * configCheck stores the current time under this key, only on the first call in a process.
     */
    private static final String CURL_LAST_TIME = "curl_last_time";

    private static final String CURL_LIST = "curl_list";

    /**
     * isRoot reports true whenever a file exists at this path.
     */
    private static final String ROOT_PATH = "/system/bin/su";

    /**
     * Window in milliseconds after mNetWorkChangeTime. A request recorded inside it is flagged as
     * made during a network change.
     */
    private static final int NET_WORK_CHANGE_TIME = 10 * 1000;

    private static final int SUB_LIMIT = 100;

    /**
     * Cap on buffered records plus crashes already in the cache file. Once the sum reaches it, a
     * new crash is kept only as a "Lose_crash_event" event.
     */
    private static final int SAVE_LIMIT = 200;

    /**
     * 5 × 60 × 1000 = 300,000 ms. A pending page entry older than this is evicted when another
     * page starts.
     */
    private static final int PAGE_INFO_TIME_OUT = 5 * 60 * 1000;//页面数据保留时间

    /**
     * Threads shared by the DNS tasks from runDns and by the sender, which receives this pool in
     * init.
     */
    private static final int POOL_SIZE = 5;

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile AppInfoOperateProvider sInstance;

    /**
     * Static cache for getSupportAbis. It is filled on the first non-empty result and reused
     * afterwards.
     */
    private static String sSupportAbis;

    /**
     * Created with the instance, so the pool exists even before init is called.
     */
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Written from outside this class. getNetInfoInput compares each request time against it.
     */
    public static long mNetWorkChangeTime;

    /**
     * Set to the opposite of the debug flag in init, and changeable through setIsOpen. start and
     * the page timing calls do nothing while it is false.
     */
    private boolean mIsOpen;

    /**
     * Application context stored by init. It stays null until then, and most recording and payload
     * paths read it.
     */
    Context mContext;

    /**
     * Buffer of records waiting to be sent. saveCrashToFile replaces it with a new instance after
     * merging it into the file, and splitData drains it from the front.
     */
    Allinfos mAllinfos = new Allinfos();

    /**
     * Cleared by the first configCheck call, so only that call writes the time.
     */
    private boolean mIsFirstStart = true;

    /**
     * Handler on the "appInfoOperate" thread. Posting to it serializes every task that touches
     * mAllinfos and mPageTimeInfo.
     */
    private Handler mOperateHandler;

    /**
     * Curl probe flag. It defaults to true before init and is then loaded from CURL_ACTIVE.
     */
    private boolean mIsCurl = true;

    /**
     * Network request flag, loaded from APM_ACTIVE and checked only by saveNetArray.
     */
    private boolean mIsApm = true;

    /**
     * Page timing flag, loaded from APM_PAGE_ACTIVE. It is checked by the page start and page end
     * calls, but not by the sub-step call.
     */
    private boolean mIsApmPage = true;

    /**
     * Its ext list names the domains that saveDNSChange compares. While it is null, no comparison
     * happens.
     */
    private CurlListOutputInfo.DnsInfo mDnsInfo;

    /**
     * One list object shared with the curl requester. getCurlUrlList returns it as it stands, and
     * getDefaultCurlList refills it.
     */
    private List<String> mCurlUrls = new ArrayList<>();

    //发送管理
    private AppInfoSender mSendManager;

    //curl管理
    private CurlRequester mCurlManager;

    /**
     * Filled lazily by getAndroidId from the device token, then reused.
     */
    private String mAndroidId;

    /**
     * 统计页面时间缓存
     */
    SparseArray<Allinfos.PageTimeInfo> mPageTimeInfo = new SparseArray<>();

    /**
     * Last IP seen for each domain. It is read and written by saveDNSChange on the pool threads.
     */
    private SimpleArrayMap<String, String> mDnsIp = new SimpleArrayMap<>();

    /**
     * Id of the handler thread. saveNetArray compares the caller's thread id with it to decide
     * between running inline and posting.
     */
    private long mHandlerThreadId;

    /**
     * Carrier name cached by getCarrierInfo after its first non-empty lookup.
     */
    private String mCarrier;

    /**
     * Builds the worker thread once per instance. The thread is started before getLooper is
     * called, because a HandlerThread that has not started has no looper to hand out.
     */
    private AppInfoOperateProvider() {
        if (mOperateHandler == null) {
            HandlerThread thread = new HandlerThread("appInfoOperate");
            thread.start();
            mOperateHandler = new OperateHandler(thread.getLooper());
            mHandlerThreadId = mOperateHandler.getLooper().getThread().getId();
        }
    }

    /**
     * Double-checked locking. The unsynchronized read is enough once sInstance is set, and the
     * second check stops two threads that race past the first one from each building an instance.
     */
    public static AppInfoOperateProvider getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoOperateProvider.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoOperateProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before start. A null context throws NullPointerException, and only the application
     * context is kept, so no activity is held.
     */
    public void init(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.mContext = context.getApplicationContext();
        mIsOpen = !AppConfigLib.isDEBUG();
        // Each of the three flags reads true when nothing was stored, so a fresh install has all
        // monitoring on.
        mIsCurl = SharedPreferenceUtil.getSharedPreferences(CURL_ACTIVE, context, true);
        mIsApm = SharedPreferenceUtil.getSharedPreferences(APM_ACTIVE, context, true);
        mIsApmPage = SharedPreferenceUtil.getSharedPreferences(APM_PAGE_ACTIVE, context, true);
        // Wires the curl requester to CurlReal and the sender to SendDataReal and the shared pool.
        // Nothing runs until start.
        mCurlManager = new CurlRequester();
        mCurlManager.setCallback(new CurlReal());
        mSendManager = new AppInfoSender();
        mSendManager.setExecutor(mExecutorService);
        mSendManager.setDataProvider(new SendDataReal());
        // Gives the network diagnosis manager device, location and curl conversions taken from
        // this class, so its reports carry the same fields as the regular uploads.
        NetDiagnoseManager.getInstance().registerExtraData(new INetDiagnoseConstant.IOnExtraData() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant.IOnExtraData
            public DeviceInfo getDeviceInfo() {
                // When a patch is installed for this method, PatchProxy returns the patch's result
                // and the normal body is skipped. Every anonymous method and task below opens with
                // the same guard.
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1788, new Class[0], DeviceInfo.class);
                if (proxy.isSupported) {
                    return (DeviceInfo) proxy.result;
                }
                return getDevInfo();
            }

            @Override // com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant.IOnExtraData
            public LocationInfo getLocationInfo() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1789, new Class[0], LocationInfo.class);
                if (proxy.isSupported) {
                    return (LocationInfo) proxy.result;
                }
                return getLocInfo();
            }

            @Override // com.veltezo.appcatch.netdiagnose.INetDiagnoseConstant.IOnExtraData
            public com.veltezo.appcatch.protobuf.CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo curlInfo) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{curlInfo}, this, changeQuickRedirect, false, 1790, new Class[]{Allinfos.CurlNetworkInfo.class}, com.veltezo.appcatch.protobuf.CurlNetworkInfo.class);
                if (proxy.isSupported) {
                    return (com.veltezo.appcatch.protobuf.CurlNetworkInfo) proxy.result;
                }
                return AppInfoOperateProvider.this.getCurlInfo(curlInfo);
            }
        });
        // Second diagnosis provider, which maps each domain to its current IP. A null list gives
        // null. Without a network, or when the native lookup fails, a domain maps to "", e.g.
        // ["a.example"] gives {"a.example":""}.
        NetDiagnoseManager.getInstance().registerExtraData(new ExtraData() {
            @Override
            public JSONObject get(List<String> domainList) {
                if (domainList == null) {
                    return null;
                }
                JSONObject rst = new JSONObject();
                for (String domain : domainList) {
                    String dns = null;
                    if (mContext != null && NetworkUtil.isNetworkAvailable(mContext)) {
                        try {
                            dns = VeltezoDns.getInstance().getDomainIp(domain);
                        } catch (UnsatisfiedLinkError e) {
                            // so 库打开失败不抛出错误
                        }
                    }
                    try {
                        // An empty string is stored in place of a missing IP, so every requested
                        // domain appears as a key.
                        rst.put(domain, TextUtils.isEmpty(dns) ? "" : dns);
                    } catch (JSONException e) {

                    }
                }
                return rst;
            }
        });
    }

    /**
     * Does nothing while closed or while the app is in the background. Both managers get the
     * handler thread's looper, so their scheduled work runs on the same thread as the recording
     * tasks.
     */
    public void start() {
        if (!isOpen() || AppConfigLib.sIsAppInBackground) {
            return;
        }
        if (mSendManager != null) {
            mSendManager.startWithLooper(mOperateHandler.getLooper());
        }
        // The probe runs only when its flag is on, while the sender starts whenever the provider
        // is open.
        if (mCurlManager != null && mIsCurl) {
            mCurlManager.startWithLooper(mOperateHandler.getLooper());
        }
    }

    /**
     * The null checks let this run before init without failing.
     */
    public void stop() {
        if (mCurlManager != null) {
            mCurlManager.stop();
        }
        if (mSendManager != null) {
            mSendManager.stop();
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Only switches the flag. A sender already started is not stopped by setting it to false.
     */
    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    /**
     * Refreshes DNS and then compares per-domain IPs on the pool, off the caller's thread. Any
     * Exception or native link error ends the task silently, and a failed refresh skips the
     * comparison.
     */
    public final void runDns(int lastNet, int currentNet) {
        final int finalLastNet = lastNet;
        final int finalCurrentNet = currentNet;

        mExecutorService.execute(new Runnable(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1794, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    VeltezoDns.getInstance().run();
                    saveDNSChange(finalLastNet, finalCurrentNet);
                } catch (Exception | UnsatisfiedLinkError ignored) {
                }
            }
        });
    }

    /**
     * Compares each configured domain's resolved IP with the one stored in mDnsIp. A domain with
     * no stored IP has its current IP stored without being compared; afterwards the stored IP is
     * updated only when they differ. Runs on the thread pool because the lookups block.
     */
    final void saveDNSChange(int lastNet, int currentNet) {
        StringBuilder lastIPBuilder = new StringBuilder();
        StringBuilder currentIPBuilder = new StringBuilder();
        boolean doubleIpv6 = false;
        try {
            // useDns stays false when the native library cannot load, which skips the whole
            // comparison loop.
            doubleIpv6 = VeltezoDns.getInstance().useDns();
        } catch (UnsatisfiedLinkError e) {
            // so 库打开失败不抛出错误
        }
        // Only domains listed in mDnsInfo.ext are compared. Empty entries, and domains whose
        // lookup returns nothing, are skipped without touching mDnsIp.
        if (doubleIpv6 && mDnsInfo != null && mDnsInfo.ext != null) {
            for (String url : mDnsInfo.ext) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                String currentIp = VeltezoDns.getInstance().getDomainIp(url);
                String lastIp = mDnsIp.get(url);
                if (TextUtils.isEmpty(currentIp)) {
                    continue;
                }
                if (TextUtils.isEmpty(lastIp)) {
                    mDnsIp.put(url, currentIp);
                    continue;
                }
                if (!currentIp.equals(lastIp)) {
                    mDnsIp.put(url, currentIp);
                    lastIPBuilder.append(url).append(":").append(lastIp).append(",");
                    currentIPBuilder.append(url).append(":").append(currentIp).append(",");
                }
            }
        }

        // Stored IPs are updated even while in the background, but no event is recorded then. A
        // change seen in the background is therefore never reported on a later run.
        if (AppConfigLib.sIsAppInBackground) {
            return;
        }

        if (lastIPBuilder.length() > 0) {
            DNSChange change = new DNSChange();
            NetworkUtil.getNetworkType(mContext);
            change.lastDNS = lastIPBuilder.toString();
            change.currentDNS = currentIPBuilder.toString();
            change.lastNetStatus = String.valueOf(lastNet);
            change.currentNetStatus = String.valueOf(currentNet);
            // The carrier name is added only when the current status string is "2", "3" or "4".
            // For other values carrierName stays null.
            if ("2".equals(change.currentNetStatus) || "3".equals(change.currentNetStatus)
                    || "4".equals(change.currentNetStatus)) {
                change.carrierName = getCarrierInfo();
            }

            try {
                // Goes through saveEventInfo, so the event is added to the buffer on the handler
                // thread rather than on this pool thread.
                saveEventInfo("DNSUpdate", System.currentTimeMillis(), JsonUtil.encode(change));
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param e Throwable异常
     * @param type 类型
     */
    public void saveExpArray(final Throwable e, final int type, final String activityName) {
        // Builds the crash record on the handler thread with an empty message. activityName ends
        // up as the record's path.
        this.mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1795, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                getCrashInfo(e, type, "", activityName);
            }
        });
    }

    /**
     * @param e Throwable异常
     * @param type 类型
     */
    public void saveExpArray(final Throwable e, final int type, final String message, final String activityName) {
        // Same as the three-argument form, except that a non-empty message is placed before the
        // stack trace by getCrashInputInfo.
        this.mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1796, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Forwards the caller's message to getCrashInfo unchanged.
                getCrashInfo(e, type, message, activityName);
            }
        });
    }

    /**
     * Lets other code run work in order with the recording tasks on the same thread.
     */
    public void runRunnable(Runnable runnable) {
        this.mOperateHandler.post(runnable);
    }

    /**
     * Returns before any work when request monitoring is off.
     */
    public void saveNetArray(final HashMap<String, String> map) {
        if (!mIsApm) {
            return;
        }
        // The caller's thread id is taken here, outside the task, so the check below can tell
        // whether the caller is already on the handler thread.
        long currentId = Thread.currentThread().getId();
        // Converts one request's string map (the AppInfoOut keys) into a NetInterfaceInfo in the
        // buffer. A null or empty map, or a missing or empty "url", records nothing.
        Runnable saveNetArrayRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1797, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The map is read on the handler thread, so a caller that changes it after this
                // call can change what gets recorded.
                HashMap hashMap = map;
                if (hashMap == null || hashMap.size() == 0) {
                    return;
                }
                String url = (String) map.get("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String path = "";
                String host = path;
                String scheme = path;
                URI uri = null;
                try {
                    // An unparsable URL leaves path, host and scheme empty. The record then gets
                    // protocol 1, no server IP and an empty path.
                    uri = new URI(url);
                } catch (URISyntaxException ignored) {
                }
                if (uri != null) {
                    path = uri.getPath();
                    host = uri.getHost();
                    scheme = uri.getScheme();
                }
                int methodType = 0;
                String requestJson = (String) map.get("jsonString");
                long startTime = NumberUtil.getLong((String) map.get("startTime"), 0L);
                long timeConsume = NumberUtil.getLong((String) map.get("timeConsume"), 0L);
                String requestType = (String) map.get("requestType");
                // Switch on the string's hash, as Java compiles a string switch. The equals check
                // guards against collisions, so only exactly "GET", "POST" and "PUT" map to 0, 1
                // and 2, and anything else maps to -1.
                switch (requestType.hashCode()) {
                    case 70454:
                        if (requestType.equals("GET")) {
                            methodType = 0;
                            break;
                        }
                        methodType = -1;
                        break;
                    case 79599:
                        if (requestType.equals("PUT")) {
                            methodType = 2;
                            break;
                        }
                        methodType = -1;
                        break;
                    case 2461856:
                        if (requestType.equals("POST")) {
                            methodType = 1;
                            break;
                        }
                        methodType = -1;
                        break;
                    default:
                        methodType = -1;
                        break;
                }
                // Only GET requests are checked for large request bodies. Unknown methods are then
                // reported as 0, so "DELETE" goes -1 → 0 and is sent like a GET without the length
                // check.
                switch (methodType) {
                    case 0:
                        // Runs before the decoding below, so the 4 KB test measures the still
                        // URL-encoded text.
                        saveRequestLength(path, requestJson, startTime);
                        methodType = 0;
                        break;
                    case 1:
                        methodType = 1;
                        break;
                    case 2:
                        methodType = 2;
                        break;
                    default:
                        methodType = 0;
                        break;
                }
                // A missing body becomes "", so decoding has input and the record holds an empty
                // string rather than null.
                if (requestJson == null) {
                    requestJson = "";
                }
                try {
                    // A decoding failure is reported through the crash handler with type 2 and the
                    // URL, and the encoded text is kept.
                    requestJson = URLDecoder.decode(requestJson, "UTF-8");
                } catch (Exception e) {
                    VeltezoCrashHandler.getInstance().sendExceptionLog(e, 2, url);
                }
                String decodedJson = requestJson;
                // 0 is the fallback passed in for a missing or unparsable code.
                int code = NumberUtil.getInteger((String) map.get("code"), 0);
                String returnJson = (String) map.get("returnJsonString");
                // Boolean.valueOf(String) is true only for "true", in any case. A missing key
                // reads as false.
                boolean useDns = Boolean.valueOf((String) map.get("useDNS")).booleanValue();
                boolean dnsSuccess = Boolean.valueOf((String) map.get("DNSSuccess")).booleanValue();
                String hostIP = getHostIP(useDns, host);
                String sid = (String) map.get("sid");
                String headerInfo = (String) map.get("headerInfo");
                boolean reConnection = Boolean.valueOf((String) map.get("reConnection")).booleanValue();
                // The protocol is 2 only for the "https" scheme and 1 otherwise. The map's
                // "eventTime" value is passed as the timing JSON.
                Allinfos.NetInterfaceInfo netInfoInput = getNetInfoInput(startTime, timeConsume, path, methodType, "https".equals(scheme) ? 2 : 1, host, hostIP, decodedJson, code, returnJson, useDns, dnsSuccess, sid, headerInfo, reConnection, (String) map.get("eventTime"));
                mAllinfos.mNetInterfaceInfo.add(netInfoInput);
            }
        };
        // Running inline on the handler thread keeps the record in step with tasks already running
        // there. Any other thread posts the task, which queues it behind earlier tasks.
        if (mHandlerThreadId != currentId) {
            this.mOperateHandler.post(saveNetArrayRunnable);
        } else {
            saveNetArrayRunnable.run();
        }
    }

    final String getHostIP(boolean isHttps, String requestAddress) {
        if (TextUtils.isEmpty(requestAddress)) {
            return "";
        }
        if (requestAddress.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            return requestAddress;
        }
        return getHostIP(requestAddress);
    }

    /**
     * InetAddress.getByName blocks while it resolves, and on the handler thread this delays every
     * queued task. Any failure, or an empty address, gives "".
     */
    private String getHostIP(String hostName) {
        try {
            InetAddress address = InetAddress.getByName(hostName);
            if (address == null) {
                return "";
            }
            String ipAddress = address.getHostAddress();
            if (TextUtils.isEmpty(ipAddress)) {
                return "";
            }
            return ipAddress;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 保存获取到的崩溃信息到缓存文件
     */
    public void saveCrashToFile(Throwable e, String nativeContent) {
        // Public entry point that always saves with crash type 1.
        saveCrashToFile(e, 1, nativeContent);
    }

    /**
     * 保存获取到的崩溃信息到缓存文件
     */
    private void saveCrashToFile(final Throwable e, final int type, final String nativeContent) {
        // Persists a crash together with everything buffered so far. If buffer size plus stored
        // crashes is below 200 (e.g. 149 + 50), the file content is merged and rewritten, and the
        // merged records leave the buffer. At 150 + 50 the crash survives only as a
        // "Lose_crash_event" event holding its JSON.
        this.mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1798, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The record is built before the limit check, so the file path and the lost-event
                // path share it.
                Allinfos.CrashInfo crashInputInfo = getCrashInputInfo(e, type, nativeContent);
                // getCrashNum deserializes the whole cache file to count its crashes, and the
                // merge below reads it a second time.
                if (mAllinfos != null && mAllinfos.getSize() + getCrashNum() < SAVE_LIMIT) {
                    // Null means no file or an unreadable one, so merging starts from an empty
                    // Allinfos.
                    Allinfos readObjectFromFile = readObjectFromFile();
                    if (readObjectFromFile == null) {
                        readObjectFromFile = new Allinfos();
                    }
                    // Device and location snapshots are refreshed only when buffered records are
                    // merged. A crash saved onto an empty buffer keeps whatever the file already
                    // held.
                    if (mAllinfos.getSize() > 0) {
                        readObjectFromFile.mDeviceInfo = getAllInfoDevInfo();
                        readObjectFromFile.mLocationInfo = getAllInfoLocation();
                        readObjectFromFile.mCrashInfo.addAll(mAllinfos.mCrashInfo);
                        readObjectFromFile.mNetInterfaceInfo.addAll(mAllinfos.mNetInterfaceInfo);
                        readObjectFromFile.mPageTimeInfos.addAll(mAllinfos.mPageTimeInfos);
                        readObjectFromFile.mCurlNetworkInfo.addAll(mAllinfos.mCurlNetworkInfo);
                        readObjectFromFile.mH5ErrorInfos.addAll(mAllinfos.mH5ErrorInfos);
                        readObjectFromFile.mEventInfos.addAll(mAllinfos.mEventInfos);
                        // A fresh buffer replaces the old one, so records now in the file are not
                        // also sent from memory.
                        mAllinfos = new Allinfos();
                    }
                    readObjectFromFile.mCrashInfo.add(crashInputInfo);
                    // Rewrites the whole file with the merged content.
                    writeObjectToFile(readObjectFromFile);
                    return;
                }
                saveEventInfo("Lose_crash_event", System.currentTimeMillis(), JsonUtil.encode(crashInputInfo));
            }
        });
    }

    /**
     * Returns at once when the context is null, the page id is empty, the provider is closed or
     * page timing is off.
     */
    public void pageMonitorStart(Object context, String pageId) {
        if (context == null || TextUtils.isEmpty(pageId) || !isOpen()  
                || !mIsApmPage) {
            return;
        }
        // Pages are keyed by hashCode, so two live objects with the same hash share one entry.
        // Time and class name are taken on the caller's thread, so queueing delay does not shift
        // the start.
        final int key = context.hashCode();
        final String pageName = context.getClass().getName();
        final long nowTime = System.currentTimeMillis();
        // Opens timing for a page keyed by its hash.
        mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1799, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Also evicts other pages that started more than five minutes ago and never ended,
                // so the cache cannot grow without bound. This runs before the lookup, so the lookup
                // sees the map as it leaves it.
                removeTimeOutPageInfo(nowTime, key);
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(key);
                if (pageTimeInfo != null) {
                    // Restarting a pending page clears its sub-steps and keeps the page id from
                    // the first start, because mPageId is set only for a new entry.
                    pageTimeInfo.mSubProcess = "";
                } else {
                    pageTimeInfo = new Allinfos.PageTimeInfo();
                    mPageTimeInfo.put(key, pageTimeInfo);
                    pageTimeInfo.mPageId = pageId;
                }
                // Every start, new or repeated, resets the start time and the class name.
                pageTimeInfo.mStartTime = nowTime;
                pageTimeInfo.mPageName = pageName;
            }
        });
    }

    /**
     * Same gates as the start call, minus the page id. The end time is taken on the caller's
     * thread.
     */
    public void pageMonitorEnd(Object context) {
        if (context == null || !isOpen() || !mIsApmPage) {
            return;
        }
        final int key = context.hashCode();
        final long nowTime = System.currentTimeMillis();
        // Closes a page opened earlier. The duration is the end time minus the stored start, e.g.
        // 1500 - 1000 = 500.
        mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1800, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // A page that never started, or was evicted after five minutes, has no entry, and
                // nothing is recorded.
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(key);
                if (pageTimeInfo != null) {
                    pageTimeInfo.mTimeConsum = nowTime - pageTimeInfo.mStartTime;
                    pageTimeInfo.mNetType = NetworkUtil.getNetworkType(mContext);
                    // Wraps the accumulated steps as a JSON array, e.g. {"list":500} becomes
                    // {"mSubProcess":[{"list":500}]}. An entry cleared to "" by a restart gives
                    // {"mSubProcess":[]}.
                    if (pageTimeInfo.mSubProcess != null) {
                        pageTimeInfo.mSubProcess = "{\"mSubProcess\":[" + pageTimeInfo.mSubProcess + "]}";
                    }
                    // The finished page moves from the pending map into the send buffer.
                    mAllinfos.mPageTimeInfos.add(pageTimeInfo);
                    mPageTimeInfo.remove(key);
                }
            }
        });
    }

    /**
     * Records a page whose duration the caller already measured. A missing entry is created with
     * path as its page id, so no earlier start call is needed.
     */
    public void pageMonitorEnd(Object context, final String path, final long time) {
        if (context == null || !isOpen() || !mIsApmPage) {
            return;
        }
        final int key = context.hashCode();
        final String pageName = context.getClass().getName();
        mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1801, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(key);
                if (pageTimeInfo == null) {
                    pageTimeInfo = new Allinfos.PageTimeInfo();
                    mPageTimeInfo.put(key, pageTimeInfo);
                    pageTimeInfo.mPageId = path;
                }
                pageTimeInfo.mPageName = pageName;
                pageTimeInfo.mTimeConsum = time;
                // Start is derived backwards from the handler thread's clock, e.g. now 10,000 and
                // time 400 give 9,600. Queueing delay therefore shifts the start later.
                pageTimeInfo.mStartTime = System.currentTimeMillis() - time;
                pageTimeInfo.mNetType = NetworkUtil.getNetworkType(mContext);
                if (pageTimeInfo.mSubProcess != null) {
                    pageTimeInfo.mSubProcess = "{\"mSubProcess\":[" + pageTimeInfo.mSubProcess + "]}";
                }
                mAllinfos.mPageTimeInfos.add(pageTimeInfo);
                mPageTimeInfo.remove(key);
            }
        });
    }

    /**
     * Always writes the older view/elapsed layout, whatever isSub holds.
     */
    public void pageMonitorProcess(Object context, String subProcess, boolean isSub) {
        realPageMonitorProcess(context, subProcess, false);
    }

    /**
     * Writes the newer layout, which uses the step name as the JSON key.
     */
    public void pageMonitorProcessNewStructure(Object context, String subProcess) {
        realPageMonitorProcess(context, subProcess, true);
    }

    /**
     * Checks neither the page flag nor the page id. A step for a page without a pending entry is
     * dropped on the handler thread.
     */
    private void realPageMonitorProcess(Object context, final String subProcess, final boolean isNewStructure) {
        if (context == null || TextUtils.isEmpty(subProcess) || !isOpen()) {
            return;
        }
        final int key = context.hashCode();
        // The step time is taken on the caller's thread before posting, so it is not delayed by
        // the queue.
        final long nowTime = System.currentTimeMillis();
        // Appends one sub-step timing to the page still open under its hash. If that page has no
        // pending entry, nothing happens.
        mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1791, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(key);
                if (pageTimeInfo != null) {
                    long startTime = pageTimeInfo.mStartTime;
                    // Entries build up as comma-separated JSON objects. Example: name "list", start
                    // 1000, end time 1500 gives {"list":500}, or {"view":"list","elapsed":500} in the
                    // old layout. The page-end task later wraps them in an array.
                    StringBuilder sb = new StringBuilder();
                    sb.append(pageTimeInfo.mSubProcess == null ? "" : pageTimeInfo.mSubProcess);
                    // A comma goes in only after existing text, so the first step has no leading
                    // separator.
                    if (!TextUtils.isEmpty(pageTimeInfo.mSubProcess)) {
                        sb.append(",");
                    }
                    if (isNewStructure) {
                        sb.append("{\"");
                        sb.append(subProcess);
                        sb.append("\":");
                        // Elapsed time counts from the page start, not from the previous step, so
                        // steps at 1,200 and 1,500 after a start at 1,000 give 200 and 500.
                        sb.append(nowTime - startTime);
                        sb.append("}");
                    } else {
                        sb.append("{\"view\":\"");
                        sb.append(subProcess);
                        sb.append("\",\"elapsed\":");
                        sb.append(nowTime - startTime);
                        sb.append("}");
                    }
                    pageTimeInfo.mSubProcess = sb.toString();
                }
            }
        });
    }

    /**
     * Name, time and body are stored unchecked. Because the add is posted, events keep their order
     * relative to the other posted tasks.
     */
    public void saveEventInfo(final String eventName, final long time, final String eventEvents) {
        this.mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1792, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Allinfos.EventInfo eventInfo = new Allinfos.EventInfo();
                eventInfo.mEventName = eventName;
                eventInfo.mTime = time;
                eventInfo.mEvents = eventEvents;
                mAllinfos.mEventInfos.add(eventInfo);
            }
        });
    }

    /**
     * Builds a web page error record on the handler thread.
     */
    public void saveH5ErrorInfo(final int errorCode, final String description, final String failingUrl, final long time) {
        this.mOperateHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1793, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Errors without a failing URL are dropped.
                if (TextUtils.isEmpty(failingUrl)) {
                    return;
                }
                Allinfos.H5ErrorInfo h5ErrorInfo = new Allinfos.H5ErrorInfo();
                int i = errorCode;
                // Code 101 is kept as status 101, and negative codes are grouped into status
                // buckets, e.g. -12 → 2 and -11 → 5. Codes not listed map to -1.
                if (i == 101) {
                    h5ErrorInfo.mStatus = 101;
                } else {
                    switch (i) {
                        case -15:
                        case -9:
                        case -1:
                            h5ErrorInfo.mStatus = -1;
                            break;
                        case -14:
                        case -13:
                        case -7:
                            h5ErrorInfo.mStatus = 6;
                            break;
                        case -12:
                        case -10:
                            h5ErrorInfo.mStatus = 2;
                            break;
                        case -11:
                            h5ErrorInfo.mStatus = 5;
                            break;
                        case -8:
                            h5ErrorInfo.mStatus = 1;
                            // Only code -8 also starts a network diagnosis of type 1 for the
                            // failing URL.
                            NetDiagnoseManager.getInstance().startNetDiagnose(1, mContext, Collections.singletonList(failingUrl));
                            break;
                        case -6:
                        case -2:
                            h5ErrorInfo.mStatus = 0;
                            break;
                        case -5:
                        case -4:
                        case -3:
                            h5ErrorInfo.mStatus = 4;
                            break;
                        default:
                            h5ErrorInfo.mStatus = -1;
                            break;
                    }
                }
                h5ErrorInfo.mCarrier = getCarrierInfo();
                h5ErrorInfo.mErrorCode = errorCode;
                h5ErrorInfo.mErrorDesc = description;
                h5ErrorInfo.mErrorUrl = failingUrl;
                h5ErrorInfo.mTime = time;
                // Resolves the URL's host on the handler thread, blocking it. An IPv4 host is used
                // as it stands.
                h5ErrorInfo.mServerIp = getHostIP(false, ExtendUtil.getHostFromUrlString(failingUrl));
                h5ErrorInfo.mNetType = NetworkUtil.getNetworkType(mContext);
                mAllinfos.mH5ErrorInfos.add(h5ErrorInfo);
            }
        });
    }

    /**
     * Caches the first non-empty carrier name. An empty result is not cached, so the next call
     * queries again.
     */
    final String getCarrierInfo() {
        if (!TextUtils.isEmpty(mCarrier)) {
            return mCarrier;
        }
        mCarrier = NetworkUtil.getCarrierInfo(mContext);
        return mCarrier;
    }

    /**
     * Only the first call in a process writes the time. Later calls do nothing.
     */
    public void configCheck() {
        if (mIsFirstStart) {
            mIsFirstStart = false;
            SharedPreferenceUtil.setSharedPreferences(CURL_LAST_TIME, System.currentTimeMillis(), mContext);
        }
    }

    /**
     * A plain Handler on the worker looper, so posted runnables run one at a time in posting
     * order.
     */
    private class OperateHandler extends Handler {

        OperateHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Returns the records saved in the crash cache file and deletes the file, or null when no file
     * exists. The in-memory records wait for the next round. If the file cannot be read, it is
     * still deleted and null is returned.
     */
    private Allinfos getFile() {
        // Resolves the same cache path as the other file methods.
        File cacheFile = new File(mContext.getCacheDir(), CACHE_FILE);
        if (!cacheFile.exists()) {
            return null;
        }
        Allinfos allinfos = readObjectFromFile();
        // The file is deleted after reading, so its records are sent at most once.
        cacheFile.delete();
        return allinfos;
    }

    /**
     * Called on the handler thread by saveExpArray. The fourth argument ends up as the record's
     * path, and the third is put before the stack trace.
     */
    final void getCrashInfo(Throwable e, int type, String nativeJiniContent,
            String nativeContent) {
        if (mAllinfos != null && mAllinfos.getSize() + getCrashNum() < SAVE_LIMIT) {
            // Type 20000 goes through saveCrashToFile, which posts again and saves to disk. Other
            // types stay in memory until the next upload.
            if (type == 20000) {
                saveCrashToFile(e, type, nativeContent);
            } else {
                Allinfos.CrashInfo crashInfo = getCrashInputInfo(e, type, nativeJiniContent, nativeContent);
                mAllinfos.mCrashInfo.add(crashInfo);
            }
        } else {
            // Over the limit the message prefix is dropped, because this overload passes "" in its
            // place.
            Allinfos.CrashInfo crashInfo = getCrashInputInfo(e, type, nativeContent);
            saveEventInfo("Lose_crash_event", System.currentTimeMillis(), JsonUtil.encode(crashInfo));
        }
    }

    /**
     * @return int 崩溃数量
     */
    final int getCrashNum() {
        // Counts the crashes in the cache file by reading all of it. A missing or unreadable file
        // counts as 0.
        File cacheFile = new File(mContext.getCacheDir(), CACHE_FILE);
        if (!cacheFile.exists()) {
            return 0;
        }
        Allinfos allinfos = readObjectFromFile();
        if (allinfos == null) {
            return 0;
        }
        return allinfos.mCrashInfo.size();
    }

    /**
     * Any I/O or class failure during reading returns null and leaves the file in place.
     */
    final Allinfos readObjectFromFile() {
        File cacheFile = new File(mContext.getCacheDir(), CACHE_FILE);
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        Allinfos allinfos = null;
        try {
            fileInputStream = new FileInputStream(cacheFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            allinfos = (Allinfos) objectInputStream.readObject();
            objectInputStream.close();
            fileInputStream.close();
        } catch (ClassNotFoundException e) {
        } catch (OptionalDataException e) {
        } catch (FileNotFoundException e) {
        } catch (StreamCorruptedException e) {
        } catch (IOException e) {
        } finally {
            // The finally block closes both streams again. Closing an already closed file stream
            // does nothing.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return allinfos;
    }

    /**
     * Replaces the file's contents. Every exception is swallowed, so callers get no signal that a
     * write failed.
     */
    final void writeObjectToFile(Object object) {
        File cacheFile = new File(mContext.getCacheDir(), CACHE_FILE);
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
        } catch (IOException e) {
        } catch (Exception e) {
            //代码异常，不处理
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds a crash record with no message prefix.
     */
    final Allinfos.CrashInfo getCrashInputInfo(Throwable e, int type, String nativeContent) {
        return getCrashInputInfo(e, type, "", nativeContent);
    }

    /**
     * @param e 异常
     * @param type 类型
     * @param nativeJiniContent 附加在堆栈前的内容
     * @param nativeContent 路径
     * @return 崩溃信息
     */
    private Allinfos.CrashInfo getCrashInputInfo(Throwable e, int type, String nativeJiniContent,
            String nativeContent) {
        // Collects the crash details together with device state at the moment of building, not at
        // the moment of the crash.
        Allinfos.CrashInfo crashInfo = new Allinfos.CrashInfo();
        try {
            // A RuntimeException leaves mMemory unset, and the rest of the record is still filled.
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            crashInfo.mMemory = "Avaliable:" + Formatter.formatFileSize(mContext, mi.availMem)
                    + " ThresHold:" + Formatter.formatFileSize(mContext, mi.threshold) +
                    " Low Memory:" + mi.lowMemory;
        } catch (RuntimeException ex) {

        }
        Configuration configuration = mContext.getResources().getConfiguration();
        crashInfo.mTime = System.currentTimeMillis();
        crashInfo.mPath = nativeContent;
        // e must not be null, because its class name is read here.
        crashInfo.mName = e.getClass().getName();
        crashInfo.mRnModuleName = TATracker.getRnModuleInfo();
        crashInfo.mType = type;
        // A non-empty prefix is joined to the stack trace with one space.
        if (!TextUtils.isEmpty(nativeJiniContent)) {
            crashInfo.mStack = nativeJiniContent + " " + getStackTrace(e);
        } else {
            crashInfo.mStack = getStackTrace(e);
        }
        crashInfo.mNetType = NetworkUtil.getNetworkType(mContext);
        crashInfo.mScreen = configuration.orientation;
        int batteryLevel = -1;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver returns the sticky battery intent without registering
            // anything. Level falls back to 0 when the extra is missing and stays -1 when no
            // intent comes back.
            Intent batteryStatus = mContext.registerReceiver(null, ifilter);
            if (batteryStatus != null)
                batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            crashInfo.mBattery = batteryLevel;
        } catch (RuntimeException ex) {
            crashInfo.mBattery = -1;
        }
        // Free external storage in bytes, or -1 on failure.
        crashInfo.mSpace = readSystem();
        return crashInfo;
    }

    /**
     * 获取外部存储剩余空间
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private long readSystem() {
        // Free space = available blocks × block size, e.g. 1,000 × 4,096 = 4,096,000 bytes. Any
        // failure, including a missing method, gives -1.
        long blockSize = 0;
        long freeSize = 0;
        int currentApiVersion = Build.VERSION.SDK_INT;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The long getters exist from API 18. Older devices use the int getters.
            if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                freeSize = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                freeSize = stat.getAvailableBlocks();
            }
        } catch (Exception e) {
            return -1;
        } catch (NoSuchMethodError e) {
            return -1;
        }
        return freeSize * blockSize;
    }

    /**
     * A null throwable gives "".
     */
    private String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = throwable;
        // printStackTrace lists the whole cause chain under "Caused by".
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        String result = writer.toString();
        printWriter.close();
        return result;
    }

    /**
     * Fills one request record. The parsed values are passed in by saveNetArray.
     */
    final Allinfos.NetInterfaceInfo getNetInfoInput(long time, long timeConsum, String path,
            int requestType, int proType, String hostName, String ip, String requestData,
            int code, String resultString, boolean useDNS, boolean successDNS,
            String sid, String headerInfo, boolean reConnection, String timingJson) {
        Allinfos.NetInterfaceInfo info = new Allinfos.NetInterfaceInfo();
        //网络切换检测
        boolean netSwitched = (System.currentTimeMillis() - mNetWorkChangeTime) <= NET_WORK_CHANGE_TIME;
        info.mTime = time;
        info.mTimeConsum = timeConsum;
        info.mHostName = hostName;
        info.mServerIp = ip;
        info.mProType = proType;
        info.mPath = path;
        info.mRequestType = requestType;
        //网络判断
        info.mNetType = mContext == null ? 0 : NetworkUtil.getNetworkType(mContext);
        info.mStatusCode = code;
        //获取项目标识和模块描述
        info.mProPath = TATracker.getMto();
        //无论状态如何
        info.mReqDataSize = 0;
        info.mSid = sid;
        info.mHeaderInfo = headerInfo;
        info.mNetChange = netSwitched ? 1 : 0;
        info.mReConnection = reConnection ? 1 : 0;
        // The timing JSON is parsed into TimingMetrics with Gson, and five timing values are
        // copied. Without it those fields keep their defaults.
        if (!TextUtils.isEmpty(timingJson)) {
            Gson gson = new Gson();
            NetEventListener.TimingMetrics timingMetrics = gson.fromJson(timingJson, NetEventListener.TimingMetrics.class);

            info.mConnectTime = timingMetrics.connectTime;
            info.mNameLookUpTime = timingMetrics.nameLookupTime;
            info.mSslHandshakeTime = timingMetrics.sslHandshakeTime;
            info.mPreTransferTime = timingMetrics.preTransferTime;
            info.mStartTransferTime = timingMetrics.startTransferTime;
        }

        //结果示例
        String outputJson = TextUtils.isEmpty(resultString) ? "" : resultString;
        // The size counts characters, not bytes, and a missing response counts as 0.
        info.mResDataSize = outputJson.length();

        // Request and response bodies are attached for status codes up to 507 and for 900, e.g.
        // 200 or 404 but not 508.
        if (info.mStatusCode <= 507 || info.mStatusCode == 900) {
            info.mErrorRequest = requestData;
            // The response is cut to its first 500 characters, so 800 characters are sent as 500.
            info.mErrorResponse = outputJson.length() > 500 ? outputJson.substring(0, 500) : outputJson;
        }

        try {
            // If the native library fails, mDNSUse keeps its default.
            info.mDNSUse = VeltezoDns.getInstance().useDns() ? 1 : 0;
        } catch (UnsatisfiedLinkError e) {
            // so 库打开失败不抛出错误
        }
        info.mInterfaceDNSUse = useDNS ? 1 : 0;

        info.mDNSSuccess = successDNS ? 1 : 0;
        info.mCarrier = getCarrierInfo();
        return info;
    }

    /**
     * Records an event for request bodies of 4 KB or more. Empty bodies are ignored.
     */
    final void saveRequestLength(String requestPath, String requestContent, long time) {
        if (TextUtils.isEmpty(requestContent)) {
            return;
        }
        try {
            // Measures UTF-8 bytes. 2,000 CJK characters at 3 bytes each give 6,000 and are
            // recorded, while 4,000 ASCII characters give 4,000 and are not.
            long length = requestContent.getBytes("UTF-8").length;
            if (length >= 4 * 1024) {
                JSONObject object = new JSONObject();
                object.put("requestPath", requestPath);
                object.put("requestLength", length);
                object.put("requestContent", requestContent);
                saveEventInfo("requestLength", time, object.toString());
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            //不做任何处理，不会存在异常
        }
    }

    /**
     * 移除超过5分钟存在页面信息
     *
     * @param nowTime
     */
    final void removeTimeOutPageInfo(long nowTime, long curKey) {
        // Runs inside the page-start task, on the handler thread.
        int size = mPageTimeInfo.size();
        if (size < 1) {
            return;
        }
        // Walks backwards so that removeAt does not shift entries not yet visited.
        for (int i = size - 1; i >= 0; i--) {
            long key = mPageTimeInfo.keyAt(i);
            // The page being started is always kept. Others are removed only when strictly older
            // than 300,000 ms, so a start at 0 seen at 300,001 is removed and one seen at 300,000
            // is kept.
            if (key != curKey && nowTime - mPageTimeInfo.valueAt(i).mStartTime > PAGE_INFO_TIME_OUT) {
                mPageTimeInfo.removeAt(i);
            }
        }
    }

    /**
     * Builds the batches for one upload. A cache file with records becomes one batch carrying its
     * saved device and location data. Otherwise the buffer is drained in batches, each stamped
     * with current device and location data.
     */
    private List<com.veltezo.appcatch.protobuf.Allinfos> getInfo() {
        List<com.veltezo.appcatch.protobuf.Allinfos> res = new ArrayList<com.veltezo.appcatch.protobuf.Allinfos>();
        // getFile deletes the file. A file with zero records is therefore discarded, and the
        // buffer is sent instead.
        Allinfos allinfosTmp = getFile();
        if (allinfosTmp != null && allinfosTmp.getSize() > 0) {
            com.veltezo.appcatch.protobuf.Allinfos allinfos = new com.veltezo.appcatch.protobuf.Allinfos.Builder()
                    .mDeviceInfo(getDevInfo(allinfosTmp.mDeviceInfo))
                    .mLocationInfo(getLocInfo(allinfosTmp.mLocationInfo))
                    .mCrashInfo(getCrashInfo(allinfosTmp.mCrashInfo))
                    .mNetInterfaceInfo(getNetInfo(allinfosTmp.mNetInterfaceInfo))
                    .mPageTimeInfo(getPageInfo(allinfosTmp.mPageTimeInfos))
                    .mCurlNetworkInfo(getCurlInfo(allinfosTmp.mCurlNetworkInfo))
                    .mH5ErrorInfo(getH5ErrorInfo(allinfosTmp.mH5ErrorInfos))
                    .mEventInfo(getEventInfo(allinfosTmp.mEventInfos))
                    .build();
            res.add(allinfos);
        } else {
            // Each pass moves at most 100 records, so 250 buffered records give batches of 100,
            // 100 and 50.
            while (mAllinfos.getSize() > 0) {
                List<Allinfos.NetInterfaceInfo> infoInputs = new ArrayList<Allinfos.NetInterfaceInfo>();
                List<Allinfos.CrashInfo> crashInfos = new ArrayList<Allinfos.CrashInfo>();
                List<Allinfos.PageTimeInfo> pageTimeInfos = new ArrayList<Allinfos.PageTimeInfo>();
                List<Allinfos.CurlNetworkInfo> curlNetworkInfos = new ArrayList<Allinfos.CurlNetworkInfo>();
                List<Allinfos.H5ErrorInfo> h5ErrorInfos = new ArrayList<Allinfos.H5ErrorInfo>();
                List<Allinfos.EventInfo> eventInfos = new ArrayList<Allinfos.EventInfo>();
                splitData(infoInputs, crashInfos, pageTimeInfos, curlNetworkInfos, h5ErrorInfos, eventInfos);
                com.veltezo.appcatch.protobuf.Allinfos allinfos = new com.veltezo.appcatch.protobuf.Allinfos
                        .Builder().mDeviceInfo(getDevInfo())
                        .mLocationInfo(getLocInfo())
                        .mCrashInfo(getCrashInfo(crashInfos))
                        .mNetInterfaceInfo(getNetInfo(infoInputs))
                        .mPageTimeInfo(getPageInfo(pageTimeInfos))
                        .mCurlNetworkInfo(getCurlInfo(curlNetworkInfos))
                        .mH5ErrorInfo(getH5ErrorInfo(h5ErrorInfos))
                        .mEventInfo(getEventInfo(eventInfos))
                        .build();
                res.add(allinfos);
            }

        }
        return res;
    }

    /**
     * Copies each web page error record field by field into its protobuf form. The list must not
     * be null.
     */
    private List<H5ErrorInfo> getH5ErrorInfo(List<Allinfos.H5ErrorInfo> infos) {
        List<H5ErrorInfo> h5ErrorInfoList = new ArrayList<H5ErrorInfo>();
        for (int i = 0; i < infos.size(); i++) {
            h5ErrorInfoList.add(new H5ErrorInfo.Builder()
                            .mCarrier(infos.get(i).mCarrier)
                            .mErrorCode(infos.get(i).mErrorCode)
                            .mErrorDesc(infos.get(i).mErrorDesc)
                            .mErrorUrl(infos.get(i).mErrorUrl)
                            .mNetType(infos.get(i).mNetType)
                            .mStatus(infos.get(i).mStatus)
                            .mTime(infos.get(i).mTime)
                            .mServerIp(infos.get(i).mServerIp)
                            .build()
            );
        }
        return h5ErrorInfoList;
    }

    /**
     * A null or empty list gives an empty list, never null.
     */
    private List<EventInfo> getEventInfo(List<Allinfos.EventInfo> infos) {
        List<EventInfo> eventInfos = new ArrayList<>();

        if (infos == null || infos.isEmpty()) {
            return eventInfos;
        }
        for (Allinfos.EventInfo eventInfo : infos) {
            eventInfos.add(new EventInfo.Builder()
                    .mEventName(eventInfo.mEventName)
                    .mTime(eventInfo.mTime)
                    .mEvents(eventInfo.mEvents)
                    .build());
        }
        return eventInfos;
    }


    /**
     * Fills the given lists from the front of the buffer, 100 records at most per call. Crashes
     * come first, then requests, pages, curl results, page errors and events.
     */
    private void splitData(List<Allinfos.NetInterfaceInfo> infoInputs,
            List<Allinfos.CrashInfo> crashInfos,
            List<Allinfos.PageTimeInfo> pageTimeInfos,
            List<Allinfos.CurlNetworkInfo> curlNetworkInfos,
            List<Allinfos.H5ErrorInfo> h5ErrorInfos,
            List<Allinfos.EventInfo> eventInfos) {
        // Example: 30 crashes and 90 requests give 30 crashes and 70 requests in this batch,
        // leaving 20 requests for the next.
        int sendNums = 100;
        while (sendNums-- > 0 && mAllinfos.getSize() > 0) {
            if (mAllinfos.mCrashInfo.size() > 0) {
                crashInfos.add(mAllinfos.mCrashInfo.get(0));
                mAllinfos.mCrashInfo.remove(0);
            } else if (mAllinfos.mNetInterfaceInfo.size() > 0) {
                infoInputs.add(mAllinfos.mNetInterfaceInfo.get(0));
                mAllinfos.mNetInterfaceInfo.remove(0);
            } else if (mAllinfos.mPageTimeInfos.size() > 0) {
                pageTimeInfos.add(mAllinfos.mPageTimeInfos.get(0));
                mAllinfos.mPageTimeInfos.remove(0);
            } else if (mAllinfos.mCurlNetworkInfo.size() > 0) {
                curlNetworkInfos.add(mAllinfos.mCurlNetworkInfo.get(0));
                mAllinfos.mCurlNetworkInfo.remove(0);
            } else if (mAllinfos.mH5ErrorInfos.size() > 0) {
                h5ErrorInfos.add(mAllinfos.mH5ErrorInfos.get(0));
                mAllinfos.mH5ErrorInfos.remove(0);
            } else if (mAllinfos.mEventInfos.size() > 0) {
                eventInfos.add(mAllinfos.mEventInfos.get(0));
                mAllinfos.mEventInfos.remove(0);
            } else {
                break;
            }
        }
    }

    /**
     * Payload source for the sender. It returns null without a network, and otherwise one encoded
     * protobuf message per batch.
     */
    private class SendDataReal implements PayloadProvider{
        @Override
        public List<byte[]> gaveMeData() {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                return null;
            }

            // Starts a DNS check on the pool with previous status -1. It runs alongside the
            // batching and does not hold it up.
            runDns(-1, NetworkUtil.getNetworkType(mContext));

            List<byte[]> protoBufferData = new ArrayList<>();
            List<com.veltezo.appcatch.protobuf.Allinfos> infos = getInfo();
            for (com.veltezo.appcatch.protobuf.Allinfos info : infos) {
                // ADAPTER.encode gives the protobuf wire bytes of one batch.
                byte[] buf = com.veltezo.appcatch.protobuf.Allinfos.ADAPTER.encode(info);
                protoBufferData.add(buf);
            }
            return protoBufferData;
        }
    }

    /**
     * Copies each page record field by field. A null list gives null, and null entries are
     * skipped.
     */
    private List<com.veltezo.appcatch.protobuf.PageTimeInfo> getPageInfo(List<Allinfos.PageTimeInfo> pageTimeInfos) {
        if (pageTimeInfos == null) {
            return null;
        }
        List<com.veltezo.appcatch.protobuf.PageTimeInfo> pageTimeInfoList = new ArrayList<com.veltezo.appcatch.protobuf.PageTimeInfo>();
        Iterator<Allinfos.PageTimeInfo> iterator = pageTimeInfos.iterator();
        while (iterator.hasNext()) {
            Allinfos.PageTimeInfo info = iterator.next();
            if (info == null) {
                continue;
            }
            pageTimeInfoList.add(new com.veltezo.appcatch.protobuf.PageTimeInfo.Builder()
                            .mStartTime(info.mStartTime)
                            .mPageId(info.mPageId)
                            .mPageName(info.mPageName)
                            .mSubProcess(info.mSubProcess)
                            .mTimeConsum(info.mTimeConsum)
                            .mNetType(info.mNetType)
                            .build()
            );
        }
        return pageTimeInfoList;
    }

    /**
     * A null list gives null. Entries that convert to null are skipped.
     */
    private List<com.veltezo.appcatch.protobuf.CurlNetworkInfo> getCurlInfo(List<Allinfos.CurlNetworkInfo> curlNetworkInfos) {
        if (curlNetworkInfos == null) {
            return null;
        }
        List<com.veltezo.appcatch.protobuf.CurlNetworkInfo> curlNetworkInfoList = new ArrayList<com.veltezo.appcatch.protobuf.CurlNetworkInfo>();
        Iterator<Allinfos.CurlNetworkInfo> iterator = curlNetworkInfos.iterator();
        while (iterator.hasNext()) {
            Allinfos.CurlNetworkInfo info = iterator.next();
            com.veltezo.appcatch.protobuf.CurlNetworkInfo curlNetworkInfo = getCurlInfo(info);
            if (curlNetworkInfo == null) {
                continue;
            }
            curlNetworkInfoList.add(curlNetworkInfo);
        }
        return curlNetworkInfoList;
    }

    /**
     * Public because the diagnosis provider in init calls it for single records. A null record
     * gives null.
     */
    public com.veltezo.appcatch.protobuf.CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo info) {
        if (info == null) {
            return null;
        }
        return new com.veltezo.appcatch.protobuf.CurlNetworkInfo.Builder()
                .mTime(info.mTime)
                .mPath(info.mPath)
                .mNetType(info.mNetType)
                .mNameLookUpTime(info.mNameLookUpTime)
                .mConnectTime(info.mConnectTime)
                .mSslHandshakeTime(info.mSslHandshakeTime)
                .mPreTransferTime(info.mPreTransferTime)
                .mStartTransferTime(info.mStartTransferTime)
                .mRedirectTime(info.mRedirectTime)
                .mRedirectCount(info.mRedirectCount)
                .mTotalTime(info.mTotalTime)
                .mServerIp(info.mServerIp)
                .mDataSize(info.mDataSize)
                .mCode(info.mCode)
                .mCarrier(info.mCarrier)
                .mHttpCode(info.mHttpCode)
                .build();
    }

    /**
     * Live device snapshot with a fixed client type of 28. The root flag checks the file system on
     * every call.
     */
    public DeviceInfo getDevInfo() {
        return new DeviceInfo.Builder()
                .mDevicetoken(DeviceToken.getToken(mContext))
                .mChannel(String.valueOf(AppConfigLib.getPartner()))
                .mClientType(28)
                .mDeviceManu(android.os.Build.MODEL)
                .mAndroidId(getAndroidId())
                .mDeviceCpu(getCpuInfo())
                .mDeviceSupportCpus(getSupportAbis())
                .mIsRoot(isRoot())
                .mSysVersion(Build.VERSION.RELEASE)
                .mAppVersion(ExtendUtil.getCurrentVersionName())
                .build();
    }

    /**
     * Uses the snapshot saved in the file when there is one, and takes a live one when it is null.
     */
    private DeviceInfo getDevInfo(Allinfos.DeviceInfo inputInfo) {
        if (inputInfo == null) {
            return getDevInfo();
        }
        return new com.veltezo.appcatch.protobuf.DeviceInfo.Builder()
                .mDevicetoken(inputInfo.mDevicetoken)
                .mChannel(inputInfo.mChannel)
                .mClientType(inputInfo.mClientType)
                .mDeviceManu(inputInfo.mDeviceManu)
                .mDeviceCpu(inputInfo.mDeviceCpu)
                .mAndroidId(inputInfo.mAndroidId)
                .mDeviceSupportCpus(inputInfo.mDeviceSupportCpus)
                .mIsRoot(inputInfo.mIsRoot)
                .mSysVersion(inputInfo.mSysVersion)
                .mAppVersion(inputInfo.mAppVersion)
                .build();
    }

    /**
     * The same fields as getDevInfo, in the model form that is written to the cache file.
     */
    final Allinfos.DeviceInfo getAllInfoDevInfo() {
        Allinfos.DeviceInfo info = new Allinfos.DeviceInfo();
        info.mAppVersion = ExtendUtil.getCurrentVersionName();
        info.mChannel = String.valueOf(AppConfigLib.getPartner());
        info.mClientType = 28;
        info.mDeviceCpu = getCpuInfo();
        info.mDeviceManu = android.os.Build.MODEL;
        info.mAndroidId = getAndroidId();
        info.mDevicetoken = DeviceToken.getToken(mContext);
        info.mIsRoot = isRoot();
        info.mSysVersion = Build.VERSION.RELEASE;
        info.mDeviceSupportCpus = getSupportAbis();
        return info;
    }

    public LocationInfo getLocInfo() {
        // An empty city code maps to 2500. Any other value is parsed as an integer.
        return new LocationInfo.Builder()
                .mLat(AppConfigLib.sLat)
                .mLon(AppConfigLib.sLng)
                .mCity(AppConfigLib.getCurrentCityCode().equals("") ? 2500 : Integer.valueOf(AppConfigLib.getCurrentCityCode()).intValue())
                .build();
    }

    /**
     * Uses the location saved in the file when there is one, and falls back to the live values.
     */
    private LocationInfo getLocInfo(Allinfos.LocationInfo inputInfo) {
        if (inputInfo == null) {
            return getLocInfo();
        }
        return new LocationInfo.Builder()
                .mLat(inputInfo.mLat)
                .mLon(inputInfo.mLon)
                .mCity(inputInfo.mCity)
                .build();
    }

    /**
     * Location snapshot written to the cache file, with the same 2500 fallback for an empty city
     * code.
     */
    final Allinfos.LocationInfo getAllInfoLocation() {
        Allinfos.LocationInfo info = new Allinfos.LocationInfo();
        info.mLat = AppConfigLib.sLat;
        info.mLon = AppConfigLib.sLng;
        info.mCity = AppConfigLib.getCurrentCityCode().equals("") ? 2500 : Integer.valueOf(AppConfigLib.getCurrentCityCode()).intValue();
        return info;
    }

    /**
     * Copies each crash record field by field. The list must not be null.
     */
    private List<CrashInfo> getCrashInfo(List<Allinfos.CrashInfo> crashInfos) {
        List<CrashInfo> crashInfoList = new ArrayList<>();
        for (int i = 0; i < crashInfos.size(); i++) {
            crashInfoList.add(new com.veltezo.appcatch.protobuf.CrashInfo.Builder()
                    .mTime(crashInfos.get(i).mTime)
                    .mPath(crashInfos.get(i).mPath)
                    .mName(crashInfos.get(i).mName)
                    .mRnModuleName(crashInfos.get(i).mRnModuleName)
                    .mType(crashInfos.get(i).mType)
                    .mStack(crashInfos.get(i).mStack)
                    .mNetType(crashInfos.get(i).mNetType)
                    .mScreen(crashInfos.get(i).mScreen)
                    .mBattery(crashInfos.get(i).mBattery)
                    .mMemory(crashInfos.get(i).mMemory)
                    .mSpace(crashInfos.get(i).mSpace)
                    .build()
            );
        }
        return crashInfoList;
    }

    /**
     * Copies each request record field by field, including the DNS, reconnection and timing
     * fields.
     */
    private List<NetInterfaceInfo> getNetInfo(List<Allinfos.NetInterfaceInfo> infoInputs) {
        List<NetInterfaceInfo> netInterfaceInfoList = new ArrayList<>();
        for (int i = 0; i < infoInputs.size(); i++) {
            netInterfaceInfoList.add(new NetInterfaceInfo.Builder()
                    .mTime(infoInputs.get(i).mTime)
                    .mProType(infoInputs.get(i).mProType)
                    .mHostName(infoInputs.get(i).mHostName)
                    .mPath(infoInputs.get(i).mPath)
                    .mRequestType(infoInputs.get(i).mRequestType)
                    .mNetType(infoInputs.get(i).mNetType)
                    .mTimeConsum(infoInputs.get(i).mTimeConsum)
                    .mStatusCode(infoInputs.get(i).mStatusCode)
                    .mProPath(infoInputs.get(i).mProPath)
                    .mReqDataSize(infoInputs.get(i).mReqDataSize)
                    .mResDataSize(infoInputs.get(i).mResDataSize)
                    .mErrorRequest(infoInputs.get(i).mErrorRequest)
                    .mErrorResponse(infoInputs.get(i).mErrorResponse)
                    .mDNSUse(infoInputs.get(i).mDNSUse)
                    .mInterfaceDNSUse(infoInputs.get(i).mInterfaceDNSUse)
                    .mDNSSuccess(infoInputs.get(i).mDNSSuccess)
                    .mServerIp(infoInputs.get(i).mServerIp)
                    .mCarrier(infoInputs.get(i).mCarrier)
                    .mSid(infoInputs.get(i).mSid)
                    .mHeaderInfo(infoInputs.get(i).mHeaderInfo)
                    .mNetChange(infoInputs.get(i).mNetChange)
                    .mReConnection(infoInputs.get(i).mReConnection)
                    .mNameLookUpTime(infoInputs.get(i).mNameLookUpTime)
                    .mConnectTime(infoInputs.get(i).mConnectTime)
                    .mSslHandshakeTime(infoInputs.get(i).mSslHandshakeTime)
                    .mPreTransferTime(infoInputs.get(i).mPreTransferTime)
                    .mStartTransferTime(infoInputs.get(i).mStartTransferTime)
                    .build()
            );
        }
        return netInterfaceInfoList;
    }

    /**
     * Reads only the first line of /proc/cpuinfo and drops its first two whitespace-separated
     * tokens. "Processor : X rev 4" gives "X rev 4 " with a trailing space. A read failure gives
     * "".
     */
    private String getCpuInfo() {
        String str = "", cpuinfo = "";
        StringBuilder builderInfo = new StringBuilder(cpuinfo);
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            str = localBufferedReader.readLine();
        } catch (IOException ex) {

        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException ex) {

            }
        }

        if (!TextUtils.isEmpty(str)) {
            String[] cpuinfos = str.split("\\s+");
            for (int i = 2; i < cpuinfos.length; i++) {
                builderInfo.append(cpuinfos[i]).append(" ");
            }
        }

        return builderInfo.toString();
    }

    /**
     * Built once and then served from the static cache. An empty result is not cached, so it is
     * built again on the next call.
     */
    private String getSupportAbis() {
        if (!TextUtils.isEmpty(sSupportAbis)) {
            return sSupportAbis;
        }
        StringBuilder builderAbis = new StringBuilder();
        // From API 21 every ABI is followed by ";", e.g. "arm64-v8a;armeabi-v7a;".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_ABIS != null) {
                for (String str : Build.SUPPORTED_ABIS) {
                    builderAbis.append(str).append(";");
                }
            }
        } else {
            // Older devices join the two ABI fields, e.g. "armeabi-v7a;armeabi", and skip either
            // one that is empty.
            if (!TextUtils.isEmpty(Build.CPU_ABI)) {
                builderAbis.append(Build.CPU_ABI);
            }

            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                builderAbis.append(";").append(Build.CPU_ABI2);
            }
        }

        sSupportAbis = builderAbis.toString();

        return sSupportAbis;
    }

    /**
     * Checks only whether the file at ROOT_PATH exists.
     */
    private boolean isRoot() {
        if ((new File(ROOT_PATH)).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the device token again until a non-empty value is cached. It stays null while the
     * context is null.
     */
    private String getAndroidId() {
        if (TextUtils.isEmpty(mAndroidId) && mContext != null) {
            mAndroidId = DeviceToken.getToken(mContext);
        }
        return mAndroidId;
    }

    /**
     * Callback that gives the curl requester its URL list and receives its measured results.
     */
    private class CurlReal implements CurlCallback {

        @Override
        public List<String> getCurlUrlList() {
            return mCurlUrls;
        }

        @Override
        public List<String> getDefaultCurlList() {
            // Clearing first means repeated calls do not stack duplicates. The same list object is
            // also what getCurlUrlList returns.
            mCurlUrls.clear();
            mCurlUrls.add("http://static.example/fb2/t1/G1/M00/23/D2/Cii9EVbhEk6IEzI2AAAAAyUW8X0AACjAAP__vUAAAEL724.txt");
            mCurlUrls.add("https://m.app.example/check.txt");
            mCurlUrls.add("http://m.app.example/check.txt");
            mCurlUrls.add("http://m.app.example/check.txt");
            return mCurlUrls;
        }

        @Override
        public void onReceiveCurlData(boolean curl, List<CurlResult> httpsStats) {
            // A null or empty batch, or an entry without details, adds nothing.
            if (httpsStats == null || httpsStats.size() == 0) {
                return;
            }
            for (CurlResult s : httpsStats) {
                if (s == null || s.detail == null) {
                    continue;
                }
                Allinfos.CurlNetworkInfo info = new Allinfos.CurlNetworkInfo();
                info.mTime = System.currentTimeMillis();
                info.mPath = s.path;
                info.mNetType = NetworkUtil.getNetworkType(mContext);
                info.mCode = s.detail.getCode();
                info.mConnectTime = s.detail.getConnectTime();
                info.mDataSize = s.detail.getDataSize();
                info.mNameLookUpTime = s.detail.getNameLookUpTime();
                info.mSslHandshakeTime = s.detail.getSslHandshakeTime();
                info.mPreTransferTime = s.detail.getPreTransferTime();
                info.mStartTransferTime = s.detail.getStartTransferTime();
                info.mRedirectTime = s.detail.getRedirectTime();
                info.mRedirectCount = s.detail.getRedirectCount();
                info.mTotalTime = s.detail.getTotalTime();
                info.mServerIp = s.detail.getServerIp();
                info.mCarrier = getCarrierInfo();
                // The probe's HTTP code is narrowed to int for the record.
                info.mHttpCode = (int) s.detail.getHttpCode();
                mAllinfos.mCurlNetworkInfo.add(info);
            }
            // When the callback reports true, the sender is started at once, so the new probe
            // results can go out promptly.
            if (curl && mSendManager != null) {
                mSendManager.start();
            }
        }
    }

    /**
     * DNS探测发生改变的时候，报警
     */
    private class DNSChange {

        /**
         * lastDNS and currentDNS hold "domain:ip," pairs built by saveDNSChange and are encoded
         * into the "DNSUpdate" event body.
         */
        public String lastDNS;

        public String currentDNS;

        /**
         * Status numbers as strings. runDns passes -1 as the previous status when called from the
         * payload provider.
         */
        public String lastNetStatus;

        public String currentNetStatus;

        /**
         * Set only for current statuses "2", "3" or "4", and null otherwise.
         */
        public String carrierName;

    }

}
