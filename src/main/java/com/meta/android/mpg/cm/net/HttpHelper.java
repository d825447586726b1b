/*
 * Sends a form-style POST off the main thread through TaskExecutor and reports the outcome on the
 * main thread. postAsync opens the connection, sendRequest writes the body and turns the reply
 * into a return code, and postAsync maps that code to onSuccess or onFailure. Success requires
 * both an HTTP 200 status and a return_code of 200 in the JSON body.
 */
package com.meta.android.mpg.cm.net;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public final class HttpHelper {
    /**
     * Bound to the main looper, so every ResultCallback method runs on the main thread whichever
     * thread did the request.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postAsync(final String url, final Map<String, String> paramMap, final ResultCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = openConnection(url, "POST");
                if (connection != null) {
                    final int code = sendRequest(connection, paramMap);
                    // This is the JSON return_code, not the HTTP status; e.g. a body with
                    // return_code 403 gives errCode: 403, while the 0 from any failure gives
                    // network error.
                    if (code == 200) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }
                    } else if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String errMsg = (code == 0) ? "network error" : ("errCode: " + code);
                                callback.onFailure(errMsg);
                            }
                        });
                    }
                } else if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("network error");
                        }
                    });
                }
            }
        });
    }

    // Returns the server's return_code, or 0 on any failure.
    private static int sendRequest(HttpURLConnection connection, Map<String, String> paramMap) {
        String data = null;
        boolean successful = false;
        // Pairs are joined as key=value with the trailing ampersand dropped, e.g. a=1 and b=2 give
        // a=1&b=2 in the map's iteration order. A null or empty map sends no body and leaves
        // output disabled.
        if (paramMap != null && !paramMap.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }

            data = sb.substring(0, sb.length() - 1);
            if (data != null) {
                successful = true;
                connection.setDoOutput(true);
            }
        }

        connection.setDoInput(true);

        OutputStream outputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader;
        try {
            connection.connect();
            if (successful) {
                outputStream = connection.getOutputStream();
                byte[] buf = data.getBytes();
                outputStream.write(buf);
                outputStream.flush();
            }

            // A non-200 status skips the body and falls through to return 0.
            int code = connection.getResponseCode();
            if (code == 200) {
                StringBuilder sb = new StringBuilder();
                reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                bufferedReader = new BufferedReader(reader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                JSONObject jsonObject = new JSONObject(sb.toString());
                // A missing return_code yields 0, the same as a failure.
                return jsonObject.optInt("return_code");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return above, so the streams are closed and
            // the connection is dropped on every path.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return 0;
    }

    private static HttpURLConnection openConnection(String url, String method) {
        HttpURLConnection connection;

        try {
            URL reqURL = new URL(url);
            connection = (HttpURLConnection) reqURL.openConnection();
            connection.setRequestMethod(method);
            // Connect and read each give up after five seconds, and the resulting exception makes
            // sendRequest return 0.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
        } catch (IOException e) {
            // A malformed URL or a failure to open also lands here; postAsync reports the null
            // result as a network error.
            e.printStackTrace();
            connection = null;
        }

        return connection;
    }

    /**
     * Implemented by callers of postAsync; exactly one method is invoked per request, always on
     * the main thread.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure(String err);
    }
}
