package com.meta.android.mpg.common.util;

/** Collects the seconds played between two maintain checks. */
public final class PlayTimeRecorder {

    private static long seconds;

    public static synchronized void record(long secs) {
        seconds += secs;
    }

    /** The seconds recorded since the last call, which starts a new count. */
    public static synchronized long take() {
        long taken = seconds;
        seconds = 0;
        return taken;
    }
}
