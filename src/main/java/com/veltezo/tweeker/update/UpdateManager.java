/*
 * Drives the in-app update. It gets install permission on Android 8.0 and later, and reuses an APK
 * already at the fixed cache path when its versionName equals the offered version. Otherwise it
 * asks for confirmation off network type 1, then starts UpdateService, choosing DownloadManager
 * when the system downloads provider is enabled. The static isDownloading flag allows one download
 * at a time and is cleared only through downloadFinish, which the receiver and UpdateService call.
 */
package com.veltezo.tweeker.update;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.ExtendUtil;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.PermissionMediator;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.tatracker.utils.NetWorkUtils;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.update.model.UpdateInfo;
import com.veltezo.tweeker.update.model.UpgradeDataInfo;
import com.veltezo.tweeker.util.AppUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class UpdateManager {
    /**
     * Fixed file name, so each download overwrites the previous APK and every install step looks
     * at the same path.
     */
    private static final String TWEEKER_APK = "tweeker.apk";
    /**
     * Preference file where UpdateService stores the DownloadManager id and
     * DownloadCompleteReceiver reads it back.
     */
    protected static final String UPDATE_SP_NAME = "update";

    public static final String APP_TYPE = "application/vnd.android.package-archive";

    /**
     * While true, startDownload returns at once; nothing but downloadFinish resets it.
     */
    private static boolean isDownloading;

    /**
     * One shared instance, registered on the application context for each DownloadManager download
     * and unregistered by itself on a matching completion.
     */
    static BroadcastReceiver mDownloadReceiver = new DownloadCompleteReceiver();

    public static void startUpdatePermission(Context context, final UpgradeDataInfo info) {

        if (context == null) {
            return;
        }

        // startUpdate gets the caller's context: off Wi-Fi it asks in a dialog, which needs an activity.
        final Context applicationContext = context.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // 8.0 检测是否需要安装权限
            if (context.getPackageManager().canRequestPackageInstalls()){
                startUpdate(context, info);
            } else {
                // The single-permission callback continues to startUpdate whatever isGranted
                // holds; the multi-permission callback only shows the prompt toast.
                PermissionMediator.INSTANCE.checkPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES, new PermissionMediator.OnPermissionRequestListener() {
                    @Override
                    public void onPermissionRequest(boolean isGranted, @NotNull String permission) {
                        startUpdate(context, info);
                    }

                    @Override
                    public void onPermissionRequest(boolean isGrantAll, @Nullable String[] permissions, @Nullable int[] grantResults) {
                        DialogUtil.showShortPromptToast(applicationContext, applicationContext.getString(R.string.download_permission_install_apk));
                    }
                });
            }
        } else {
            startUpdate(context, info);
        }
    }

    /**
     * 下载APK
     */
    static void startUpdate(Context context,final UpgradeDataInfo info) {
        // getFile may return null or a path with no file yet; then path stays null, getApkInfo
        // returns null and the reuse check is skipped.
        File file = getFile(context);
        String path = null;

        if (file != null && file.exists()) {
            path = file.getPath();
        }

        PackageInfo apkInfo = getApkInfo(context,path);
        if (apkInfo != null) {
            // Example: a cached APK whose versionName equals getLatestVersionNumber is installed
            // with no download; a parsable APK of any other version is deleted before a fresh
            // download writes the same path.
            if (!StringUtil.isNullOrEmpty(apkInfo.versionName) && apkInfo.versionName.equals(info.getLatestVersionNumber())) {
                AppUtil.installApk(context, file);
                return;
            } else {
                file.delete();
            }
        }

        // 不是wifi提醒
        if (NetWorkUtils.getNetworkType(context) != 1) {
            // Any network type other than 1 goes through the confirmation dialog, and the download
            // starts only if the user accepts.
            showDialogIfUpgradeWithoutWiFi(context,info.getUpgradePath());
        } else {
            startDownload(context,info.getUpgradePath());
        }
    }

    private static void showDialogIfUpgradeWithoutWiFi(final Context context,final String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.download_without_wifi));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startDownload(context,path);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    static void startDownload(Context context,String downloadUrl){
        if(isDownloading){/** 只保留一次下载请求*/
            return;
        }
        isDownloading = true;

        String downloadPath = ExtendUtil.convertHttpToHttps(downloadUrl);

        Intent service = new Intent(context,UpdateService.class);

        UpdateInfo info = new UpdateInfo();

        // Registered here, before the service enqueues, so the completion broadcast for the stored
        // id has a listener; the application context keeps it alive after the caller's activity
        // ends.
        if(isDownloadManagerAvailable(context)){
            Context applicationContext = context.getApplicationContext();
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            applicationContext.registerReceiver(mDownloadReceiver, filter);
            // UpdateService reads this flag, defaulting to false, to choose between
            // DownloadManager and its own HTTP stream.
            service.putExtra("select_type", true);
            info.setUseDownloadManager(true);
        } else {
            service.putExtra("select_type", false);
            info.setUseDownloadManager(false);
        }

        service.putExtra("url", downloadPath);
        context.startService(service);

        // This event records only which path was chosen; success is logged later by the receiver
        // or by UpdateService.
        try {
            AppInfoOperateProvider.getInstance().saveEventInfo("UpdateEvent", System.currentTimeMillis(), JsonUtil.encode(info));
        } catch (Exception e) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(e);
        }
    }

    private static PackageInfo getApkInfo(Context context, String absPath) {
        PackageInfo packageInfo;
        if (absPath != null) {
            packageInfo = context.getPackageManager().getPackageArchiveInfo(absPath,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return packageInfo;
            }
        }
        return null;
    }

    /** 判断是否安装了更新下载服务 */
    private static boolean isDownloadManagerAvailable(Context context) {
        try {
            // A missing downloads provider package throws NameNotFoundException and yields false,
            // as does a disabled one.
            boolean state = context.getPackageManager().getApplicationInfo("com.android.providers.downloads", 0).enabled;
            return state ? true : false;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取apk文件
     */
    static File getFile(Context context) {
        String path = null;
        String diskCacheDir = null;

        // Directory order: the app's external cache when storage is mounted, the external storage
        // root if that lookup throws, and the download cache directory when not mounted; a null
        // external cache without an exception leaves the result null.
        boolean sdCardPresent = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardPresent) {
            try {
                File file = context.getExternalCacheDir();
                if (file != null) {
                    diskCacheDir = file.getPath();
                }
            } catch (Exception e) {
                try {
                    diskCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                } catch (Exception e2) {
                    // 目录不可用，返回null
                }
            }
        } else {
            try {
                diskCacheDir = Environment.getDownloadCacheDirectory().getPath();
            } catch (Exception e1) {
                // 目录不可用，返回null
            }
        }

        if(diskCacheDir != null){
            path = diskCacheDir + File.separator + TWEEKER_APK;

            return new File(path);
        } else {
            return null;
        }
    }

    /**
     * Called by the receiver on any completion, and by UpdateService on its early exits and at the
     * end of its own download.
     */
    public static void downloadFinish(){
        isDownloading = false;
    }

    /**
     * Installs whatever sits at getFile's path with no version check; a null path is skipped
     * silently.
     */
    static void installAPK(Context context){
        File file = getFile(context);
        if (file != null) {
            AppUtil.installApk(context, file);
        }
    }
}
