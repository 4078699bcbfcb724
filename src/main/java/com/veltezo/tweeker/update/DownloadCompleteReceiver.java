/*
 * Handles DownloadManager completion broadcasts. It clears UpdateManager's busy flag, then, only
 * when the finished download's id matches the one UpdateService stored in preferences, unregisters
 * itself, logs a successful update event and installs the APK found at UpdateManager.getFile.
 */
package com.veltezo.tweeker.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.SharedPreferenceUtil;
import com.veltezo.appcatch.AppInfoOperateProvider;
import com.veltezo.tweeker.update.model.UpdateInfo;

final class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // Runs for every completion broadcast, before the id check, so the busy flag is
            // cleared even when the id does not match.
            UpdateManager.downloadFinish();
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            // The -1 test matters: with no stored id and no extra, both sides default to -1 and
            // would otherwise match.
            if (downloadId == SharedPreferenceUtil.getSharedPreferences(UpdateManager.UPDATE_SP_NAME,DownloadManager.EXTRA_DOWNLOAD_ID,
                    context,-1L) && downloadId != -1) {
                if (UpdateManager.mDownloadReceiver != null) {
                    context.unregisterReceiver(UpdateManager.mDownloadReceiver);
                }
                UpdateInfo info = new UpdateInfo();
                info.setUseDownloadManager(true);
                info.setSuccessful(true);
                try {
                    AppInfoOperateProvider.getInstance().saveEventInfo("UpdateEvent", System.currentTimeMillis(), JsonUtil.encode(info));
                } catch (Exception e) {
                    VeltezoCrashHandler.getInstance().sendExceptionLog(e);
                }
                UpdateManager.installAPK(context);
            }
        }
    }
}
