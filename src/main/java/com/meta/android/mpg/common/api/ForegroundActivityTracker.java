/*
 * Tracks which activity is in the foreground and reacts to its lifecycle. It is a lazily created
 * singleton that receives state codes from ActivityStateDispatcher. On resume it notifies
 * SessionManager, stores the activity weakly and stamps the resume time in seconds. For a
 * logged-in session whose service flag is off, it also asks MaintainController to check
 * maintenance. On pause it notifies SessionManager and records the seconds played since that
 * resume.
 */
package com.meta.android.mpg.common.api;

import android.app.Activity;

import com.meta.android.mpg.common.api.gift.MaintainController;
import com.meta.android.mpg.common.api.gift.SessionManager;
import com.meta.android.mpg.common.util.ActivityStateDispatcher;
import com.meta.android.mpg.common.util.PlayTimeRecorder;
import com.meta.android.mpg.common.util2.Logger;

import java.lang.ref.WeakReference;

public class ForegroundActivityTracker implements ActivityStateDispatcher.StateListener {

    private static class TrackerHolder {
        private static final ForegroundActivityTracker instance = new ForegroundActivityTracker();
    }

    private ForegroundActivityTracker() {
    }

    public static ForegroundActivityTracker getInstance() {
        return TrackerHolder.instance;
    }

    /**
     * A weak reference keeps the tracker from holding a finished activity alive, so getActivity
     * returns null before the first resume or once the activity has been collected.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Epoch seconds of the last resume. It is zero until the first resume, and the pause branch
     * relies on that to skip recording.
     */
    private long resumeTime;

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onStateChanged(Activity activity, int state) {
        // 2: resume, 3: pause, 5: destroy
        switch (state) {
            case 2: {
                Logger.log(new Object[]{"onResume"});
                SessionManager.getInstance().onResume();
                setActivity(activity);
                resumeTime = System.currentTimeMillis() / 1000; // secs
                // Skipped while MaintainController reports the service as running, because
                // MaintainService then already has its own delayed check pending.
                if (SessionManager.getInstance().isLoggedIn() && !MaintainController.getInstance().isServiceRunning()) {
                    Logger.log(new Object[]{"ServiceRunState false"});
                    MaintainController.getInstance().checkMaintain(true);
                }
                break;
            }
            case 3: {
                Logger.log(new Object[]{"onPause"});
                SessionManager.getInstance().onPause();
                if (resumeTime != 0) {
                    // For example, a resume at 1000 s and a pause at 1090 s record 90.
                    PlayTimeRecorder.record(System.currentTimeMillis() / 1000 - resumeTime);
                }
                break;
            }
            case 5: {
                Logger.log(new Object[]{"onDestroy"});
                break;
            }
            default: {
                break;
            }
        }
    }

}
