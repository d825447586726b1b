/*
 * Reads intent extras with a fallback: the String and byte[] versions return the default when the
 * extra is missing or null, and the int version when it is missing.
 */
package com.meta.android.mpg.common.util2;

import android.content.Intent;

public final class IntentParams {

    public static int getExtra(Intent intent, String name, int defaultValue) {
        return intent.getIntExtra(name, defaultValue);
    }

    public static String getExtra(Intent intent, String name, String defaultValue) {
        String value = intent.getStringExtra(name);
        return value != null ? value : defaultValue;
    }

    public static byte[] getExtra(Intent intent, String name, byte[] defaultValue) {
        byte[] value = intent.getByteArrayExtra(name);
        return value != null ? value : defaultValue;
    }
}
