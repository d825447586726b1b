/*
 * Singleton that logs each panel outcome with its type and shows the message as a short toast.
 */
package com.meta.android.mpg.common.api.gift;

import android.widget.Toast;

import com.meta.android.mpg.common.util2.Logger;

/** Tells the player what became of a panel. */
public final class EventReporter {

    private static class ReporterHolder {
        private static final EventReporter instance = new EventReporter();
    }

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return ReporterHolder.instance;
    }

    /** type 1: packs, 2: vouchers, 3: events. */
    public void report(String msg, int type) {
        Logger.log("EventReporter", type, msg);
        // Needs SdkConfig to hold a context already, and must be called on a thread with a looper
        // for the toast to show.
        Toast.makeText(SdkConfig.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
