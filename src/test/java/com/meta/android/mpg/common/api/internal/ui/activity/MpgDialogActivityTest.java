/*
 * Starts MpgDialogActivity through its static starters, then builds the Activity the game asked
 * for from the shadow's record of started activities and clicks its buttons. In external mode each
 * button reaches the ActionListener, recorded as type, button and reason, and the not-login
 * dialog's right button also starts the com.meta.mpg.login action. Inside the host app, as
 * TestHosts.insideMetaApp sets it up, the tested buttons open MpgWebActivity, only finish, or send
 * a broadcast to com.meta.box, and the listener records nothing.
 */
package com.meta.android.mpg.common.api.internal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.meta.android.mpg.R;
import com.meta.android.mpg.TestHosts;
import com.meta.android.mpg.common.api.gift.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.MetaAppActivity;

/** The real-name dialogs as a game starts them. */
@RunWith(RobolectricTestRunner.class)
public class MpgDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> actions = new ArrayList<>();
    /**
     * "11 2 0" reads as the not-login dialog, type 11, with its right button, 2, and reason 0; the
     * left button is 1.
     */
    private final MpgDialogActivity.ActionListener listener = (type, button, reason) -> actions.add(type + " " + button + " " + reason);

    /**
     * The Application given to init picks the mode, and the game Activity is set up after it so
     * the SDK's lifecycle hooks see it.
     */
    private Activity startGame(Application sdkApp) {
        SdkConfig.getInstance().init(sdkApp, "demo-app-key");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Delivers the dialog the game asked for. */
    private MpgDialogActivity nextDialog() {
        // Reads and removes the next started Intent, so it has to come before any other started
        // activity is read.
        return Robolectric.buildActivity(MpgDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds the quit confirmation directly from the type and reason extras, with no starter and
     * no listener.
     */
    private MpgDialogActivity quitConfirm(int type, int reason) {
        Intent intent = new Intent(app, MpgDialogActivity.class).putExtra("extra_int_type", type).putExtra("extra_int_reason", reason);
        return Robolectric.buildActivity(MpgDialogActivity.class, intent).setup().get();
    }

    private static String text(Activity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Activity dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void notLoginDialogLogsInThroughTheMetaAppOrQuits() {
        Activity game = startGame(app);
        TestHosts.register(app, MetaAppActivity.class, "com.meta.mpg.login");
        MpgDialogActivity.start(game, listener);
        MpgDialogActivity dialog = nextDialog();
        assertEquals("你还没有登录，登录后才能继续游戏", text(dialog, R.id.tvRealNameContent));
        assertEquals("退出游戏", text(dialog, R.id.tvRealNameLeft));
        assertEquals("去登录", text(dialog, R.id.tvRealNameRight));

        // The right button reports button 2 and starts the login action.
        click(dialog, R.id.tvRealNameRight);
        assertEquals("com.meta.mpg.login", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(List.of("11 2 0"), actions);

        MpgDialogActivity.start(game, listener);
        dialog = nextDialog();
        // The left button reports button 1 and finishes the dialog.
        click(dialog, R.id.tvRealNameLeft);
        assertTrue(dialog.isFinishing());
        assertEquals(List.of("11 2 0", "11 1 0"), actions);
    }

    @Test
    public void realNameHintButtonsAndNoticeLinkInExternalMode() {
        Activity game = startGame(app);
        MpgDialogActivity.startRealNameHint(game, listener);
        MpgDialogActivity dialog = nextDialog();
        assertEquals("根据国家规定，游戏用户需要进行实名认证", text(dialog, R.id.tvRealNameContent));
        click(dialog, R.id.tvRealNameLeft);
        // Both buttons report with type 4, left as 1 then right as 2.
        click(dialog, R.id.tvRealNameRight);
        assertEquals(List.of("4 1 0", "4 2 0"), actions);

        TextView detail = dialog.findViewById(R.id.tvRealNameDetail);
        Spanned spanned = (Spanned) detail.getText();
        // The notice is a span inside the detail text; clicking its first ClickableSpan stands for
        // a tap on the link.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("实名认证须知", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(detail);
        // The link opens MpgWebActivity with the certification page in extra_string_url and is
        // reported as the third action.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://webcdn.example/app/userAgreement/certification.html", web.getStringExtra("extra_string_url"));
        MpgWebActivity page = Robolectric.buildActivity(MpgWebActivity.class, web).setup().get();
        assertEquals("实名认证须知", text(page, R.id.titleTv));
        assertEquals("1 3 0", actions.get(2));
    }

    @Test
    public void realNameHintInsideTheMetaAppOpensTheAuthPageOrQuits() {
        Activity game = startGame(TestHosts.insideMetaApp(app));
        MpgDialogActivity.startRealNameHint(game, listener);
        MpgDialogActivity dialog = nextDialog();
        // Inside the host app the right button opens the auth page in MpgWebActivity and the left
        // one only finishes; neither reaches the listener.
        click(dialog, R.id.tvRealNameRight);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(MpgWebActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("实名认证", auth.getStringExtra("extra_string_title"));

        click(dialog, R.id.tvRealNameLeft);
        assertTrue(dialog.isFinishing());
        assertEquals(List.of(), actions);
    }

    @Test
    public void quitConfirmShowsItsButtonsForReasonsOneTwoAndFive() {
        startGame(app);
        // Indexed by reason minus 1; the entries for reasons 3 and 4 are not read, as the loop
        // covers only 1, 2 and 5.
        String[] rightTexts = {"去登录", "去认证", null, null, "去认证"};
        for (int reason : new int[]{1, 2, 5}) {
            MpgDialogActivity dialog = quitConfirm(3, reason);
            assertEquals("确定要退出游戏吗？", text(dialog, R.id.tvRealNameContent));
            assertEquals("取消", text(dialog, R.id.tvRealNameLeft));
            assertEquals(rightTexts[reason - 1], text(dialog, R.id.tvRealNameRight));
        }
        // Type 3 with reason 4, and types 1 and 2 with reason 0, give no dialog: the Activity
        // finishes during setup.
        assertTrue(quitConfirm(3, 4).isFinishing());
        assertTrue(quitConfirm(1, 0).isFinishing());
        assertTrue(quitConfirm(2, 0).isFinishing());
    }

    @Test
    public void insideTheMetaAppOtherButtonsGoOutAsABroadcast() {
        startGame(TestHosts.insideMetaApp(app));
        // Registers the listener through a starter so the empty actions at the end show the click
        // went out as a broadcast instead; the dialog it starts is read and dropped.
        MpgDialogActivity.start(app, listener);
        shadowOf(app).getNextStartedActivity();
        click(quitConfirm(3, 2), R.id.tvRealNameRight);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked as the click.
        Intent click = sent.get(sent.size() - 1);
        assertEquals("com.meta.sdk.BUTTON_CLICK", click.getAction());
        // The broadcast goes to com.meta.box and carries type 3, the right button as position 2,
        // reason 2, the game's own package and com.meta.box as the current package.
        assertEquals("com.meta.box", click.getPackage());
        assertEquals(3, click.getIntExtra("extra_int_type", 0));
        assertEquals(2, click.getIntExtra("extra_int_btn_pos", 0));
        assertEquals(2, click.getIntExtra("extra_int_reason", 0));
        assertEquals(app.getPackageName(), click.getStringExtra("extra_string_pkg_name"));
        assertEquals("com.meta.box", click.getStringExtra("extra_string_current_pkg"));
        assertEquals(List.of(), actions);
    }
}
