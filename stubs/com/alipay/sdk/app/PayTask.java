package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (not Alipay's SDK). No payment can be made here, so payV2 always
 * answers that the player cancelled (resultStatus 6001, not the 9000 of a paid order).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled: no payment can be made with this stand-in");
        return result;
    }
}
