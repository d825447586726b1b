/*
 * Builds the game's screen in code: a vertical layout with a result line at the top and one button
 * per SDK entry point. Every callback, whether from login, an ad, the ad init or the dialog,
 * formats one line and passes it to show, which prints it and displays it. onCreate sets the
 * content view first and then initialises the SDK config and the ad API with the same key. Both
 * inits have therefore run before any button click can be handled.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.cm.ad.MetaAdApiImpl;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.common.api.gift.Navigator;
import com.meta.android.mpg.common.api.gift.SdkConfig;
import com.meta.android.mpg.common.api.gift.SessionManager;
import com.meta.android.mpg.common.api.internal.ui.activity.MpgDialogActivity;

/** The example game: a button for each of the SDK's starts, and the last result above them. */
public class GameActivity extends Activity {

    /**
     * The same key is given to SdkConfig and to the ad API. LoginManager later reads it back from
     * SdkConfig and puts it into the login request.
     */
    static final String APP_KEY = "demo-app-key";

    private TextView resultView;

    /**
     * A single instance is reused for every ad shown from this activity. Each event just becomes
     * one line of text.
     */
    private final VideoAdCallback adCallback = new VideoAdCallback() {
        @Override
        public void onVideoShow() {
            show("ad: show");
        }

        @Override
        public void onVideoShowSkip() {
            show("ad: skip");
        }

        @Override
        public void onVideoShowFail(String err) {
            show("ad: fail " + err);
        }

        @Override
        public void onVideoReward() {
            show("ad: reward");
        }

        @Override
        public void onVideoClose(boolean completed) {
            show("ad: close, completed " + completed);
        }

        @Override
        public void onVideoClick() {
            show("ad: click");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are in pixels, not dp.
        layout.setPadding(24, 24, 24, 24);
        resultView = new TextView(this);
        layout.addView(resultView);
        addButton(layout, "登录", v -> SessionManager.getInstance().login(this, (success, result) -> show("login: " + success + " " + result)));
        addButton(layout, "活动", v -> Navigator.getInstance().openActivityList(this));
        // The voucher and pack buttons open the same panel. The flag chooses the content: true
        // shows vouchers, false shows packs.
        addButton(layout, "代金券", v -> Navigator.getInstance().openGiftPanel(this, true));
        addButton(layout, "礼包", v -> Navigator.getInstance().openGiftPanel(this, false));
        // Passes 1 as the ad position argument.
        addButton(layout, "看广告", v -> MetaAdApiImpl.getInstance().showVideoAd(this, 1, adCallback));
        addButton(layout, "未登录提示", v -> MpgDialogActivity.start(this, (type, button, reason) -> show("dialog: type " + type + ", button " + button + ", reason " + reason)));
        setContentView(layout);

        SdkConfig.getInstance().init(getApplication(), APP_KEY);
        MetaAdApiImpl.getInstance().init(getApplication(), APP_KEY, result -> show("ad init: " + result));
    }

    private void addButton(LinearLayout layout, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Touches a view, so it must run on the main thread. It also prints each result so the
     * launcher's console shows it.
     */
    private void show(String result) {
        System.out.println(result);
        resultView.setText(result);
    }
}
