/*
 * Checks what SdkConfig.init sets up: CacheDirResolver's choice between external mode, aimed at
 * the game's own package, and internal mode, aimed at com.meta.box when the given Application's
 * cache path lies inside that app; and the lifecycle hooks that feed ForegroundActivityTracker and
 * ActivityStateDispatcher and stop MaintainService on pause.
 */
package com.meta.android.mpg.common.api.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.meta.android.mpg.TestHosts;
import com.meta.android.mpg.common.api.ForegroundActivityTracker;
import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.util.ActivityStateDispatcher;
import com.meta.android.mpg.common.util.CacheDirResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** SdkConfig.init starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void lifecycleReachesTheTrackerInExternalMode() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(app, "demo-app-key");
        assertFalse(CacheDirResolver.isInternal());
        assertEquals(app.getPackageName(), CacheDirResolver.getTargetPackage());

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // setup runs the activity up to resumed, and the tracker then holds this very instance.
        assertSame(game.get(), ForegroundActivityTracker.getInstance().getActivity());
        game.pause();
        // A pause stops MaintainService though this test never started it, and only once: a second
        // read finds no further stop.
        assertEquals(MaintainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void listenersMayRemoveThemselvesWhileTheLifecycleIsDispatched() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication(), "demo-app-key");
        // Built but not set up, so the Activity exists for per-activity registration yet has had
        // no lifecycle call, and every listener sees the first state.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class);
        ActivityStateDispatcher dispatcher = ActivityStateDispatcher.getInstance();
        List<String> calls = new ArrayList<>();
        // Two listeners of each kind, each removing itself from inside its own callback while the
        // dispatch is running.
        for (int i = 0; i < 2; i++) {
            dispatcher.addListener(new ActivityStateDispatcher.StateListener() {
                public void onStateChanged(Activity activity, int state) {
                    calls.add("global");
                    dispatcher.removeListener(this);
                }
            });
            dispatcher.addActivityListener(game.get(), new ActivityStateDispatcher.StateListener() {
                public void onStateChanged(Activity activity, int state) {
                    calls.add("activity");
                    dispatcher.removeActivityListener(activity, this);
                }
            });
        }
        game.setup();
        // setup dispatches several states, yet each listener appears once, so a removal made
        // during a dispatch holds for later states; removing the first listener of a list does not
        // skip the second, and global listeners run before the activity's own.
        assertEquals(List.of("global", "global", "activity", "activity"), calls);
    }

    @Test
    public void aCachePathInsideTheMetaAppIsInternalMode() {
        // TestHosts.insideMetaApp wraps the Application so its cache path lies inside
        // com.meta.box's, which init reads as internal mode.
        SdkConfig.getInstance().init(TestHosts.insideMetaApp(RuntimeEnvironment.getApplication()), "demo-app-key");
        assertTrue(CacheDirResolver.isInternal());
        assertEquals("com.meta.box", CacheDirResolver.getTargetPackage());
    }
}
