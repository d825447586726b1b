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
import com.meta.android.mpg.common.util.CacheDirResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B1: SdkConfig.init starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void lifecycleReachesTheTrackerInExternalMode() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(app, "demo-app-key");
        assertFalse(CacheDirResolver.isInternal());
        assertEquals(app.getPackageName(), CacheDirResolver.getTargetPackage());

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertSame(game.get(), ForegroundActivityTracker.getInstance().getActivity());
        game.pause();
        assertEquals(MaintainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void aCachePathInsideTheMetaAppIsInternalMode() {
        SdkConfig.getInstance().init(TestHosts.insideMetaApp(RuntimeEnvironment.getApplication()), "demo-app-key");
        assertTrue(CacheDirResolver.isInternal());
        assertEquals("com.meta.box", CacheDirResolver.getTargetPackage());
    }
}
