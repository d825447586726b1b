/*
 * Shows a fixed-width modal dialog screen whose content depends on an integer type in the
 * launching intent: play limit, recharge limit, quit confirmation, real-name hint, or a
 * not-logged-in prompt. handleIntent binds the views, reads the type and reason, makes sure the
 * two static beans exist, and routes to one show method. That method fills in the text, visibility
 * and button styling, then installs click handlers. Most handlers go through dispatchAction, which
 * handles the click through AccountManager or Navigator, sends it as a broadcast, or calls the
 * static listener stored by start or startRealNameHint. The not-logged-in buttons call
 * AccountManager and the listener directly.
 */
package com.meta.android.mpg.common.api.internal.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.RealNameBean;
import com.meta.android.mpg.common.api.gift.AccountManager;
import com.meta.android.mpg.common.api.gift.Navigator;
import com.meta.android.mpg.common.api.gift.SdkConfig;
import com.meta.android.mpg.common.tools.DensityUtils;
import com.meta.android.mpg.common.util2.Logger;
import com.meta.android.mpg.common.tools.ViewUtils;
import com.meta.android.mpg.common.util.CacheDirResolver;
import com.meta.android.mpg.common.util.ResourceLookup;

/**
 * 实名认证弹框页
 */
public class MpgDialogActivity extends Activity {

    private static final String TAG = "MpgDialogActivity";

    /**
     * Static and shared by every instance of this activity. Each start or startRealNameHint call
     * overwrites it, so only the latest caller gets callbacks, and it stays set after the activity
     * finishes. Every read below is null-checked, so a missing listener just means no callback.
     */
    private static ActionListener listener;

    /**
     * Set from the "extra_int_type" extra and used to pick the show method: 1 play limit, 2
     * recharge limit, 3 quit confirm, 4 real-name hint, 11 not logged in. A missing extra gives 0,
     * which matches no case, so the layout stays unfilled.
     */
    private int dialogType = 0;
    /**
     * Set from "extra_int_reason". Only showPlayQuitDialog and the not-logged-in callbacks use it.
     * Neither start method puts this extra, so it is 0 when the dialog is launched through them.
     */
    private int reason = 0;

    /**
     * Static state that outlives any single instance. handleIntent swaps a null here for an empty
     * default bean, which lets the show methods and click handlers call its getters without their
     * own null checks.
     */
    private static RealNameBean.PlayGameBean playGameBean;
    private static RealNameBean.RechargeBean rechargeBean;

    private TextView titleView;
    private TextView contentView;
    private TextView detailView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView hintFirstView;
    private TextView hintSecondView;
    private TextView hintThirdView;
    private TextView hintFourthView;
    private LinearLayout hintLayout;
    private LinearLayout warnLayout;
    private LinearLayout contentLayout;
    private FrameLayout frameLayout;
    private Space spaceView;

    /**
     * Passed to ViewUtils.linkText for every clickable notice span in this screen. It opens the
     * notice page in MpgWebActivity, titled with the "mpg_real_name_notice" string. It then
     * reports button 3 with type 1 and the play-limit reason, even when the link sits in the
     * recharge or real-name hint dialog. It does not finish this activity, so the dialog is still
     * there when the web page closes.
     */
    private LinkClickListener linkClickListener = new LinkClickListener() {
        @Override
        public void onLinkClick(View v) {
            MpgDialogActivity activity = MpgDialogActivity.this;

            MpgWebActivity.start(activity, "http://webcdn.example/app/userAgreement/certification.html",
                    ResourceLookup.getString(activity, "mpg_real_name_notice"));
            dispatchAction(1, 3, playGameBean.getCanNotPlayReason());
        }
    };

    /**
     * Callback for dialog buttons. The type is the dialog code used by handleIntent. The button is
     * 1 for the left button, 2 for the right button and 3 for the notice link. The reason is
     * whichever reason code the show method passed.
     */
    public interface ActionListener {
        void onDialogAction(int type, int button, int reason);
    }

    /**
     * Click hook for the clickable span made by ViewUtils.linkText. It receives the view that was
     * tapped.
     */
    public interface LinkClickListener {
        void onLinkClick(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through ResourceLookup instead of generated resource
        // constants. It must contain every view id that handleIntent searches for, otherwise
        // findViewById returns null and the show methods fail on first use.
        setContentView(ResourceLookup.getLayout(this, "activity_mpg_dialog"));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the full setup again when a running instance receives a new intent. The type and
        // reason then come from the newer intent, and the views are rebound and refilled in place.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Views are looked up again on every intent. After onNewIntent this returns the same view
        // objects, whose earlier text, visibility and listeners are then overwritten by the show
        // method.
        titleView = findViewById(ResourceLookup.getId(this, "tvRealNameTitle"));
        rightButton = findViewById(ResourceLookup.getId(this, "tvRealNameRight"));
        leftButton = findViewById(ResourceLookup.getId(this, "tvRealNameLeft"));
        hintFirstView = findViewById(ResourceLookup.getId(this, "tvRealNameHintFirst"));
        hintSecondView = findViewById(ResourceLookup.getId(this, "tvRealNameHintSecond"));
        hintThirdView = findViewById(ResourceLookup.getId(this, "tvRealNameHintThird"));
        hintFourthView = findViewById(ResourceLookup.getId(this, "tvRealNameHintFourth"));
        contentView = findViewById(ResourceLookup.getId(this, "tvRealNameContent"));
        detailView = findViewById(ResourceLookup.getId(this, "tvRealNameDetail"));
        spaceView = findViewById(ResourceLookup.getId(this, "sRealNameSpace"));
        warnLayout = findViewById(ResourceLookup.getId(this, "layoutWarn"));
        frameLayout = findViewById(ResourceLookup.getId(this, "flRealNameLayout"));
        contentLayout = findViewById(ResourceLookup.getId(this, "llRealNameContent"));
        hintLayout = findViewById(ResourceLookup.getId(this, "llRealNameHint"));
        // Both extras default to 0 when absent. Type 0 falls to the default branch below, so
        // nothing is filled in.
        dialogType = intent.getIntExtra("extra_int_type", 0);
        reason = intent.getIntExtra("extra_int_reason", 0);

        // Replacing a null bean here is what lets later code call
        // playGameBean.getCanNotPlayReason() and rechargeBean.getCanNotRechargeReason() unguarded.
        // A default bean's reason then decides which dialog variant appears or whether the show
        // method finishes.
        if (playGameBean == null) {
            playGameBean = new RealNameBean.PlayGameBean();
            Logger.log(TAG, "playGameBean == null", playGameBean.toString());
        } else {
            Logger.log(TAG, "playGameBean != null", playGameBean.toString());
        }

        if (rechargeBean == null) {
            rechargeBean = new RealNameBean.RechargeBean();
            Logger.log(TAG, "rechargeBean == null", rechargeBean.toString());
        } else {
            Logger.log(TAG, "rechargeBean != null", rechargeBean.toString());
        }

        // Routes by dialogType to exactly one show method. Each show method sets its own text,
        // visibility and click handlers on the shared views.
        switch (dialogType) {
            case 1:
                Logger.log(TAG, "showPlayLimit");
                showPlayLimitDialog();
                break;
            case 2:
                Logger.log(TAG, "showRechargeLimit");
                showRechargeLimitDialog();
                break;
            case 3:
                Logger.log(TAG, "showPlayQuitConfirm");
                showPlayQuitDialog();
                break;
            case 4:
                Logger.log(TAG, "showRealNameHint");
                showRealNameHintDialog();
                break;
            case 11:
                showNotLoginDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 启动未登录提示弹窗
     */
    public static void start(Context context, ActionListener listener) {
        // A null context is ignored, and in that case the listener is not stored either.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MpgDialogActivity.class);
        intent.putExtra("extra_int_type", 11);
        // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android. Activity contexts launch into their own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Stored after startActivity. The launch is carried out later on the main thread, so the
        // listener is in place before any button can be clicked.
        MpgDialogActivity.listener = listener;
    }

    /**
     * 处理按钮点击信息
     */
    private void dispatchAction(int type, int button, int reason) {
        // Handles the click in one of three ways. In internal mode, real-name hint clicks (type 4)
        // are handled directly and every other type is broadcast. Otherwise the listener gets the
        // click as it is.
        if (CacheDirResolver.isInternal()) {
            // 实名认证提示弹窗的按钮在此直接处理，其余类型以广播发送
            if (type == 4) {
                if (button == 1) {
                    // handleQuit's result gates the callback. The listener is told about the left
                    // button only when handleQuit returns false.
                    if (!AccountManager.getInstance().handleQuit() && listener != null) {
                        listener.onDialogAction(type, button, reason);
                    }
                } else if (button == 2) {
                    // The right button opens the auth page, and the listener is not notified.
                    // Other button values for type 4, such as 3, match neither branch and are
                    // dropped here.
                    Navigator.getInstance().openAuthPage(this, null);
                }
            } else {
                // Types 1, 2, 3 and 11 take this path in internal mode, and so does link button 3
                // of any type.
                sendButtonBroadcast(type, button, reason);
            }

        } else if (listener != null) {
            // Outside internal mode every click, type 4 included, goes straight to the listener
            // when one is set.
            listener.onDialogAction(type, button, reason);
        }
    }

    /**
     * 以广播发送按钮点击事件，未发送时回调监听
     */
    private void sendButtonBroadcast(int type, int button, int reason) {
        // The broadcast carries the dialog type, the button position, the reason, SdkConfig's
        // package name and CacheDirResolver's target package. A receiver can use these to tell
        // which dialog and which app the click came from.
        Intent intent = new Intent("com.meta.sdk.BUTTON_CLICK");
        intent.putExtra("extra_int_type", type);
        intent.putExtra("extra_int_btn_pos", button);
        intent.putExtra("extra_int_reason", reason);
        intent.putExtra("extra_string_pkg_name", SdkConfig.getInstance().getPkgName());
        intent.putExtra("extra_string_current_pkg", CacheDirResolver.getTargetPackage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.log(TAG, "sendBtnClickBroadcast:" + type, button, reason,
                SdkConfig.getInstance().getPkgName(), CacheDirResolver.getTargetPackage());
        // If AccountManager.dispatchBroadcast returns false, the listener gets the same three
        // values instead. A true result means the listener is skipped.
        if (!AccountManager.getInstance().dispatchBroadcast(intent) && listener != null) {
            listener.onDialogAction(type, button, reason);
        }
    }

    /**
     * 启动实名认证提示页
     */
    public static void startRealNameHint(Context context, ActionListener listener) {
        // Same launch rules as start, but uses type 4. In internal mode the buttons of this dialog
        // are handled inside dispatchAction instead of being broadcast.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MpgDialogActivity.class);
        intent.putExtra("extra_int_type", 4);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        MpgDialogActivity.listener = listener;
    }

    private void showNotLoginDialog() {
        // Every show method begins with the same frame: a 280dp-wide warning panel on a white
        // background with 20dp rounded corners, converted to pixels for the current screen
        // density.
        int width = DensityUtils.dp2px(this, 280.0f);
        FrameLayout.LayoutParams warnLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        warnLayout.setLayoutParams(warnLayoutParams);
        frameLayout.setBackground(ViewUtils.createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.WHITE));

        // Single-message dialogs show contentLayout and hide the numbered hint list.
        // showPlayLimitDialog does the reverse.
        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        contentView.setText(ResourceLookup.getString(this, "mpg_title_not_login_meta"));
        rightButton.setText(ResourceLookup.getString(this, "mpg_btn_login"));
        leftButton.setText(ResourceLookup.getString(this, "mpg_btn_quit"));
        leftButton.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);

        leftButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#EEEEEE")));
        rightButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#FF9500")));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dispatchAction, this handler calls handleQuit and then always notifies
                // the listener with type 11 and button 1, whatever handleQuit returns. When
                // launched through start, reason is 0.
                MpgDialogActivity.this.finish();
                AccountManager.getInstance().handleQuit();
                if (listener != null) {
                    listener.onDialogAction(
                            11, 1, reason);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpgDialogActivity.this.finish();
                // The right button starts login through AccountManager and then reports type 11,
                // button 2.
                AccountManager.getInstance().handleLogin();
                if (listener != null) {
                    listener.onDialogAction(11, 2, reason);
                }
            }
        });
    }

    /**
     * Fills the numbered hint list according to playGameBean's can-not-play reason, from 1 to 5.
     * Each case sets the title, up to four hint lines with highlighted spans, and the button
     * labels. Cases 3 and 4 show only the right button. Any other reason calls finish, but the
     * shared styling and click handlers below are still installed, because finish does not return
     * early.
     */
    @SuppressLint("StringFormatMatches")
    private void showPlayLimitDialog() {
        int width = DensityUtils.dp2px(this, 280.0f);
        FrameLayout.LayoutParams warnLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        warnLayout.setLayoutParams(warnLayoutParams);
        frameLayout.setBackground(ViewUtils.createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.WHITE));
        contentLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);

        if (playGameBean == null) {

            playGameBean = new RealNameBean.PlayGameBean();
        }

        // Reason 0 from a default bean lands in the default branch and closes the dialog.
        switch (playGameBean != null ? playGameBean.getCanNotPlayReason() : 0) {
            case 1:
                Logger.log(TAG, "Constants.REASON_PLAY_NO_LOGIN");
                titleView.setText(ResourceLookup.getString(this, "mpg_title_play_all"));
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_login"));
                leftButton.setText(ResourceLookup.getString(this, "mpg_btn_quit"));
                // Characters 4 to 8 of the resource string are highlighted, so these offsets
                // depend on the wording of that string.
                hintFirstView.setText(ViewUtils.highlightText(ResourceLookup.getString(this, "mpg_hint_one_login"), 4, 8));
                // The template gets the bean's duration limit, or 60 when the limit is 0, so the
                // text never shows a zero.
                hintSecondView.setText(
                        ViewUtils.highlightText(String.format(ResourceLookup.getString(this, "mpg_hint_two_fifteen_days"),
                                playGameBean.getDurationLimit() != 0 ? playGameBean.getDurationLimit() : 60), 4, 6));
                // The notice template gets its list number as an argument. The number is "3." here
                // and "4." in case 3, which uses a fourth hint line.
                hintThirdView.setText(ViewUtils.linkText(String
                        .format(ResourceLookup.getString(this, "mpg_hint_notice"), "3."),
                        ResourceLookup.getString(this, "mpg_real_name_notice"), linkClickListener));
                // LinkMovementMethod is what lets the clickable span receive taps. The transparent
                // highlight color keeps the tapped span from being tinted.
                hintThirdView.setMovementMethod(LinkMovementMethod.getInstance());
                hintThirdView.setHighlightColor(Color.TRANSPARENT);
                hintFourthView.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleView.setText(ResourceLookup.getString(this, "mpg_title_play_single_today"));
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_auth"));
                leftButton.setText(ResourceLookup.getString(this, "mpg_btn_quit"));
                hintFirstView.setText(ViewUtils.highlightText(ResourceLookup.getString(this, "mpg_hint_one_auth"), 4, 8));
                hintSecondView.setText(ViewUtils.highlightText(ResourceLookup.getString(this, "mpg_hint_two_tomorrow"), 4, 6));
                hintThirdView.setText(ViewUtils.linkText(String.format(ResourceLookup.getString(this, "mpg_hint_notice"),
                        "3."), ResourceLookup.getString(this, "mpg_real_name_notice"), linkClickListener));
                hintThirdView.setMovementMethod(LinkMovementMethod.getInstance());
                hintThirdView.setHighlightColor(Color.TRANSPARENT);
                hintFourthView.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                break;
            case 3:
                titleView.setText(ResourceLookup.getString(this, "mpg_title_play_limit"));
                if (playGameBean == null) {
                    playGameBean = new RealNameBean.PlayGameBean();
                }
                // The weekday and holiday hint texts are formatted with the bean's durations.
                String weekdaysText = String.format(ResourceLookup.getString(this, "mpg_hint_two_weekdays"),
                        playGameBean.getWeekdaysDuration());
                String holidayText = String.format(ResourceLookup.getString(this, "mpg_hint_three_holiday"),
                        playGameBean.getHolidayDuration());

                hintFirstView.setText(ViewUtils.highlightText(ResourceLookup.getString(this, "mpg_hint_one_tomorrow"), 4, 6));
                // The highlight runs from character 13 to the end of the formatted string, so the
                // highlighted tail grows with the length of the duration text.
                hintSecondView.setText(ViewUtils
                        .highlightText(weekdaysText, 13, weekdaysText.length()));
                hintThirdView.setText(ViewUtils
                        .highlightText(holidayText, 8, holidayText.length()));
                hintFourthView.setText(ViewUtils.linkText(String.format(ResourceLookup.getString(this, "mpg_hint_notice"),
                        "4."), ResourceLookup.getString(this, "mpg_real_name_notice"), linkClickListener));
                hintFourthView.setMovementMethod(LinkMovementMethod.getInstance());
                hintFourthView.setHighlightColor(Color.TRANSPARENT);
                hintFourthView.setVisibility(View.VISIBLE);
                // This single button is labelled quit, but its handler still reports button 2. A
                // receiver has to use the reason, not the button number, to tell it apart from the
                // auth or login buttons.
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_quit"));
                leftButton.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                break;
            case 4:
                titleView.setText(ResourceLookup.getString(this, "mpg_title_play_limit"));
                hintFirstView.setText(ViewUtils.highlightText(ResourceLookup.getString(this, "mpg_hint_one_out_period"), 4, 8));
                if (playGameBean == null) {
                    playGameBean = new RealNameBean.PlayGameBean();
                }
                // The highlight offsets depend on how many digits the hours have. Worked example:
                // pmHour 22 gives pmRange 4 to 4+2+1=7, and amHour 8 gives amRange 7+4=11 to
                // 7+4+1+1=13. The offsets assume the template puts the pm hour at character 4,
                // followed by one more character, with the am hour starting four characters later.
                int[] pmRange = new int[2];
                pmRange[0] = 4;
                pmRange[1] = pmRange[0] + String.valueOf(playGameBean.getPmHour()).length() + 1;
                int[] amRange = new int[2];
                amRange[0] = pmRange[1] + 4;
                amRange[1] = pmRange[1] + 4 + String.valueOf(playGameBean.getAmHour()).length() + 1;
                hintSecondView.setText(ViewUtils
                        .highlightRanges(String.format(ResourceLookup.getString(this, "mpg_hint_two_night_auth"),
                                playGameBean.getPmHour(), playGameBean.getAmHour()), new int[][]{pmRange, amRange}));
                hintThirdView.setText(ViewUtils.linkText(String.format(ResourceLookup.getString(this, "mpg_hint_notice"),
                        "3."), ResourceLookup.getString(this, "mpg_real_name_notice"), linkClickListener));
                hintThirdView.setMovementMethod(LinkMovementMethod.getInstance());
                hintThirdView.setHighlightColor(Color.TRANSPARENT);
                hintFourthView.setVisibility(View.GONE);
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_quit"));
                leftButton.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                break;
            case 5:
                titleView.setText(ResourceLookup.getString(this, "mpg_title_play_limit"));
                hintFirstView.setText(ViewUtils.highlightText(ResourceLookup.getString(this, "mpg_hint_one_auth"), 4, 8));
                if (playGameBean == null) {
                    playGameBean = new RealNameBean.PlayGameBean();
                }
                // The offsets are computed the same way as in case 4. This case adds a left quit
                // button and an auth label on the right.
                int[] pmRange2 = new int[2];
                pmRange2[0] = 4;
                pmRange2[1] = pmRange2[0] + String.valueOf(playGameBean.getPmHour()).length() + 1;
                int[] amRange2 = new int[2];
                amRange2[0] = pmRange2[1] + 4;
                amRange2[1] = pmRange2[1] + 4 + String.valueOf(playGameBean.getAmHour()).length() + 1;
                hintSecondView.setText(ViewUtils
                        .highlightRanges(String.format(ResourceLookup.getString(this, "mpg_hint_two_night_auth"),
                                playGameBean.getPmHour(), playGameBean.getAmHour()), new int[][]{pmRange2, amRange2}));
                hintThirdView.setText(ViewUtils
                        .linkText(String.format(ResourceLookup.getString(this, "mpg_hint_notice"), "3."),
                                ResourceLookup.getString(this, "mpg_real_name_notice"), linkClickListener));
                hintThirdView.setMovementMethod(LinkMovementMethod.getInstance());
                hintThirdView.setHighlightColor(Color.TRANSPARENT);
                hintFourthView.setVisibility(View.GONE);
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_auth"));
                leftButton.setText(ResourceLookup.getString(this, "mpg_btn_quit"));
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                break;
            default:
                // This closes the dialog for unknown reasons, but the code after the switch still
                // runs.
                this.finish();
                break;
        }

        // Button colors and backgrounds are set after the switch, so every case gets the same
        // styling, even cases where the left button is hidden.
        leftButton.setTextColor(Color.parseColor("#4A4A4A"));
        leftButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#EEEEEE")));
        rightButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#FF9500")));

        // Both handlers report type 1 with the bean's current reason, then finish. The action is
        // dispatched first so the callback or broadcast happens before the screen closes.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(1, 1,
                        playGameBean.getCanNotPlayReason());
                MpgDialogActivity.this.finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(1, 2,
                        playGameBean.getCanNotPlayReason());
                MpgDialogActivity.this.finish();
            }
        });
    }

    private void showPlayQuitDialog() {
        int width = DensityUtils.dp2px(this, 280.0f);
        FrameLayout.LayoutParams warnLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        warnLayout.setLayoutParams(warnLayoutParams);
        frameLayout.setBackground(ViewUtils.createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.WHITE));

        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);

        // Chooses the right button label from the intent's reason: 1 gives login, 2 and 5 give
        // auth. The left button is cancel in all three cases. Any other reason, including the
        // default 0, finishes the dialog.
        switch (reason) {
            case 2:
                contentView.setText(ResourceLookup.getString(this, "mpg_title_quit_confirm"));
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_auth"));
                leftButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                break;
            case 1:
                contentView.setText(ResourceLookup.getString(this, "mpg_title_quit_confirm"));
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_login"));
                leftButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                break;
            case 5:
                contentView.setText(ResourceLookup.getString(this, "mpg_title_quit_confirm"));
                rightButton.setText(ResourceLookup.getString(this, "mpg_btn_auth"));
                leftButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                break;
            default:
                finish();
                break;
        }

        detailView.setVisibility(View.GONE);
        leftButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#EEEEEE")));
        rightButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#FF9500")));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit-confirm clicks report type 3 with the intent's reason, not the bean's
                // reason that the play-limit dialog uses.
                dispatchAction(3, 1, reason);
                MpgDialogActivity.this.finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(3, 2, reason);
                MpgDialogActivity.this.finish();
            }
        });
    }

    private void showRealNameHintDialog() {
        int width = DensityUtils.dp2px(this, 280.0f);
        FrameLayout.LayoutParams warnLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        warnLayout.setLayoutParams(warnLayoutParams);
        frameLayout.setBackground(ViewUtils.createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.WHITE));

        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        // The real-name hint shows one message, a detail line with the notice link, and two
        // buttons, with the left one labelled for other games.
        contentView.setText(ResourceLookup.getString(this, "mpg_title_hint_auth"));
        rightButton.setText(ResourceLookup.getString(this, "mpg_btn_perfect_auth"));
        leftButton.setText(ResourceLookup.getString(this, "mpg_btn_other_game"));
        leftButton.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(ViewUtils.linkText(ResourceLookup.getString(this, "mpg_show_detail"),
                ResourceLookup.getString(this, "mpg_real_name_notice"), linkClickListener));
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        detailView.setHighlightColor(Color.TRANSPARENT);

        leftButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#EEEEEE")));
        rightButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#FF9500")));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports type 4 with the play-limit reason. In internal mode dispatchAction turns
                // the left button into handleQuit and the right button into opening the auth page.
                dispatchAction(4, 1,
                        playGameBean.getCanNotPlayReason());
                MpgDialogActivity.this.finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(4, 2,
                        playGameBean.getCanNotPlayReason());
                MpgDialogActivity.this.finish();
            }
        });
    }

    /**
     * Shows one message chosen by rechargeBean's can-not-recharge reason, with a linked detail
     * line under it. Unknown reasons finish the dialog, but the detail line and handlers are still
     * set up.
     */
    public void showRechargeLimitDialog() {
        int width = DensityUtils.dp2px(this, 280.0f);
        FrameLayout.LayoutParams warnLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        warnLayout.setLayoutParams(warnLayoutParams);
        frameLayout.setBackground(ViewUtils.createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.WHITE));

        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        if (rechargeBean != null) {
            // Reasons 101 to 104 show a single cancel button on the right. Only reason 100 shows
            // two buttons, login on the right and cancel on the left.
            switch (rechargeBean.getCanNotRechargeReason()) {
                case 101:
                    contentView.setText(ResourceLookup.getString(this, "mpg_title_prohibited_not_identify"));
                    rightButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                    leftButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                    break;
                case 102:
                    contentView.setText(ResourceLookup.getString(this, "mpg_title_prohibited_charge_money"));
                    rightButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                    leftButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                    break;
                case 104:
                    contentView.setText(ResourceLookup.getString(this, "mpg_title_prohibited_once_charge_money"));
                    rightButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                    leftButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                    break;
                case 103:
                    contentView.setText(ResourceLookup.getString(this, "mpg_title_prohibited_continue_charge_money"));
                    rightButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                    leftButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                    break;
                case 100:
                    contentView.setText(ResourceLookup.getString(this, "mpg_title_prohibited_guest_charge_money"));
                    rightButton.setText(ResourceLookup.getString(this, "mpg_btn_login"));
                    leftButton.setText(ResourceLookup.getString(this, "mpg_cancel"));
                    leftButton.setVisibility(View.VISIBLE);
                    spaceView.setVisibility(View.VISIBLE);
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }

        // The detail link is shown for every recharge reason and uses the same linkClickListener,
        // so tapping it reports type 1, not type 2.
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(ViewUtils.linkText(ResourceLookup.getString(this, "mpg_activity_detail"),
                ResourceLookup.getString(this, "mpg_real_name_notice"), linkClickListener));
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        detailView.setHighlightColor(Color.TRANSPARENT);

        leftButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#EEEEEE")));
        rightButton.setBackground(ViewUtils
                .createRoundDrawable(DensityUtils.dp2px(this, 20.0f), Color.parseColor("#FF9500")));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge clicks report type 2 with the bean's recharge reason. The left button
                // is visible only for reason 100, so button 1 arrives only with that reason.
                dispatchAction(2, 1,
                        rechargeBean.getCanNotRechargeReason());
                MpgDialogActivity.this.finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(2, 2,
                        rechargeBean.getCanNotRechargeReason());
                MpgDialogActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void finish() {
        super.finish();
    }
}
