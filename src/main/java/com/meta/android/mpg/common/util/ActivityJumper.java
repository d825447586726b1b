/*
 * Maps an event's jump type to a screen: a web page titled by the mpg_activity_title string, or
 * the gift panel, opened with openGiftPanel's flag true for type 2 and false for type 3. Any other
 * type does nothing.
 */
package com.meta.android.mpg.common.util;

import android.app.Activity;

import com.meta.android.mpg.common.api.gift.Navigator;
import com.meta.android.mpg.common.api.internal.ui.activity.MpgWebActivity;

/** Where an event's click leads: 1 its web page, 2 the vouchers, 3 the packs. */
public final class ActivityJumper {

    public static void jump(Activity activity, int jumpType, String jumpParam) {
        switch (jumpType) {
            case 1:
                // jumpParam is used only here, as the page URL.
                MpgWebActivity.start(activity, jumpParam, ResourceLookup.getString(activity, "mpg_activity_title"));
                break;
            case 2:
                Navigator.getInstance().openGiftPanel(activity, true);
                break;
            case 3:
                Navigator.getInstance().openGiftPanel(activity, false);
                break;
            default:
                break;
        }
    }
}
