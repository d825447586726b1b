/*
 * Logs in a stored user through GameServer's /user/check, then drives the game's pause and resume
 * to follow MaintainService. A resume while logged in starts the service with a time extra holding
 * the delay to the next full hour; the service reports seconds from PlayTimeRecorder to
 * /playtime/report, and once that delay passes it reports again and a new start of the service is
 * recorded. A pause stops it. The service is built by hand from the captured Intent, since the
 * shadow application only records startService.
 */
package com.meta.android.mpg.common.api.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meta.android.mpg.TestHosts;
import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.util.PlayTimeRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import host.GameServer;

/** While logged in, the foreground game reports its play time each hour. */
@RunWith(RobolectricTestRunner.class)
public class MaintainTest {

    private GameServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theServiceReportsPlayTimeHourlyWhileTheGameIsInFront() throws Exception {
        server = GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(app, "demo-app-key");
        SdkConfig.getInstance().handleMetaUser("{\"uid\":\"10001\",\"nickname\":\"小梅\"}");
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // A one-element array lets the lambda set the flag that until polls.
        boolean[] loggedIn = new boolean[1];
        SessionManager.getInstance().login(game.get(), (success, result) -> loggedIn[0] = success);
        TestHosts.until(() -> loggedIn[0]);

        // Back in front while logged in: a check reports the play time, then the service waits
        // for the next full hour.
        game.pause();
        // The 30 seconds are recorded while paused, so the report after resume includes them;
        // GameServer sums reports per uid, so its total can also hold seconds counted earlier,
        // hence at least 30.
        PlayTimeRecorder.record(30);
        game.resume();
        Intent start = shadowOf(app).getNextStartedService();
        // -1 is the default for a missing extra and fails the range check, whose upper end of 3
        // 600 000 ms is one hour.
        long delay = start.getLongExtra("time", -1);
        assertTrue(delay > 0 && delay <= 3600_000);
        // startCommand(0, 1) hands flags 0 and start id 1 to onStartCommand, which begins the
        // reporting.
        ServiceController<MaintainService> service = Robolectric.buildService(MaintainService.class, start).create().startCommand(0, 1);
        assertTrue(MaintainController.getInstance().isServiceRunning());
        TestHosts.until(() -> server.playTime("10001") >= 30);
        // Kept so the next report can be expected to add exactly 15.
        long reported = server.playTime("10001");

        PlayTimeRecorder.record(15);
        // Moving the main looper's clock on by the delay reaches the next full hour; the report
        // then adds only the 15 seconds recorded since.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        TestHosts.until(() -> server.playTime("10001") == reported + 15);
        assertEquals(MaintainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Pausing stops the service; the next resume starts it again.
        game.pause();
        assertEquals(MaintainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The shadow only records the stop, so the service is destroyed by hand before the resume
        // starts it again.
        service.destroy();
        game.resume();
        assertEquals(MaintainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
