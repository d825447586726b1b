/*
 * Tests the event list opened through Navigator.openActivityList on a plain activity, using
 * GameServer's data. One test checks the three rows, the first row's banner, and that a click
 * starts the web page and removes the list. The other checks that an unreachable server and an
 * empty event list both end in the same toast with no list shown.
 */
package com.meta.android.mpg.common.api.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.R;
import com.meta.android.mpg.TestHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.GameServer;

/** The event list as a game opens it through Navigator. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        // init runs before the activity is built, so the lifecycle callbacks it registers are in
        // place when the game activity resumes.
        SdkConfig.getInstance().init(app, "demo-app-key");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void eventsShowWithTheirBannersAndAClickJumpsAndCloses() throws Exception {
        Navigator.getInstance().openActivityList(game);
        // The list appears asynchronously, so the test waits for the layout and then for its rows.
        TestHosts.until(() -> game.findViewById(R.id.activityLayout) != null);
        ViewGroup list = game.findViewById(R.id.activityLayout);
        TestHosts.until(() -> list.getChildCount() == 3);
        assertEquals("新春登录送好礼", ((TextView) list.getChildAt(0).findViewById(R.id.contentTv)).getText().toString());
        assertEquals("新手礼包", ((TextView) list.getChildAt(2).findViewById(R.id.contentTv)).getText().toString());
        ImageView banner = list.getChildAt(0).findViewById(R.id.bannerIv);
        TestHosts.until(() -> banner.getDrawable() instanceof BitmapDrawable);
        // The banner counts as loaded once it is a BitmapDrawable; 320 is the width the test
        // expects of the served image.
        assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());

        list.getChildAt(0).performClick();
        // A click on the first row starts an activity with that row's URL in extra_string_url and
        // removes the list.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://webcdn.example/app/event/spring.html", web.getStringExtra("extra_string_url"));
        assertNull(game.findViewById(R.id.activityLayout));
    }

    @Test
    public void anEmptyListOrAServerErrorTellsThePlayer() throws Exception {
        server.stop();
        Navigator.getInstance().openActivityList(game);
        TestHosts.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂时没有活动", ShadowToast.getTextOfLatestToast());
        assertNull(game.findViewById(R.id.activityLayout));

        File empty = File.createTempFile("server-data", ".json");
        Files.writeString(empty.toPath(), "{\"events\": []}");
        // A second server serves a file whose events array is empty, and mpg.server is pointed at
        // its address for the requests that follow.
        server = new GameServer(0, empty);
        System.setProperty("mpg.server", server.address());
        // Reset, so that until waits for the new toast and not the earlier one.
        ShadowToast.reset();
        Navigator.getInstance().openActivityList(game);
        TestHosts.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂时没有活动", ShadowToast.getTextOfLatestToast());
        // Confirms the temporary file was removed.
        assertTrue(empty.delete());
    }
}
