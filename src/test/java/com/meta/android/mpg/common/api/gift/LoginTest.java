/*
 * Covers SessionManager.login from the loading overlay to its callback, which each test records
 * into results as success and result. With no stored user the overlay hands over by starting an
 * activity for the com.meta.mpg.login action; MetaAppActivity, registered for it through
 * TestHosts, answers with an Intent for MetaEntryActivity, which checks the _metaMsg_ extras
 * before reporting the user. With a stored user the SDK instead asks GameServer's /user/check,
 * which answers 200 only for a uid in its users data. Setup clears the stored user so each test
 * starts logged out.
 */
package com.meta.android.mpg.common.api.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.TestHosts;
import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.MetaEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.GameServer;
import host.MetaAppActivity;

/** Login through the loading overlay, the Meta app and MetaEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry joins success and result with a space, so an empty list shows the callback was
     * not called and a second entry would show it was called twice.
     */
    private final List<String> results = new ArrayList<>();
    private GameServer server;
    private ActivityController<Activity> game;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        SdkConfig.getInstance().init(app, "demo-app-key");
        // getInstance hands back a shared object, so a user stored by an earlier test would
        // otherwise send login down the server check.
        SdkConfig.getInstance().clearUser();
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The overlay is looked up under the game's content view; its parent is the view whose
     * visibility tells whether the overlay is up.
     */
    private TextView overlayText() {
        return game.get().findViewById(android.R.id.content).findViewById(com.meta.android.mpg.R.id.contentTv);
    }

    /** Starts the login and runs the overlay until it hands over to the Meta app. */
    private Intent loginRequest() {
        // Registering the action makes it resolvable; the last test leaves it out, and login then
        // fails at once and starts nothing.
        TestHosts.register(app, MetaAppActivity.class, "com.meta.mpg.login");
        SessionManager.getInstance().login(game.get(), (success, result) -> results.add(success + " " + result));
        // idle runs only the tasks already due, which shows the first overlay step; idleFor then
        // moves the main looper's clock 500 ms on so the delayed handover runs and the overlay
        // hides.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在检查更新…", overlayText().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, ((View) overlayText().getParent()).getVisibility());
        // getNextStartedActivity also removes the Intent from the shadow's record, so each started
        // activity is read once.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.meta.mpg.login", request.getAction());
        return request;
    }

    /** What the Meta app stand-in sends back for the request. */
    private Intent metaAppCallback(Intent request) {
        // Only create is run; the callback is expected among the started activities right after
        // it.
        Robolectric.buildActivity(MetaAppActivity.class, request).create();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutAStoredUserTheMetaAppLogsIn() {
        Intent callback = metaAppCallback(loginRequest());
        assertEquals(MetaEntryActivity.class.getName(), callback.getComponent().getClassName());
        // MetaEntryActivity finishes itself during create after handing the user to the pending
        // login, which reports success with a null result.
        assertTrue(Robolectric.buildActivity(MetaEntryActivity.class, callback).create().get().isFinishing());
        assertEquals(List.of("true null"), results);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("小梅", SdkConfig.getInstance().getNickname());
    }

    @Test
    public void aStoredUserIsCheckedWithTheServer() throws Exception {
        // Stores uid 10001, which the test expects in GameServer's users data, so /user/check
        // answers 200 and no activity is started.
        SdkConfig.getInstance().handleMetaUser("{\"uid\":\"10001\",\"nickname\":\"小梅\"}");
        SessionManager.getInstance().login(game.get(), (success, result) -> results.add(success + " " + result));
        // The server's answer arrives asynchronously, so the overlay is checked on its
        // verification step first and the welcome text only after results fills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("正在验证用户 小梅…", overlayText().getText().toString());
        TestHosts.until(() -> !results.isEmpty());
        assertEquals("欢迎回来，小梅", overlayText().getText().toString());
        assertEquals(List.of("true null"), results);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStoredUserTheServerDoesNotKnowIsForgotten() throws Exception {
        // uid 999 is expected to be missing from the users data, so /user/check answers 404; the
        // SDK reports ERROR_USER_INVALID and clears the stored uid to an empty string.
        SdkConfig.getInstance().handleMetaUser("{\"uid\":\"999\",\"nickname\":\"旧号\"}");
        SessionManager.getInstance().login(game.get(), (success, result) -> results.add(success + " " + result));
        TestHosts.until(() -> !results.isEmpty());
        assertEquals("用户信息已失效，请重新登录", overlayText().getText().toString());
        assertEquals(List.of("false " + EventResult.ERROR_USER_INVALID), results);
        assertEquals("", SdkConfig.getInstance().getUid());
    }

    @Test
    public void metaEntryRefusesACallbackThatIsNotSignedForThisGame() {
        // Each bad Intent copies the valid callback and overrides one extra, so each refusal is
        // due to that field: the SDK version, the game package, the app key, the checksum, or the
        // content emptied, with another scheme, another host, or a query without type.
        Intent good = metaAppCallback(loginRequest());
        Intent[] bad = {
                new Intent(good).putExtra("_metaMsg_sdkVersion", 1),
                new Intent(good).putExtra("_metaMsg_appPackage", "other.game"),
                new Intent(good).putExtra("_metaMsg_appKey", "other-key"),
                new Intent(good).putExtra("_metaMsg_content", ""),
                new Intent(good).putExtra("_metaMsg_content", "http://sendReq?type=0"),
                new Intent(good).putExtra("_metaMsg_content", "MetaApp://other?type=0"),
                new Intent(good).putExtra("_metaMsg_content", "MetaApp://sendReq?extra=1"),
                new Intent(good).putExtra("_metaMsg_checksum", new byte[]{1, 2, 3}),
        };
        for (Intent intent : bad) {
            assertTrue(Robolectric.buildActivity(MetaEntryActivity.class, intent).create().get().isFinishing());
        }
        // None of the refused callbacks reached the pending login.
        assertEquals(List.of(), results);

        // This callback keeps every checked extra valid, but its metaUser has no uid, and the
        // pending login ends with ERROR_LOGIN_FAIL_METAAPP.
        Robolectric.buildActivity(MetaEntryActivity.class, new Intent(good).putExtra("metaUser", "{\"nickname\":\"无名\"}")).create();
        assertEquals(List.of("false " + EventResult.ERROR_LOGIN_FAIL_METAAPP), results);
    }

    @Test
    public void comingBackWithoutACallbackFailsThePendingLogin() {
        loginRequest();
        // Returning to the game with no callback fails the pending login instead of leaving it
        // waiting.
        game.pause().resume();
        assertEquals(List.of("false " + EventResult.ERROR_LOGIN_FAIL_METAAPP), results);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void withoutAMetaAppTheLoginFailsAtOnce() {
        // No activity is registered for the login action here, so the handover finds nothing to
        // start.
        SessionManager.getInstance().login(game.get(), (success, result) -> results.add(success + " " + result));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("false " + EventResult.ERROR_LOGIN_FAIL_METAAPP), results);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
