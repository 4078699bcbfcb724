package com.veltezo.app.ui.common.tautils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veltezo.tatracker.ITaTrackerProcessorPassData;
import com.veltezo.tatracker.eventtype.TaEventType;
import com.veltezo.tatracker.eventtype.TaNewEventType;

/**
 * The tracking service of the main process. Trackers of other processes bind to it and pass their
 * page and event calls, which it hands to this process's TATracker, so all records leave through
 * one queue. The static event calls reach the tracker only once getInstance has built it, so
 * they are preceded by a getInstance call.
 */
public class VeltezoDataCollectService extends Service {

    private final ITaTrackerProcessorPassData.Stub mBinder = new ITaTrackerProcessorPassData.Stub() {
        @Override
        public void onFragmentCreate(String pageHashCode, String pageClass, String fragmentClass,
                String pageAndParams, int isKilled, long happenTime) {
            TATracker.getInstance().onScreenCreate(pageHashCode, pageClass, fragmentClass, pageAndParams,
                    isKilled == 1, happenTime);
        }

        @Override
        public void onScreenOnResume(String pageHashCode, String pageClass, String fragmentClass,
                String pageAndParams, long happenTime) {
            TATracker.getInstance().onScreenOnResume(pageHashCode, pageClass, fragmentClass, pageAndParams,
                    happenTime);
        }

        @Override
        public void replaceCurrentScreen(String pageHashCode, String pageClass, String fragmentClass,
                String pageAndParams, boolean changeFu, long happenTime) {
            TATracker.getInstance().replaceCurrentScreen(pageHashCode, pageClass, fragmentClass, pageAndParams,
                    changeFu, happenTime);
        }

        @Override
        public void sendTaEvent(int eventIndex, String parameters, long happenTime) {
            for (TaEventType type : TaEventType.values()) {
                if (type.getIndex() == eventIndex) {
                    TATracker.getInstance();
                    TATracker.sendTaEvent(VeltezoDataCollectService.this, type, parameters);
                    return;
                }
            }
        }

        @Override
        public void sendTaPageInfo(String fromPageInfo, String toPageInfo) {
            TATracker.getInstance().sendTaPageInfo(fromPageInfo, toPageInfo);
        }

        @Override
        public void sendTaEventInfo(String fromPageInfo, String toPageInfo, String eventInfo) {
            TATracker.getInstance().sendTaEventInfo(VeltezoDataCollectService.this, fromPageInfo, toPageInfo,
                    eventInfo);
        }

        @Override
        public void sendNewTaEvent(int eventIndex, String eventInfo, long happenTime, boolean isJump) {
            for (TaNewEventType type : TaNewEventType.values()) {
                if (type.getIndex() == eventIndex) {
                    TATracker.getInstance();
                    TATracker.sendNewTaEvent(VeltezoDataCollectService.this, isJump, type, eventInfo);
                    return;
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
