package com.meta.android.mpg.common.tools;

public final class ClickUtils {

    private static final long WINDOW_MILLIS = 500;
    private static int lastViewId;
    private static long lastClickTime;

    /** True for a second tap on the same view id within half a second. */
    public static boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < WINDOW_MILLIS;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
