/*
 * Runs the example game end to end under Robolectric as a JUnit test that can also be started from
 * main. play registers host activities for the login and ad intent actions and builds
 * GameActivity. It then alternates press, which clicks a button by its label, with step, which
 * advances the main looper for a span of wall-clock time while deliver starts any activity that
 * was asked for. save renders the game window, with any dialog activity drawn over it, to one PNG
 * per step. The game field is set once in play, before any press, step or save reads it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meta.android.mpg.R;
import com.meta.android.mpg.TestHosts;
import com.meta.android.mpg.cm.ad.CallbackReceiver;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import host.AdPlayerActivity;
import host.GameServer;
import host.MetaAppActivity;

/**
 * Runs the example game under Robolectric and does the hosts' part: it starts the game server's
 * stand-in, installs the Meta app's and the ad player's stand-ins, and delivers the activities
 * they start. It presses each of the game's buttons once and saves the screen after each step
 * under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ExampleLauncher {

    /**
     * Runs the test class through JUnitCore so the launcher also works as a plain program. It
     * prints the trace of each failure and exits with 1 if any test failed, 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Relative to the working directory. play creates it before the first save, because
     * FileOutputStream fails when the folder does not exist.
     */
    private final File shots = new File("target/example");
    /**
     * Set in play right after the server and hosts are ready. press, step and save all read it, so
     * none of them may run before that assignment.
     */
    private GameActivity game;

    @Test
    public void play() throws Exception {
        GameServer server = GameServer.start();
        // Registers the host activities for these two actions so that implicit intents with them,
        // such as the login request, can be resolved when deliver starts them.
        TestHosts.register(app, MetaAppActivity.class, "com.meta.mpg.login");
        TestHosts.register(app, AdPlayerActivity.class, "com.meta.mpg.cm.wrapper");
        shadowOf(app).grantPermissions(CallbackReceiver.SENDER_PERMISSION); // the Meta app's player holds it
        shots.mkdirs();
        // setup() takes the activity through create, start, resume and visible, so the SDK init in
        // onCreate has already run before the first screenshot.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        step("1-start", 1000);

        press("登录");
        // Runs only the main-thread work that is already due and does not call deliver, so the
        // next shot shows the game before the login host activity is started.
        shadowOf(Looper.getMainLooper()).idle();
        save("2-login-loading", game);
        step("3-login", 1000);

        press("活动");
        step("4-events", 1500);
        // Closes the panel before the next press. The close view is looked up through the game
        // activity, and if none is found this call throws a NullPointerException and fails the
        // run.
        game.findViewById(R.id.closeIv).performClick();

        press("代金券");
        step("5-vouchers", 1000);
        game.findViewById(R.id.closeIv).performClick();

        press("礼包");
        step("6-packs", 1000);
        game.findViewById(R.id.closeIv).performClick();

        press("看广告");
        step("7-ad", 500);

        press("未登录提示");
        // deliver is called directly instead of through step so the dialog activity is at hand: it
        // is drawn over the game and its button is clicked next.
        Activity dialog = deliver();
        save("8-not-login-dialog", game, dialog);
        dialog.findViewById(R.id.tvRealNameRight).performClick();
        // Clicking the dialog's button may start further activities, and step's loop delivers them
        // while it runs.
        step("9-login-from-dialog", 1000);
        server.stop();
    }

    /**
     * Expects the first child of the content frame to be the LinearLayout that GameActivity sets.
     * The first Button whose text equals the label is clicked. contentEquals compares the
     * CharSequence from getText by content. An unknown label throws IllegalArgumentException with
     * the label as its message.
     */
    private void press(String label) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                System.out.println("> " + label);
                child.performClick();
                return;
            }
        }
        throw new IllegalArgumentException(label);
    }

    /** Lets the step run for the given time, delivering what the hosts are asked, then saves the screen. */
    private void step(String name, long millis) throws Exception {
        // Each round sleeps 20 ms of real time so that background request threads can progress. It
        // then advances the looper clock by 50 ms, which runs posted answers, and starts every
        // queued activity. For example, with 1000 ms there are at most 50 rounds, because each
        // takes at least 20 ms. Simulated time can therefore move ahead by up to 2500 ms, more
        // than the wall time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            while (deliver() != null) {
                // Idles after each delivery so that work the new activity posted runs before the
                // next intent is checked.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        save(name, game);
    }

    /**
     * Starts the next activity the game or a host asked for, as Android would: one that finishes
     * in onCreate is never resumed. Null when none was asked for.
     */
    private Activity deliver() throws ClassNotFoundException {
        // Removes the intent from the recorded queue, so each started activity is delivered only
        // once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // An explicit component gives the class directly. Otherwise the intent is resolved through
        // the package manager, and if nothing matches, resolveActivity returns null and this
        // throws.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Only create runs first, so an activity that finishes during onCreate can be detected
        // before it is taken any further.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Returned even when it finished in onCreate, so the caller still gets the instance.
        return controller.get();
    }

    /** Draws the activities' windows, each over a dimmed copy of those below it, into a PNG. */
    private void save(String name, Activity... windows) throws IOException {
        // With the hdpi qualifier the density is 1.5, so 360dp by 640dp gives a 540 by 960 pixel
        // bitmap.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < windows.length; i++) {
            View root = windows[i].getWindow().getDecorView();
            // The first window is measured to exactly fill the screen. Later windows are measured
            // AT_MOST so they wrap their content and can be centred.
            boolean full = i == 0;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            if (!full) {
                // Darkens everything drawn so far with black at alpha 0x99, about 60 percent,
                // before the next window is painted on top.
                canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            }
            // Saving and restoring the canvas keeps one window's centring translation from
            // carrying over to the next.
            canvas.save();
            // Centres the window. For example, a 400 by 300 dialog on 540 by 960 is shifted by
            // (70, 330), and a full-size first window is shifted by (0, 0).
            canvas.translate((width - root.getMeasuredWidth()) / 2f, (height - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(shots, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file);
    }
}
