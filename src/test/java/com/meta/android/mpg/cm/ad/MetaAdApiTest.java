/*
 * Tests MetaAdApiImpl against a GameServer started for each test, with AdPlayerActivity registered
 * for the player's action. The tests cover key checking at init, the intent that launches a video
 * ad, and which callback broadcasts reach the game. Each callback method appends a word to events,
 * so assertions compare the exact order of calls.
 */
package com.meta.android.mpg.cm.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.meta.android.mpg.TestHosts;
import com.meta.android.mpg.cm.api.MetaAdApi;
import com.meta.android.mpg.cm.api.VideoAdCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.AdPlayerActivity;
import host.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MetaAdApiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MetaAdApi api = MetaAdApiImpl.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Records each event as text, such as "close true", so sequences compare as lists.
     */
    private final VideoAdCallback callback = new VideoAdCallback() {
        public void onVideoShow() { events.add("show"); }
        public void onVideoShowSkip() { events.add("skip"); }
        public void onVideoShowFail(String err) { events.add("fail " + err); }
        public void onVideoReward() { events.add("reward"); }
        public void onVideoClose(boolean completed) { events.add("close " + completed); }
        public void onVideoClick() { events.add("click"); }
    };
    private GameServer server;

    /**
     * A fresh server for each test; the test that stops its server starts another, so stopServer
     * always has one to stop.
     */
    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * init answers through a callback; the one-element array lets the lambda store the text, and
     * until runs the main looper until it arrives.
     */
    private String init(String key) throws InterruptedException {
        String[] result = new String[1];
        api.init(app, key, r -> result[0] = r);
        TestHosts.until(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void initVerifiesTheAppKey() throws Exception {
        // A wrong key fails verification, and a video ad after that failed init is refused through
        // onVideoShowFail.
        assertEquals("verification failed", init("wrong-key"));
        api.showVideoAd(app, 1, callback);
        assertEquals(List.of("fail uninitialized verification"), events);

        // With the server down, the same key gives a network error, so the result tells a bad key
        // apart from an unreachable server.
        server.stop();
        assertEquals("network error", init("demo-app-key"));

        // The same instance can run init again; after a restart, the key verifies.
        server = GameServer.start();
        assertEquals("success", init("demo-app-key"));
    }

    @Test
    public void showVideoAdLaunchesThePlayerWithTheNestedRequest() throws Exception {
        init("demo-app-key");
        // With no activity registered for the player's action, the ad is refused as not supported.
        api.showVideoAd(app, 3, callback);
        assertEquals(List.of("fail version not support"), events);

        TestHosts.register(app, AdPlayerActivity.class, "com.meta.mpg.cm.wrapper");
        api.showVideoAd(app, 3, callback);
        // The player is started through its action, and the SDK's own request travels inside it as
        // EXTRA_INTENT with the package, key and ad position.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.meta.mpg.cm.wrapper", launched.getAction());
        Intent request = launched.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getPackageName(), request.getStringExtra("mpg_cm_pkg"));
        assertEquals("demo-app-key", request.getStringExtra("mpg_cm_key"));
        assertEquals(3, request.getIntExtra("mpg_cm_pos", 0));
    }

    @Test
    public void adEventsReachTheCallbackUntilClose() throws Exception {
        init("demo-app-key");
        TestHosts.register(app, AdPlayerActivity.class, "com.meta.mpg.cm.wrapper");
        api.showVideoAd(app, 1, callback);
        // A callback broadcast sent before the sender permission is granted is expected to change
        // nothing.
        app.sendBroadcast(new Intent(app.getPackageName() + ".mpg.cm.callback").putExtra("callback_event", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);

        shadowOf(app).grantPermissions(CallbackReceiver.SENDER_PERMISSION); // as the Meta app's player holds it
        // Running the started player activity produces show, reward and close true, in that order.
        Robolectric.buildActivity(AdPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "reward", "close true"), events);

        // After close, a further event is ignored, so the list keeps its three entries.
        app.sendBroadcast(new Intent(app.getPackageName() + ".mpg.cm.callback").putExtra("callback_event", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
    }
}
