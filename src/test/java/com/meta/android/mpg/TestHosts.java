package com.meta.android.mpg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do in the hosts' place. */
public final class TestHosts {

    /** Runs the main looper, 50 ms of its time a step, until the condition holds (5 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Installs a host's activity for the action, as the Meta app's would be. */
    public static void register(Application app, Class<? extends Activity> activity, String action) {
        ComponentName component = new ComponentName(app, activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The game's application as the Meta app runs it, with its cache inside the Meta app's data. */
    public static Application insideMetaApp(final Application app) {
        return new Application() {
            {
                attachBaseContext(app);
            }

            @Override
            public File getCacheDir() {
                return new File("/data/user/0/com.meta.box/l/d/game/cache");
            }

            @Override
            public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
                app.registerActivityLifecycleCallbacks(callback);
            }
        };
    }
}
