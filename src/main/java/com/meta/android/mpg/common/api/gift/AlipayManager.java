/*
 * Runs an Alipay payment off the main thread and reports its outcome to PayResultHandler as a
 * boolean. pay starts a new thread that calls PayTask.payV2 with the order string, then posts the
 * result map to payHandler as message 1. The handler treats a resultStatus of "9000" as success
 * and any other value, including a missing one, as failure.
 */
package com.meta.android.mpg.common.api.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.meta.android.mpg.common.util2.Logger;

import java.util.Map;

public final class AlipayManager {

    private static class PayManagerHolder {
        private static AlipayManager instance = new AlipayManager();
    }

    private AlipayManager() {

    }

    public static AlipayManager getInstance() {
        return PayManagerHolder.instance;
    }

    /**
     * The no-argument constructor binds this handler to the looper of whichever thread first calls
     * getInstance, because the holder creates the instance then. Results are handled on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                Object object = msg.obj;
                // If the message object is not a Map, no result is reported at all.
                if (object instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) object;
                    Logger.log(new Object[]{"alipay result: " + result});
                    String resultStatus = result.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayResultHandler.getInstance().onPayResult(true);
                    } else {
                        PayResultHandler.getInstance().onPayResult(false);
                    }
                }
            }
        }
    };

    void pay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // payV2 waits for the payment flow to finish, so it runs on its own thread. The result
        // comes back through the handler.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
