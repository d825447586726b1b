package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Meta app's ad player (not the real one). It answers the action
 * com.meta.mpg.cm.wrapper: it reads the ad request nested in EXTRA_INTENT and broadcasts the
 * events of a watched ad (show, reward, close completed) to &lt;mpg_cm_pkg&gt;.mpg.cm.callback,
 * as a holder of the permission CallbackReceiver.SENDER_PERMISSION.
 */
public class AdPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        String pkg = request.getStringExtra("mpg_cm_pkg");
        send(pkg, 1, null);
        send(pkg, 4, null);
        send(pkg, 5, "true");
        finish();
    }

    private void send(String pkg, int event, String extra) {
        Intent intent = new Intent(pkg + ".mpg.cm.callback");
        intent.putExtra("callback_event", event);
        intent.putExtra("callback_extra", extra);
        sendBroadcast(intent);
    }
}
