/*
 * Writes debug logs by joining the arguments with spaces; a null argument prints as null.
 */
package com.meta.android.mpg.common.util2;

import android.util.Log;

public final class Logger {

    private static final String TAG = "MetaMpg";

    public static void log(Object... args) {
        // A call whose first argument is a String picks the two-parameter overload, so that String
        // becomes the tag.
        log(TAG, args);
    }

    public static void log(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(arg).append(' ');
        }
        Log.d(tag, sb.toString().trim());
    }
}
