/*
 * Lazily created singleton. checkMaintain posts the play time taken from PlayTimeRecorder and,
 * when next is true, schedules MaintainService to run again at the next full hour. The running
 * flag is volatile, so a value set on one thread is seen by others.
 */
package com.meta.android.mpg.common.api.gift;

import com.meta.android.mpg.cm.net.HttpHelper;
import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.util.PlayTimeRecorder;
import com.meta.android.mpg.common.util2.Logger;

/** The hourly maintain check: reports the play time and schedules the next check. */
public final class MaintainController {

    private static class MaintainHolder {
        private static final MaintainController instance = new MaintainController();
    }

    private MaintainController() {
    }

    public static MaintainController getInstance() {
        return MaintainHolder.instance;
    }

    private volatile boolean serviceRunning;

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setServiceRunning(boolean running) {
        serviceRunning = running;
    }

    public void checkMaintain(boolean next) {
        // The report runs asynchronously, and both outcomes only log; neither changes the
        // scheduling below.
        ActivityRepository.reportPlayTime(SdkConfig.getInstance().getUid(), PlayTimeRecorder.take(), new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess() {
                Logger.log("MaintainController", "play time reported");
            }

            @Override
            public void onFailure(String err) {
                Logger.log("MaintainController", "play time report failed", err);
            }
        });
        if (next) {
            long hour = 60 * 60 * 1000L;
            // Waits until the next hour boundary. For example, at 10 minutes past, the delay is 50
            // minutes, or 3,000,000 ms. At an exact boundary it waits a full hour, never 0. Epoch
            // time counts hours in UTC, so in zones offset by a half hour the check runs at half
            // past the local hour.
            MaintainService.start(hour - System.currentTimeMillis() % hour);
        }
    }
}
