package com.veltezo.tweeker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.DisplayUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.FingerprintUtils;
import com.veltezo.app.Utils.PushUtil;
import com.veltezo.app.collect.crash.CrashCallback;
import com.veltezo.app.download.MediaDownloadHelper;
import com.veltezo.app.imagecache.FrescoCacheConfig;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.tweeker.common.AppConfig;
import com.veltezo.tweeker.rn.RNConfig;
import com.veltezo.tweeker.rn.load.RNBundleManager;
import com.veltezo.tweeker.rn.load.TNReactNativeHost;
import com.veltezo.tweeker.util.ConfigMessageHandler;
import com.veltezo.tweeker.util.PartnerIdHelper;
import com.veltezo.tweeker.util.ServerConfigSwitcher;
import com.veltezo.tweeker.util.SessionManager;

/**
 * The application: sets up the configuration, the server hosts, the crash handler, images, React
 * Native, tracking, push, the device fingerprint and the session before any screen opens.
 */
public class TweekerApplication extends Application implements ReactApplication {

    private static TweekerApplication sInstance;

    /**
     * Keeps the created activities; the last one is the current activity.
     */
    public static ActivityStackTracker sLifecycleCallback;

    /**
     * Message 1 after a logged-in session start handles the app's configuration.
     */
    private Handler timeHandler;

    private final ReactNativeHost mReactNativeHost = new TNReactNativeHost(this);

    public static TweekerApplication getInstance() {
        return sInstance;
    }

    public Handler getTimeHandler() {
        return timeHandler;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sLifecycleCallback = new ActivityStackTracker();
        registerActivityLifecycleCallbacks(sLifecycleCallback);
        timeHandler = new ConfigMessageHandler();

        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppConfigLib.init(this, debug);
        AppConfig.setDebugMode(debug);
        if (!debug) {
            RNConfig.USE_RELEASE_BUNDLE = true;
        }
        ExtendUtil.setScreenSize(this, getResources().getConfiguration());
        // Readers take the height in dp.
        AppConfigLib.setStatusBarHeight(Math.round(DisplayUtil.getStatusBarHeight(this)
                / getResources().getDisplayMetrics().density));
        initService();
        initPartner();

        VeltezoCrashHandler.getInstance().init(debug, new AppCrashCallback());
        Fresco.initialize(this, FrescoCacheConfig.createImagePipelineConfig(this));
        MediaDownloadHelper.INSTANCE.holdDownloadContext(this);
        RNBundleManager.getInstance().init(this);
        if (RNConfig.USE_RELEASE_BUNDLE) {
            RNBundleManager.getInstance().initRnSync(this);
        }
        TATracker.init(this, getPackageName());
        AppTaExtraInfo taExtraInfo = new AppTaExtraInfo(this);
        TATracker.initExtraInfo(taExtraInfo);
        AppInfoOperateProvider.getInstance().init(this);
        PushUtil.initPushUtil(this);
        FingerprintUtils.init(this);
        FingerprintUtils.getFingerprintData(taExtraInfo);
        SessionManager.INSTANCE.checkSession2();
    }

    /**
     * Server hosts from the debug screen's saved choice (prefs user_app_server_settings): a custom
     * address serves every host; the other choices, or none, select their environment.
     */
    private void initService() {
        SharedPreferences settings = getSharedPreferences("user_app_server_settings", Context.MODE_PRIVATE);
        int method = settings.getInt("app_server_setting_method", 0);
        String address = settings.getString("user_app_server_dynamic_setting", "");
        if (method == R.id.radio_other_server && address != null && !address.isEmpty()) {
            ServerConfigSwitcher.setServerUrls(address, address, address, address, address, address, address,
                    address, address);
        } else {
            ServerConfigSwitcher.selectServerEnvironment(this, method, false);
        }
    }

    /**
     * The app partner from the installed channel when the configuration names none ("0"), and the
     * stored partner (P value) for the requests that send it.
     */
    private void initPartner() {
        String appPartner = PartnerIdHelper.getPartnerId(this);
        if (!TextUtils.isEmpty(appPartner)) {
            AppConfigLib.setAppPartner(appPartner);
        }
        AppConfig.setPartner(AppConfigLib.getPartner());
    }

    /**
     * Crashes and logged exceptions go to the performance reporter while the debug screen's crash
     * upload is on: an uncaught crash is saved at once, a logged exception joins the next upload.
     */
    private static class AppCrashCallback implements CrashCallback {
        @Override
        public void onCrash(Throwable e, String activityName) {
            if (AppConfigLib.getCrashUpload()) {
                AppInfoOperateProvider.getInstance().saveCrashToFile(e, activityName);
            }
        }

        @Override
        public void onCrash(Throwable e, int type, String activityName) {
            if (AppConfigLib.getCrashUpload()) {
                AppInfoOperateProvider.getInstance().saveExpArray(e, type, activityName);
            }
        }

        @Override
        public void onCrash(Throwable e, int type, String message, String activityName) {
            if (AppConfigLib.getCrashUpload()) {
                AppInfoOperateProvider.getInstance().saveExpArray(e, type, message, activityName);
            }
        }
    }
}
