package com.meta.android.mpg.common.api.gift;

import com.meta.android.mpg.cm.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's calls to the game's server, whose address is the system property mpg.server. The
 * requests run on a background thread and answer on the main thread.
 */
final class ActivityRepository {

    private static String url(String path) {
        return System.getProperty("mpg.server", "http://localhost:8080") + path;
    }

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
}
