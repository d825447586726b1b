/*
 * Decides at init time, from the app's cache directory path, whether the code is running inside a
 * host and which package to treat as the target. The results sit in static fields read through
 * getTargetPackage and isInternal. They keep their defaults of null and false until init is
 * called.
 */
package com.meta.android.mpg.common.util;

import android.content.Context;

import com.meta.android.mpg.common.util2.Logger;

/**
 * 用于识别meta sdk 的cache dir， 与host 应用的区分开
 */
public final class CacheDirResolver {

    private static String targetPackage;
    private static boolean internal; // 是否内部SDK
    private static boolean debugEnabled;

    public static String getTargetPackage() {
        return targetPackage;
    }

    public static void init(Context context) {
        String path = context.getCacheDir().getAbsolutePath();
        if (debugEnabled) {
            Logger.log(new Object[]{"check path", path});
        }
        // A path containing "l/d" marks the internal case. The host names are then tested longest
        // first, because the first name also contains the second and testing it later would never
        // match.
        if (path != null && path.contains("l/d")) { // internal sdk cache
            internal = true;
            if (path.contains("com.meta.box.shequ")) {
                targetPackage = "com.meta.box.shequ";
            } else if (path.contains("com.meta.box")) {
                targetPackage = "com.meta.box";
            } else if (path.contains("com.meta.xyx")) {
                targetPackage = "com.meta.xyx";
            } else {
                // Inside a host whose name matches none of the three, the app's own package is
                // used.
                targetPackage = context.getPackageName();
            }
            if (debugEnabled) {
                Logger.log(new Object[]{"inside"});
            }
        } else {
            internal = false;
            targetPackage = context.getPackageName();
            if (debugEnabled) {
                Logger.log(new Object[]{"outside"});
            }
        }
    }

    public static boolean isInternal() {
        return internal;
    }

}
