/*
 * Passes activity lifecycle states to two groups of listeners. Global listeners hear every
 * activity. Class listeners are keyed by the activity's class name, so all instances of one class
 * share a single set. dispatch calls the global listeners first, then those for the activity's
 * class, each over a copy so a listener may add or remove listeners while it is being called. Only
 * the global set is guarded by a lock, and state codes are passed through unchanged.
 */
package com.meta.android.mpg.common.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActivityStateDispatcher {

    private static class DispatcherHolder {
        private static ActivityStateDispatcher instance = new ActivityStateDispatcher();
    }

    public interface StateListener {
        void onStateChanged(Activity activity, int state);
    }

    /**
     * Keyed by class name, not by instance, so registering through any instance of a class reaches
     * the same set.
     */
    private Map<String/*activity class name*/, Set<StateListener>> activityListeners = new HashMap<>();
    private final Set<StateListener> globalListeners = new HashSet<>();

    public static ActivityStateDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    private ActivityStateDispatcher() {

    }

    public void dispatch(Activity activity, int state) {
        // check global listeners, on a copy taken under the lock, so a listener may remove itself
        Set<StateListener> globals;
        synchronized (globalListeners) {
            globals = new HashSet<>(globalListeners);
        }
        for (StateListener listener : globals) {
            listener.onStateChanged(activity, state);
        }
        // check activity listeners
        Set<StateListener> listeners = activityListeners.get(activity.getClass().getName());
        if (listeners != null) {
            // Iterates over a copy, for the same reason as the global loop above.
            for (StateListener listener : new HashSet<>(listeners)) {
                listener.onStateChanged(activity, state);
            }
        }
    }

    /**
     * Each class has a HashSet, so adding the same listener twice for one class keeps a single
     * entry. Null arguments are ignored.
     */
    public void addActivityListener(Activity activity, StateListener listener) {
        if (activity != null && listener != null) {
            Set<StateListener> listeners = activityListeners.get(activity.getClass().getName());
            if (listeners == null) {
                listeners = new HashSet<>();
            }
            listeners.add(listener);
            activityListeners.put(activity.getClass().getName(), listeners);
        }
    }

    public void addListener(StateListener listener) {
        synchronized (globalListeners) {
            // Null listeners are ignored, and a listener already present is not added again.
            if (listener != null && !globalListeners.contains(listener)) {
                globalListeners.add(listener);
            }
        }
    }

    public void removeActivityListener(Activity activity, StateListener listener) {
        if (activity != null && listener != null) {
            Set<StateListener> listeners = activityListeners.get(activity.getClass().getName());
            if (listeners != null) {
                // A set emptied by removals stays in the map under its class name.
                listeners.remove(listener);
            }
        }
    }

    public void removeListener(StateListener listener) {
        synchronized (globalListeners) {
            if (listener != null && globalListeners.contains(listener)) {
                globalListeners.remove(listener);
            }
        }
    }
}
