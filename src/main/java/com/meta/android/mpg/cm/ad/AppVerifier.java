package com.meta.android.mpg.cm.ad;

import com.meta.android.mpg.cm.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether the app key belongs to the package. The server's address is the
 * system property mpg.server.
 */
final class AppVerifier {

    static void verify(String pkg, String key, HttpHelper.ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", pkg);
        params.put("key", key);
        HttpHelper.postAsync(System.getProperty("mpg.server", "http://localhost:8080") + "/app/verify", params, callback);
    }
}
