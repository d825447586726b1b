/*
 * Runs a started service that waits a given delay on the main looper and then asks
 * MaintainController to check maintenance. start puts the delay, in milliseconds as
 * sendEmptyMessageDelayed takes it, into the intent extras under "time" and starts the service
 * through the context held by SdkConfig. stop stops the service through that same context. Each
 * start command marks MaintainController's service flag as running and replaces any pending
 * message, so only the latest delay counts. onDestroy drops the pending message and clears the
 * flag.
 */
package com.meta.android.mpg.common.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.meta.android.mpg.common.api.gift.MaintainController;
import com.meta.android.mpg.common.api.gift.SdkConfig;
import com.meta.android.mpg.common.util2.Logger;

public class MaintainService extends Service {

    /**
     * Message code 1200 is the only one this handler acts on, and it runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1200) {
                Logger.log(new Object[]{"MESSAGE_NEXT_HOUR_TIME"});
                MaintainController.getInstance().checkMaintain(true);
            }
        }
    };

    /**
     * Does nothing when SdkConfig has no context yet.
     */
    public static void stop() {
        if (SdkConfig.getInstance().getContext() != null) {
            Intent intent = new Intent(SdkConfig.getInstance().getContext(), MaintainService.class);
            SdkConfig.getInstance().getContext().stopService(intent);
        }
    }

    /**
     * Without a context the service is not started and only a log line is written.
     */
    public static void start(long time) {
        if (SdkConfig.getInstance().getContext() != null) {
            Logger.log(new Object[]{"MaintainService", "startThis", time});
            Intent intent = new Intent(SdkConfig.getInstance().getContext(), MaintainService.class);
            Bundle bundle = new Bundle();
            bundle.putLong("time", time);
            intent.putExtras(bundle);
            SdkConfig.getInstance().getContext().startService(intent);
        } else {
            Logger.log(new Object[]{"MaintainService", "startThis", time, "Application==null"});
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(new Object[]{"MaintainService", "onCreate"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(new Object[]{"MaintainService", "onDestroy"});
        // Without this removal, a check could still fire after the service has been destroyed.
        handler.removeMessages(1200);
        MaintainController.getInstance().setServiceRunning(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(new Object[]{"MaintainService", "onStartCommand", startId});
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // An intent without extras leaves both the flag and any pending timer unchanged.
            if (bundle != null) {
                MaintainController.getInstance().setServiceRunning(true);
                // Removing first means a repeated start with a new delay replaces the earlier
                // countdown instead of queueing a second check.
                handler.removeMessages(1200);
                handler.sendEmptyMessageDelayed(1200, bundle.getLong("time"));
            }
        } else {
            Logger.log(new Object[]{"MaintainService", "onStartCommand intent is null"});
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
