package com.meta.android.mpg.common.api.gift;

import android.app.Activity;

import com.meta.android.mpg.common.api.internal.ui.activity.MpgWebActivity;
import com.meta.android.mpg.common.util.ResourceLookup;

/** The game's start for the SDK's pages and panels. */
public final class Navigator {

    private static class NavigatorHolder {
        private static final Navigator instance = new Navigator();
    }

    private Navigator() {
    }

    public static Navigator getInstance() {
        return NavigatorHolder.instance;
    }

    /** Opens url, or the real-name page when url is null. */
    public void openAuthPage(Activity activity, String url) {
        MpgWebActivity.start(activity, url != null ? url : "http://webcdn.example/app/realName/auth.html",
                ResourceLookup.getString(activity, "mpg_real_name_auth"));
    }

    /** Shows the event list over the activity. */
    public void openActivityList(Activity activity) {
        ActivityListDialog.getInstance().show(activity);
    }

    /** Shows the vouchers, or the packs, over the activity. */
    public void openGiftPanel(Activity activity, boolean isVoucher) {
        GiftListView.getInstance().show(activity, isVoucher);
    }
}
