/*
 * Puts the server endpoints behind static methods in two styles. checkUser and reportPlayTime hand
 * form fields to HttpHelper.postAsync with a plain success or failure callback. The list, receive
 * and order calls go through request, which posts the form, parses the JSON with Gson into the
 * given bean class, and returns either the bean or an error string. createOrder also checks the
 * parsed order before it reports success. The server base is read on every call, so a changed
 * property applies from the next request on.
 */
package com.meta.android.mpg.common.api.gift;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meta.android.mpg.cm.net.HttpHelper;
import com.meta.android.mpg.cm.net.TaskExecutor;
import com.meta.android.mpg.common.api.bean.ActivityBean;
import com.meta.android.mpg.common.api.bean.AllPackBean;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.PackObtainBean;
import com.meta.android.mpg.common.api.bean.VoucherObtainBean;
import com.meta.android.mpg.common.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's calls to the game's server, whose address is the system property mpg.server. The
 * requests run on a background thread and answer on the main thread.
 */
final class ActivityRepository {

    /**
     * Created when the class loads and bound to the main looper. Every answer from request is
     * posted through it, so callbacks may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String url(String path) {
        // The path is appended with no separator, so each path passed in must start with a slash.
        return System.getProperty("mpg.server", "http://localhost:8080") + path;
    }

    /**
     * Takes alternating keys and values. For example, ("propId", "a", "payType", "1") gives
     * {propId=a, payType=1}. An odd count throws on the last key, and a repeated key keeps its
     * later value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Succeeds when the server knows the stored user. */
    static void checkUser(String uid, HttpHelper.ResultCallback callback) {
        HttpHelper.postAsync(url("/user/check"), params("uid", uid), callback);
    }

    static void reportPlayTime(String uid, long secs, HttpHelper.ResultCallback callback) {
        HttpHelper.postAsync(url("/playtime/report"), params("uid", uid, "secs", String.valueOf(secs)), callback);
    }

    static void fetch(ResponseCallback<ActivityBean> callback) {
        // The list calls send an empty form body.
        request("/activity/list", params(), ActivityBean.class, callback);
    }

    static void getVouchers(ResponseCallback<AllVoucherBean> callback) {
        request("/voucher/list", params(), AllVoucherBean.class, callback);
    }

    static void getPacks(ResponseCallback<AllPackBean> callback) {
        request("/pack/list", params(), AllPackBean.class, callback);
    }

    static void receiveVoucher(String propId, ResponseCallback<VoucherObtainBean> callback) {
        request("/voucher/receive", params("propId", propId), VoucherObtainBean.class, callback);
    }

    static void receivePack(String propId, ResponseCallback<PackObtainBean> callback) {
        request("/pack/receive", params("propId", propId), PackObtainBean.class, callback);
    }

    /** Orders a priced voucher or pack; the answer is the order for Alipay. */
    static void createOrder(String propId, int payType, final ResponseCallback<String> callback) {
        // Parses into OrderBean and passes on only the order string, turning an answer that parsed
        // but is unusable into a failure.
        request("/order/create", params("propId", propId, "payType", String.valueOf(payType)), OrderBean.class, new ResponseCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean order) {
                // Success needs all three: a parsed object, return_code 200 and non-null data. For
                // example, {"return_code":500} reports "no order".
                if (order != null && order.return_code == 200 && order.data != null) {
                    callback.onSuccess(order.data);
                } else {
                    callback.onFailure("no order");
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Filled only by Gson through reflection. Its field names must match the order answer's JSON
     * keys.
     */
    private static class OrderBean {
        private int return_code;
        private String data;
    }

    private static <T> void request(final String path, final Map<String, String> params, final Class<T> type, final ResponseCallback<T> callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                String error = null;
                try {
                    // Gson returns null for an empty body, so onSuccess can receive null, and
                    // callers must check for it.
                    result = new Gson().fromJson(post(path, params), type);
                } catch (IOException | JsonParseException e) {
                    error = e.toString();
                }
                // Copied into final locals because the inner Runnable can capture only effectively
                // final variables.
                final T answer = result;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null error marks success even when the parsed answer is null.
                        if (failure == null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    private static String post(String path, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Each timeout is 5 seconds. A timeout raises an IOException subclass, which request
            // reports as a failure.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Builds an urlencoded body. Values are encoded but keys are not, so "a b" is sent
                // as "a+b". HashMap order decides the order of the pairs.
                body.append(body.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // Closing the output stream finishes the body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 becomes an IOException such as "errCode: 404", and the
            // response body is not read.
            if (connection.getResponseCode() != 200) {
                throw new IOException("errCode: " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try (InputStream in = connection.getInputStream()) {
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
