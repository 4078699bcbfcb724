/*
 * Handles one update request per intent on the IntentService worker thread. It reads the url and
 * select_type extras, takes the destination APK file from UpdateManager.getFile and posts a
 * progress notification. It then either enqueues with DownloadManager, storing the id for
 * DownloadCompleteReceiver, or streams the file over HTTP itself, updating the notification,
 * installing and logging the event. mProgress links updateNotification to onDestroy, which removes
 * the notification unless progress reached 100.
 */
package com.veltezo.tweeker.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.mic.etoast2.d;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.update.model.UpdateInfo;
import com.veltezo.tweeker.util.AppUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateService extends IntentService {
    private static final int NOTIFY_ID = 111;

    private String mDownloadUrl;
    /**
     * Despite the name, this is the APK file itself; FileOutputStream writes straight to it.
     */
    private File mDestDir;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Last percent shown, 0 in a new instance; it filters repeated updates and decides whether
     * onDestroy cancels.
     */
    private int mProgress;

    public UpdateService() {
        super(UpdateService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if(intent == null){
            return;
        }
        boolean isDownloadByDM = intent.getBooleanExtra("select_type", false);
        mDownloadUrl = intent.getStringExtra("url");

        mDestDir = UpdateManager.getFile(getApplicationContext());
        // Without a destination the busy flag is cleared here, since no other path would reset it
        // for this request.
        if(mDestDir == null){
            d.a(getString(R.string.sdcard_permission_prompt));
            UpdateManager.downloadFinish();
            return;
        }
        mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.satisfaction_percent, String.valueOf(mProgress))
                        + getString(R.string.term_space) + getString(R.string.download_description))
                .setProgress(100, 0, false);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());

        if (mDestDir != null && mDownloadUrl != null) {
            if(isDownloadByDM){
                downloadFileWithDownloadManager();
            } else {
                downloadFile();
            }
        }
    }

    /**
     * On this path the service's notification stays at 0 percent, so onDestroy cancels it once the
     * handler returns and DownloadManager's own notification takes over; isDownloading stays set
     * until the receiver sees completion.
     */
    private void downloadFileWithDownloadManager(){
        File file = UpdateManager.getFile(getApplicationContext());
        if(file == null){
            d.a(getString(R.string.sdcard_permission_prompt));
            return;
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
        // Both Wi-Fi and mobile are allowed; any off-Wi-Fi confirmation already happened in
        // UpdateManager.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(UpdateManager.APP_TYPE);
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(getString(R.string.app_name));
        request.setDescription(getString(R.string.download_description));

        long downloadId;
        try {
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            // An enqueue failure clears the busy flag so the user can retry.
            d.a(getString(R.string.sdcard_permission_prompt));
            UpdateManager.downloadFinish();
            return;
        }
        if (downloadId != -1) {
            // Stored under the key the receiver compares against the completion broadcast's
            // EXTRA_DOWNLOAD_ID.
            SharedPreferenceUtil.setSharedPreferences(UpdateManager.UPDATE_SP_NAME,DownloadManager.EXTRA_DOWNLOAD_ID,downloadId,getApplicationContext());
        }
    }

    private void downloadFile() {
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(mDownloadUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            // Returns -1 when the server sends no length; progress updates are then skipped
            // entirely.
            int lengthOfFile = connection.getContentLength();
            input = new BufferedInputStream(connection.getInputStream());
            output = new FileOutputStream(mDestDir);
            byte data[] = new byte[1024];
            long totalDownloaded = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                totalDownloaded += count;
                if (lengthOfFile > 0) {
                    // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50; the long
                    // product keeps files over about 21 MB from overflowing int.
                    int percent = (int) (totalDownloaded * 100L / lengthOfFile);
                    updateNotification(percent);
                }
                output.write(data, 0, count);
            }
            // Streams are closed before installing so the APK is complete on disk; the second
            // close in finally goes through closeQuietly.
            output.flush();
            output.close();
            input.close();
            // Install runs before the event is logged; an exception anywhere in the try goes to
            // the crash handler and skips the remaining steps.
            AppUtil.installApk(getApplicationContext(), mDestDir);
            UpdateInfo info = new UpdateInfo();
            info.setUseDownloadManager(false);
            info.setSuccessful(true);
            AppInfoOperateProvider.getInstance().saveEventInfo("UpdateEvent", System.currentTimeMillis(), JsonUtil.encode(info));
        } catch (Exception e) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(e);
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            // Runs on success and failure alike, so the busy flag never outlives this download.
            UpdateManager.downloadFinish();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Reaching 100 keeps the notification with its install intent; failures, unknown lengths
        // and the DownloadManager path leave mProgress below 100, so it is removed.
        if (mProgress < 100) {
            cancelNotification();
        }
        super.onDestroy();
    }

    private void updateNotification(int progress) {
        // The final update swaps the text and sets a tap target that opens the install intent; the
        // progress bar keeps its last value.
        if (progress >= 100) {
            mProgress = progress;
            mBuilder.setContentText(getString(R.string.download_finish))
                    .setContentIntent(PendingIntent.getActivity(this, 0,
                            AppUtil.createInstallIntent(getApplicationContext(), mDestDir),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        } else {
            // Notifies only when the percent rose; for example, many 1024-byte reads within the
            // same percent post nothing.
            if (mProgress < progress) {
                mBuilder.setContentText(getString(R.string.satisfaction_percent, String.valueOf(progress))
                        + getString(R.string.term_space)
                        + getString(R.string.download_description))
                        .setProgress(100, progress, false);
                mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
            }
            mProgress = progress;
        }
    }

    private void cancelNotification() {
        // 未创建通知时（如提前返回）无需取消
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }
}
