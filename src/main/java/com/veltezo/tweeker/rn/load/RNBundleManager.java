/*
 * Prepares, loads and updates the React Native bundles and the Flutter asset package kept on disk
 * under RNConfig.sRNPath. initRnSync runs once on a background pool. It checks the Flutter zip,
 * unpacks the bundled assets when the version file does not match the app version, and reports
 * each module's version to ApiConfig.CHECK_RN_UPDATE. It then starts the React context on the UI
 * thread. Each module the server marks as updatable is downloaded as a patch, with the full
 * package as fallback, and the previous zip is restored if unpacking fails. moduleConfig, filled
 * during the check, is the shared state that the later download tasks look up by module id.
 */
package com.veltezo.tweeker.rn.load;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cundong.utils.PatchUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ScriptLoadUtil;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.mic.etoast2.d;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Patch.PatchManager;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.VeltezoCrashHandler.RnCrashListener;
import com.veltezo.app.Utils.FileUtil;
import com.veltezo.app.Utils.FileVerifyUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.NumberUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.app.common.net.client.BaseEnqueueCallback;
import com.veltezo.app.common.net.model.RestRequestException;
import com.veltezo.app.flutter.FlutterUtil;
import com.veltezo.app.model.hotfix.RnPatchRequest;
import com.veltezo.app.model.hotfix.RnPatchResponse;
import com.veltezo.app.model.hotfix.RnUpdateDetail;
import com.veltezo.app.model.hotfix.RnUpdateRequest;
import com.veltezo.app.model.hotfix.RnUpdateResponse;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.appcatch.model.Allinfos;
import com.veltezo.tatracker.utils.NetWorkUtils;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.common.ApiConfig;
import com.veltezo.tweeker.rn.RNConfig;
import com.veltezo.tweeker.rn.RNUtil;
import com.veltezo.tweeker.rn.exception.RNUpdateException;
import com.veltezo.tweeker.rn.model.ElkRnUpdateEvent;
import com.veltezo.tweeker.rn.model.RnModuleConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that also listens for React Native crashes through the crash handler it registers with
 * in getInstance.
 */
public class RNBundleManager implements RnCrashListener {

    static final String TAG = RNBundleManager.class.getSimpleName();
    private static volatile RNBundleManager instance;
    /**
     * Folder under sRNPath where patch and full-package downloads land. It is wiped and recreated
     * on each update response that lists modules.
     */
    private static final String RN_PROCESSING_DIR_NAME = "processing_v2";
    /**
     * Only the initial capacity of moduleConfig; the SparseArray grows past it if more ids are
     * put.
     */
    private static final int MODULE_NUMBER = 11;

    /**
     * Set by init. initRnCommon casts it to ReactApplication, so init must run first, or
     * initRnCommon takes the exception path and returns false.
     */
    Application mApplication;

    /**
     * Guards initRnSync so its body runs at most once per process. It is set before the work
     * starts, so a failed run is not retried.
     */
    AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);
    /**
     * Becomes true only when the React context reports itself initialized in initRnCommon.
     */
    AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Keeps a second update check from starting while a request is in flight. It is cleared in
     * both callback paths.
     */
    volatile boolean mIsUpdating;
    static final Object mObject = new Object();
    /**
     * Module id to local paths and version, rebuilt from scratch by each update check and read by
     * the download tasks.
     */
    SparseArray<RnModuleConfig> moduleConfig = new SparseArray<>(
            MODULE_NUMBER);

    /**
     * Core and max size are both 3 and the queue is unbounded, so at most three tasks run at once
     * and the rest wait. initRnSync and every module download share these threads.
     */
    private static final Executor THREAD_POOL = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue());

    /**
     * Double-checked locking on the volatile field. The crash listener is registered only inside
     * the inner check, so it is registered once, when the instance is created.
     */
    public static RNBundleManager getInstance() {
        if (instance == null) {
            synchronized (RNBundleManager.class) {
                if (instance == null) {
                    instance = new RNBundleManager();
                    VeltezoCrashHandler.getInstance().registerRnCrash(instance);
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.mApplication = application;
    }

    /**
     * Returns true without posting anything when there is no manager or a context is already being
     * created. Only a fresh start gets the listener that posts RNLoadEvent.
     */
    public boolean initRnCommon() {
        try {
            final ReactInstanceManager reactInstanceManager = ((ReactApplication) mApplication)
                    .getReactNativeHost().getReactInstanceManager();
            if (reactInstanceManager != null
                    && !reactInstanceManager.hasStartedCreatingInitialContext()) {
                reactInstanceManager
                        .addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                            // Removing the listener after the first call keeps mInited and the
                            // RNLoadEvent post to one occurrence per context.
                            public void onReactContextInitialized(ReactContext reactContext) {
                                mInited.set(true);
                                EventBus.getDefault().post(new RNLoadEvent());
                                reactInstanceManager.removeReactInstanceEventListener(this);
                            }
                        });
                // Runs asynchronously, so this method returns true before the context exists.
                // Callers learn of completion through RNLoadEvent.
                reactInstanceManager.createReactContextInBackground();
            }
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "initfail exception-->{}", e.getMessage());
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Allinfos.EventInfo eventInfo = new Allinfos.EventInfo();
            eventInfo.mEventName = "java.lang.UnsatisfiedLinkError";
            eventInfo.mTime = System.currentTimeMillis();
            eventInfo.mEvents = unsatisfiedLinkError.getMessage();
            AppInfoOperateProvider.getInstance().saveEventInfo(eventInfo.mEventName, eventInfo.mTime, eventInfo.mEvents);
            LogUtil.e(TAG, "SoLoader---- UnsatisfiedLinkError");
        }
        return false;
    }

    private RNConfig.ScriptType getScriptPathType() {
        // Debug builds without the release flag load bundles from the APK assets, and everything
        // else loads from the unpacked files on disk.
        if (!RNConfig.USE_RELEASE_BUNDLE) {
            return RNConfig.ScriptType.ASSET;
        }
        return RNConfig.ScriptType.FILE;
    }

    /**
     * Loads an extra script into the running Catalyst instance and returns false if there is no
     * instance yet. For example, scriptName "home.bundle" in file mode resolves to
     * sRNPath/bundles/home.bundle.
     */
    public boolean loadScript(Context context, String scriptName, ReactNativeHost reactNativeHost) {
        RNConfig.ScriptType scriptType = getInstance().getScriptPathType();
        CatalystInstance instance = ScriptLoadUtil.getCatalystInstance(reactNativeHost);
        if (instance == null) {
            LogUtil.i(TAG, "---loadScript--->instance is null");
            return false;
        }
        if (scriptType == RNConfig.ScriptType.ASSET) {
            String scriptFileName = RNConfig.BUNDLE_DIR + scriptName;
            // With a null context the asset load is skipped, yet the method still returns true.
            if (context != null) {
                ScriptLoadUtil.loadScriptFromAsset(context.getApplicationContext(), instance, scriptFileName, false);
            }
        } else {
            String scriptFileName = RNConfig.sRNPath + File.separator + "bundles" + File.separator + scriptName;
            File file = new File(scriptFileName);
            String sourceURL = file.getAbsolutePath();
            File scriptFile = new File(sourceURL);
            // A missing bundle file is reported as false rather than passed to the loader.
            if (!scriptFile.exists()) {
                LogUtil.i(TAG, "---loadScript--->scriptFile is not exit");
                return false;
            }
            try {
                ScriptLoadUtil.loadScriptFromFile(sourceURL, instance, sourceURL, false);
            } catch (Exception e) {
                LogUtil.i(TAG, "---loadScript--->{}", e.getMessage());
                return false;
            }
        }
        return true;
    }

    public boolean hasRNInited() {
        return mInited.get();
    }

    /**
     * The work goes to the pool, so callers on the UI thread do not block on file copying or
     * unzipping.
     */
    public void initRnSync(final Context context) {
        THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (!mAtomicBoolean.get()) {
                    synchronized (mObject) {
                        // Checked again under the lock so that two concurrent calls cannot both
                        // pass the first check and run the setup twice.
                        if (!mAtomicBoolean.get()) {
                            mAtomicBoolean.set(true);
                            // The Flutter check runs before initFile because it sets the Flutter
                            // version that checkAndUpdateRnBundle reads when it builds the update
                            // request.
                            initFlutterFile(context);
                            initFile(context);
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // RNLoadEvent is posted on failure too, so subscribers hear
                                    // back even when the React context could not be started.
                                    if (!initRnCommon()) {
                                        EventBus.getDefault().post(new RNLoadEvent());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps the stored Flutter zip only if its version file matches the current app version name,
     * and then records that version in FlutterUtil. A mismatched or unreadable version deletes the
     * zip. If either file is missing, nothing changes and the Flutter version is not set here.
     */
    final synchronized void initFlutterFile(Context context) {
        FlutterUtil.INSTANCE.getAllFileName(FlutterUtil.INSTANCE.getFlutterAssetsDir(context));
        String flutterVersionFile = FlutterUtil.INSTANCE.getFlutterVersionFile(context);
        File versionFile = new File(flutterVersionFile);
        File zipFile = new File(FlutterUtil.INSTANCE.getFlutterAssetsZip(context) + ".zip");
        if (versionFile.exists() && zipFile.exists()) {
            RnUpdateRequest requestVersion = getVersion(flutterVersionFile);
            if (requestVersion != null && requestVersion.getPackageVersion() != null && requestVersion.getPackageVersion().equals(AppConfigLib.getCurrentVersionName())) {
                LogUtil.i(TAG, "flutter file already exists, skip");
                FlutterUtil.INSTANCE.setFlutterVersion(requestVersion.getPackageVersion());
            } else {
                LogUtil.e(TAG, "flutter zip version invalid, delete");
                FileUtil.deleteFolder(zipFile);
            }
        }
    }

    /**
     * initTargetConfig returns true only when bundles/rn.version already matches the app version,
     * so the asset copy and unzip run only on a first launch or after an app version change.
     */
    final synchronized void initFile(Context context) {
        final String bundlesPath = RNConfig.sRNPath + File.separator + "bundles";
        boolean expired = initTargetConfig("rn.version", bundlesPath);
        if (!expired) {
            copyAssetsFile(context, "bundles.zip",
                    RNConfig.sRNPath + File.separator);
            try {
                // The asset zip unpacks into sRNPath itself. Any nested module zips that land in
                // bundles are then unpacked in place by the loop below.
                RNUtil.unZip(RNConfig.sRNPath + File.separator
                        + "bundles.zip", RNConfig.sRNPath + File.separator);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
            File bundlesDir = new File(bundlesPath);
            if (bundlesDir.exists() && bundlesDir.isDirectory()) {
                for (File file : bundlesDir.listFiles()) {
                    if (file.isFile() && file.getName().endsWith(".zip")) {
                        boolean ok;
                        try {
                            ok = RNUtil.unZip(file.getAbsolutePath(), bundlesPath);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage());
                            ok = false;
                        }
                        LogUtil.i(TAG, "------>{}", ok);
                    }
                }
            }
        }
        // Runs on every launch, whether or not the assets were just unpacked.
        checkAndUpdateRnBundle(context, bundlesPath);
    }

    @SuppressWarnings("unchecked")
    private void checkAndUpdateRnBundle(final Context context, final String rnPath) {
        if (mIsUpdating) {
            return;
        }
        mIsUpdating = true;
        // Cleared so ids from an earlier check cannot be matched by the downloads this response
        // starts.
        moduleConfig.clear();
        File rnFile = new File(rnPath);
        RnPatchRequest request = new RnPatchRequest();
        List<RnUpdateRequest> moduleRequests = new ArrayList<>();
        // One flag, read once and applied as the test marker to every entry in this request.
        boolean testModule = AppConfigLib.getRnPatchUnchecked();
        if (rnFile.exists() && rnFile.isDirectory()) {
            request.setClientType(28);
            request.setAppVersion(AppConfigLib.getCurrentVersionName());
            File[] modules = rnFile.listFiles();
            //遍历rn目录，获取目录下所有版本信息
            for (File module : modules) {
                if (!module.isDirectory()) {
                    continue;
                }
                // Folders without a readable version file are left out of both the request and
                // moduleConfig, so the server's answer for them cannot trigger a download.
                RnUpdateRequest moduleRequest = getVersion(module.getAbsolutePath() + File.separator + "rn.version");
                if (moduleRequest != null) {
                    moduleRequest.setTest(testModule);
                    moduleRequests.add(moduleRequest);
                    RnModuleConfig moduleConfig = new RnModuleConfig();
                    moduleConfig.setRnVersion(moduleRequest.getPackageVersion());
                    moduleConfig.setAbsolutePath(module.getAbsolutePath());
                    moduleConfig.setFileName(module.getName());
                    this.moduleConfig.put(moduleRequest.getModuleId(), moduleConfig);
                }
            }
            // 获取flutter版本信息
            RnUpdateRequest flutterModule = new RnUpdateRequest();
            flutterModule.setPackageVersion(FlutterUtil.INSTANCE.getFlutterVersion());
            flutterModule.setModuleId(9);
            flutterModule.setTest(testModule);
            moduleRequests.add(flutterModule);

            RnModuleConfig flutterModuleConfig = new RnModuleConfig();
            flutterModuleConfig.setRnVersion(FlutterUtil.INSTANCE.getFlutterVersion());
            // Stored without the ".zip" suffix. downloadPatch appends ".zip" and "_source.zip" to
            // this base path, as it does for bundle folders.
            flutterModuleConfig.setAbsolutePath(FlutterUtil.INSTANCE.getFlutterAssetsZip(context));
            this.moduleConfig.put(flutterModule.getModuleId(), flutterModuleConfig);

            // 获取Native端的更新状态
            RnUpdateRequest nativeRequest = new RnUpdateRequest();
            nativeRequest.setPackageVersion(PatchManager.getsNativeHotFixVersion());
            nativeRequest.setModuleId(11);
            nativeRequest.setTest(testModule);
            moduleRequests.add(nativeRequest);

            // The native entry gets a version but no path. The native patch itself is handled by
            // PatchManager.LoadPatchApkThread, which receives the whole response.
            RnModuleConfig nativeModuleConfig = new RnModuleConfig();
            nativeModuleConfig.setRnVersion(PatchManager.getsNativeHotFixVersion());
            this.moduleConfig.put(nativeRequest.getModuleId(), nativeModuleConfig);
        }

        // When rnPath is not a directory, the request still goes out with an empty module list and
        // no app version or client type set.
        request.setModules(new ArrayList<RnUpdateRequest>());
        if (request.getModules() != null) {
            request.getModules().addAll(moduleRequests);
        }

        BaseEnqueueCallback<RnPatchResponse> callback = new BaseEnqueueCallback<RnPatchResponse>() {

            @Override
            public void onResponse(RnPatchResponse response, boolean isCacheData) {
                mIsUpdating = false;
                if (response == null || response.getModules() == null || response.getModules().isEmpty()) {
                    return;
                }
                // The patch thread is started before the processing folder is reset and receives
                // the full response, not just the entries with canUpdate.
                PatchManager.LoadPatchApkThread loadPatchApkThread = new PatchManager.LoadPatchApkThread(context.getApplicationContext(), response);
                loadPatchApkThread.start();
                String processingPath = RNConfig.sRNPath + File.separator + RN_PROCESSING_DIR_NAME;
                File processingDir = new File(processingPath);
                // Deleting, then recreating, the folder gives this round's downloads an empty
                // folder before any download task is queued.
                if (processingDir.exists()) {
                    FileUtil.deleteFolder(processingDir);
                }
                processingDir.mkdirs();
                for (final RnUpdateResponse moduleResponse : response.getModules()) {
                    if (moduleResponse != null && moduleResponse.getCanUpdate()) {
                        LogUtil.i(TAG, "module id = ", moduleResponse.getModuleId());
                        RNBundleManager.this.download(context, moduleResponse);
                    }
                }
            }

            @Override
            public void onError(RestRequestException requestException) {
                mIsUpdating = false;
                // The null response makes onResponse return right after clearing the flag, so an
                // error just ends the check.
                onResponse(null, false);
            }
        };
        callback.enqueue(ApiConfig.CHECK_RN_UPDATE, request);
    }

    /**
     * Each module downloads on its own pool task. Ids with no moduleConfig entry, or a null
     * context, are dropped silently.
     */
    final void download(final Context context, final RnUpdateResponse response) {
        THREAD_POOL.execute(new Runnable() {

            @Override
            public void run() {
                RnModuleConfig moduleConfig = RNBundleManager.this.moduleConfig.get(response.getModuleId());
                if (moduleConfig == null || context == null) {
                    return;
                }
                LogUtil.i(TAG, "download module id = " + response.getModuleId());
                downloadPatch(context, response, moduleConfig);
            }
        });
    }

    /**
     * Tries the patch first. The full package is tried when there is no patch URL, the patch
     * download or its md5 check fails, the merge fails, the merged md5 is wrong, or the unzip
     * fails. canUseSourceZip is set only when an unzip fails after the module zip has been
     * replaced. In that case, and only when nothing succeeded, the backup in "_source.zip" is
     * restored and unpacked again. Returns whether the new content ended up unpacked.
     */
    final boolean downloadPatch(Context context, RnUpdateResponse response, RnModuleConfig rnModuleConfig) {
        boolean ok = false;
        long start = System.currentTimeMillis();
        String processingPath = RNConfig.sRNPath + File.separator + RN_PROCESSING_DIR_NAME;
        RnUpdateDetail updateDetail = response.getPatch();
        RnUpdateDetail updateFullDetail = response.getAll();
        int moduleId = response.getModuleId();
        // Starts true so that a response without a patch URL goes straight to the full download
        // below.
        boolean downloadPatchFail = true;
        boolean canUseSourceZip = false;
        if (updateDetail != null && !StringUtil.isNullOrEmpty(updateDetail.getUrl())) {
            ElkRnUpdateEvent model = new ElkRnUpdateEvent();
            String url = updateDetail.getUrl();
            // The file is named after the last path segment of the URL. For example,
            // ".../m/2.1.patch" is saved as processing_v2/2.1.patch.
            String patchFileName = url.substring(url.lastIndexOf("/") + 1);
            String patchPath = processingPath + File.separator + patchFileName;
            LogUtil.i(TAG, "start to download patch zip:{}", patchPath);
            boolean result = downloadPatchResult(url, model, patchPath);
            LogUtil.i(TAG, "patch zip download result:{}", result);
            //下载补丁包
            if (result) {
                String md5Check = FileVerifyUtil.getHexofFileCheckSum(new File(patchPath));
                String md5 = updateDetail.getMd5();
                // A null checksum, for example from an unreadable file, counts as a mismatch.
                if (md5Check == null || !md5Check.equals(md5)) {
                    LogUtil.e(TAG, "patch md5 verify failed. [{}, {}]", md5, md5Check);
                    model.errorCode = 1;
                    model.errorMsg = String.format("patch md5 verify failed. [%s != %s]", md5, md5Check);
                    downloadPatchFail = true;
                } else {
                    LogUtil.i(TAG, "patch md5 verify success.");
                    // Stays true until the merged file passes its check at 411, so a merge failure
                    // or a merged md5 mismatch still leads to the full download.
                    downloadPatchFail = true;
                    String newZipPath = rnModuleConfig.getAbsolutePath() + "_tmp.zip";
                    // Stays -1 when the module has no existing zip to patch. That counts as a
                    // merge failure and falls through to the full download.
                    int status = -1;
                    try {
                        File sourceFile = new File(rnModuleConfig.getAbsolutePath() + ".zip");
                        if (sourceFile.exists()) {
                            status = PatchUtils.patch(rnModuleConfig.getAbsolutePath() + ".zip", newZipPath, patchPath);
                        }
                    } catch (Error error) {
                        LogUtil.e(TAG, error.getMessage());
                        model.errorMsg = "patch merge failed." + error.getMessage();
                        model.errorCode = 3;
                    } finally {
                        // The patch file is removed whether the merge worked or not, since the
                        // full download path never needs it.
                        new File(patchPath).delete();
                    }
                    //合并补丁包和原始zip包
                    if (status != 0) {
                        LogUtil.i(TAG, "patch merge fail");
                        model.errorMsg = "patch merge failed.";
                        model.errorCode = 2;
                        ok = false;
                    } else {
                        File newZip = new File(newZipPath);
                        File destZip = new File(rnModuleConfig.getAbsolutePath() + ".zip");
                        String newFileCheckSum = FileVerifyUtil.getHexofFileCheckSum(newZip);

                        // When the response has no full package or its md5 is empty, the merged
                        // zip is accepted without a checksum comparison.
                        String newMd5 = updateFullDetail == null ? "" : updateFullDetail.getMd5();
                        boolean md5MergeOk = true;
                        if (!TextUtils.isEmpty(newMd5) && !newMd5.equals(newFileCheckSum)) {
                            md5MergeOk = false;
                        }
                        if (md5MergeOk) {
                            downloadPatchFail = false;
                            File sourceFile = new File(rnModuleConfig.getAbsolutePath() + "_source.zip");
                            // The current zip becomes the backup before the merged file takes its
                            // name, so a later unzip failure can restore it. ok is set only if the
                            // second rename succeeds.
                            destZip.renameTo(sourceFile);
                            if (newZip.renameTo(destZip)) {
                                ok = true;
                            }
                        } else {
                            LogUtil.i(TAG, "patch merge fail");
                            model.errorMsg = "patch merge failed. md5 error after merge";
                            model.errorCode = 2;
                            ok = false;
                        }
                        // Removes the merged temp file when it was not renamed, for example after
                        // an md5 mismatch.
                        if (newZip.exists()) {
                            newZip.delete();
                        }
                    }

                    // 合并成功后才去解压缩zip包
                    if (ok) {
                        LogUtil.i(TAG, "patch merge success unZip start {}" + rnModuleConfig.getAbsolutePath());
                        try {
                            // Module 9 is the Flutter entry. It unpacks into the Flutter assets
                            // folder only once Flutter has been initialized, and otherwise counts
                            // as an unzip failure. Every other module unpacks into bundles.
                            boolean unZipOk = moduleId == 9
                                    ? FlutterUtil.INSTANCE.isFlutterAlreadyInit(context) ? FileUtil.unZipFlutterPatch(rnModuleConfig.getAbsolutePath() + ".zip", FlutterUtil.INSTANCE.getFlutterAssetsDir(context), "flutter_patch/") : false
                                    : RNUtil.unZip(rnModuleConfig.getAbsolutePath() + ".zip",
                                    RNConfig.sRNPath
                                            + File.separator + "bundles");
                            if (unZipOk) {
                                LogUtil.i(TAG, "patch merge unzip success:{}", rnModuleConfig.getAbsolutePath());
                            } else {
                                model.errorCode = 4;
                                ok = false;
                                downloadPatchFail = true;
                                // The zip in place is now the new one, so the backup saved at 413
                                // is what can be restored.
                                canUseSourceZip = true;
                            }
                        } catch (RNUpdateException e) {
                            LogUtil.i(TAG, "patch merge unzip fail:{}", e.getMessage());
                            model.errorMsg = "patch merge unzip fail:" + e.getDetailMessage();
                            model.errorCode = 4;
                            ok = false;
                            downloadPatchFail = true;
                            canUseSourceZip = true;
                        }
                    }
                }
            } else {
                ok = false;
            }

            // Reports the patch attempt with patchType 1. time is measured from the start of this
            // method.
            model.clientType = 28;
            model.oldVersion = rnModuleConfig.getRnVersion();
            model.patchNetType = NetWorkUtils.getNetworkType(context);
            model.moduleName = rnModuleConfig.getFileName();
            model.patchType = 1;
            // For the full package below, time also includes the patch attempt. A 3000 ms patch
            // try followed by 5000 ms of full download reports 8000.
            model.time = System.currentTimeMillis() - start;
            model.success = ok;
            model.patchURL = url;
            RNUtil.sendApmEvent("NewReactNative", RNUtil.encodeToJson(model));
        }

        //补丁包校验或合并失败,下载全量包zip
        if (!ok && updateFullDetail != null && !StringUtil.isNullOrEmpty(updateFullDetail.getUrl()) && downloadPatchFail) {
            ElkRnUpdateEvent model = new ElkRnUpdateEvent();
            String url = updateFullDetail.getUrl();
            String md5 = updateFullDetail.getMd5();
            String fullZipFileName = url.substring(url.lastIndexOf("/") + 1);
            String fullZipPath = processingPath + File.separator + fullZipFileName;
            LogUtil.i(TAG, "start to download full zip:{}", rnModuleConfig.getFileName());
            boolean result = downloadPatchResult(url, model, fullZipPath);
            LogUtil.i(TAG, "full zip download result:{}", result);
            if (!result) {
                model.errorCode = 2;
            } else {
                String md5Check = FileVerifyUtil.getHexofFileCheckSum(new File(fullZipPath));
                if (md5Check == null || !md5Check.equals(md5)) {
                    model.errorCode = 1;
                    ok = false;
                } else {
                    //备份原始zip包，将新下载的zip包作为原始zip包，然后解压
                    try {
                        File temp = new File(fullZipPath);
                        File sourceZip = new File(rnModuleConfig.getAbsolutePath() + ".zip");

                        File backupZip = new File(rnModuleConfig.getAbsolutePath() + "_source.zip");
                        // A backup made during the patch attempt is kept, so the restore always
                        // returns to the zip from before this update, not to a half-applied one.
                        if (!backupZip.exists()) {
                            sourceZip.renameTo(backupZip);
                        }

                        // The downloaded file replaces the module zip by rename. The exists check
                        // below clears it if the rename left it behind.
                        temp.renameTo(sourceZip);

                        if (temp.exists()) {
                            temp.delete();
                        }
                        LogUtil.i(TAG, "full zip success:{}", fullZipPath);
                        ok = moduleId == 9
                                ? FlutterUtil.INSTANCE.isFlutterAlreadyInit(context) ? FileUtil.unZipFlutterPatch(rnModuleConfig.getAbsolutePath() + ".zip", FlutterUtil.INSTANCE.getFlutterAssetsDir(context), "flutter_patch/") : false
                                : RNUtil.unZip(rnModuleConfig.getAbsolutePath() + ".zip",
                                RNConfig.sRNPath
                                        + File.separator + "bundles");
                        if (!ok) {
                            model.errorCode = 4;
                            canUseSourceZip = true;
                        }
                    } catch (RNUpdateException e) {
                        model.errorMsg = e.getDetailMessage();
                        LogUtil.i(TAG, "full zip success:{}", e.getMessage());
                        model.errorCode = 4;
                        ok = false;
                        canUseSourceZip = true;
                    }
                }
            }
            model.clientType = 28;
            model.oldVersion = rnModuleConfig.getRnVersion();
            model.patchNetType = NetWorkUtils.getNetworkType(context);
            model.moduleName = rnModuleConfig.getFileName();
            // patchType 0 marks the full-package attempt in the same event stream.
            model.patchType = 0;
            model.time = System.currentTimeMillis() - start;
            model.success = ok;
            model.patchURL = url;
            RNUtil.sendApmEvent("NewReactNative", RNUtil.encodeToJson(model));
        }

        File src = new File(rnModuleConfig.getAbsolutePath() + "_source.zip");
        // The backup is discarded on success, and also when no unzip had failed, since in that
        // case the original zip was never left broken in place.
        if (ok || !canUseSourceZip) {
            if (src.exists()) {
                src.delete();
            }
        } else {
            File dst = new File(rnModuleConfig.getAbsolutePath() + ".zip");
            // The restore and re-unpack happen only if the backup could be moved back. Errors
            // while unpacking it are only logged.
            boolean useSourceZip = src.renameTo(dst);
            if (useSourceZip) {
                try {
                    if (moduleId == 9) {
                        if (FlutterUtil.INSTANCE.isFlutterAlreadyInit(context)) {
                            FileUtil.unZipFlutterPatch(rnModuleConfig.getAbsolutePath() + ".zip", FlutterUtil.INSTANCE.getFlutterAssetsDir(context), "flutter_patch/");
                        }
                    } else {
                        String bundlesDir = RNConfig.sRNPath + File.separator + "bundles";
                        RNUtil.unZip(rnModuleConfig.getAbsolutePath() + ".zip", bundlesDir);
                    }
                } catch (RNUpdateException e) {
                    LogUtil.e(TAG, "source zip unzip fail:{}", e.getMessage());
                }
            }
        }
        return ok;
    }

    /**
     * Returns RNUtil.downLoadFile's result. On RNUpdateException it copies the detail message into
     * the event model and returns false. Other exceptions propagate to downloadPatch.
     */
    private boolean downloadPatchResult(String url, ElkRnUpdateEvent model, String patchPath) {
        boolean result = false;
        try {
            result = RNUtil.downLoadFile(url, patchPath);
            if (result) {
                return true;
            }
        } catch (RNUpdateException e) {
            model.errorMsg = e.getDetailMessage();
            LogUtil.i(TAG, "RNUpdateException to download patch:{}", e.getMessage());
        } finally {
            if (!result) {
                LogUtil.i(TAG, "finally to download patch");
            }
        }
        return false;
    }


    /**
     * Makes sure targetPath is a directory, replacing a plain file of that name. Returns true only
     * when the version file there exists and names the current app version. A version file that
     * exists but does not match wipes the whole folder, so stale bundles are gone before the
     * assets are copied again.
     */
    private boolean initTargetConfig(String versionCode, String targetPath) {
        File targetDir = new File(targetPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        } else {
            if (targetDir.isFile()) {
                targetDir.delete();
                targetDir.mkdirs();
            }
        }
        File rnVersionFile = new File(targetPath + File.separator + versionCode);
        if (rnVersionFile.exists()) {
            RnUpdateRequest requestVersion = getVersion(targetPath + File.separator + versionCode);
            if (requestVersion != null && requestVersion.getPackageVersion() != null && requestVersion.getPackageVersion().equals(AppConfigLib.getCurrentVersionName())) {
                LogUtil.i(TAG, "copyFileFromAssets, file already exists, skip");
                return true;
            } else {
                LogUtil.e(TAG, "copyFileFromAssets, bundle version invalid, delete");
                FileUtil.deleteFolder(targetDir);
                targetDir.mkdirs();
            }
        }
        return false;
    }

    /**
     * Returns null when the file is missing, unreadable or blank. With one or two '#'-separated
     * parts, only the first is used as the version and no module id is set. With three or more
     * parts and a non-empty third, the second becomes the version and the third the module id. For
     * example, "7.1#2.0#4" gives version "2.0" and module 4.
     */
    private RnUpdateRequest getVersion(String filepath) {
        LogUtil.i(TAG, "filePath-->" + filepath);
        RnUpdateRequest requestVersion = new RnUpdateRequest();
        String[] versions = getStrings(filepath);
        if (versions == null) {
            return null;
        }
        if (versions.length > 0) {
            requestVersion.setPackageVersion(versions[0]);
        }
        if (versions.length > 2 && !StringUtil.isNullOrEmpty(versions[2])) {
            requestVersion.setPackageVersion(versions[1]);
            requestVersion.setModuleId(NumberUtil.getInteger(versions[2].trim()));
        }
        return requestVersion;
    }

    /**
     * Does nothing without a context. Otherwise it makes sure targetPath is a directory before the
     * asset copy writes into it.
     */
    private void copyAssetsFile(Context context, String assetName, String targetPath) {
        if (context == null) {
            return;
        }
        File targetFileDir = new File(targetPath);
        if (!targetFileDir.exists()) {
            targetFileDir.mkdirs();
        } else {
            if (targetFileDir.isFile()) {
                targetFileDir.delete();
                targetFileDir.mkdirs();
            }
        }
        FileUtil.copyFileFromAssets(context.getApplicationContext(), assetName, targetPath);
    }

    private String getAppVersion() {
        String versionPath = RNConfig.sRNPath + File.separator + "bundles"
                + File.separator + "rn.version";
        String[] versions = getStrings(versionPath);
        if (versions == null) {
            return null;
        }
        // Only the first '#'-separated part is used, whatever follows it.
        String current_version = versions[0];
        return current_version;
    }

    @Nullable
    private String[] getStrings(String versionfilePath) {
        String rnVersionFileString = null;
        try {
            rnVersionFileString = FileUtil.readFileToString(versionfilePath);
            if (rnVersionFileString != null) {
                rnVersionFileString = rnVersionFileString.trim();
            }
            LogUtil.i(TAG, "rn version string: {}", rnVersionFileString);
        } catch (Exception e) {
            LogUtil.e(TAG, "read rn file failed. {}", e.getMessage());
        }
        if (StringUtil.isNullOrEmpty(rnVersionFileString)) {
            return null;
        }

        return rnVersionFileString.split("#");
    }

    /**
     * Acts only with a non-null activity and the RN debug flag set. On API 23 and above, without
     * overlay permission, it opens the system overlay settings screen. Older versions do nothing.
     */
    public void checkOverlayPermission(Activity activity) {
        if (activity == null) return;
        if (!AppConfigLib.getRnDebug()) return;

        if (Build.VERSION.SDK_INT >= 23) {
            boolean permissionCheck = Settings.canDrawOverlays(activity);
            if (!permissionCheck) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                activity.startActivity(intent);
                LogUtil.i("checkOverlayPermission", "DrawOverlays permission denied, open setting");
            }
        }
    }

    private void setError() {
    }

    @Override
    public void onRnCrash() {
        setError();
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mApplication != null) {
                    d.a(R.string.rn_load_fail);
                }
            }
        });
    }
}
