/*
 * Receives ad-event broadcasts for the running app and forwards each one to the single
 * VideoAdCallback most recently passed to setCallback. The holder class creates one shared
 * instance lazily. No broadcast arrives until register is called with a Context, and only senders
 * holding SENDER_PERMISSION get through. A failure or close event clears the callback, so each ad
 * session needs setCallback again.
 */
package com.meta.android.mpg.cm.ad;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.cm.api.VideoAdCallback;

public final class CallbackReceiver extends BroadcastReceiver {
  /** The Meta app's signature permission: only its ad player may send ad events. */
  public static final String SENDER_PERMISSION = "com.meta.mpg.cm.permission.CALLBACK";
  /**
   * Replaced on each setCallback call; while null, events are still read but nothing is notified.
   */
  private VideoAdCallback callback;
  private CallbackReceiver() {
  }

  /**
   * The action is the host package plus a fixed suffix, e.g. pkg.x becomes pkg.x.mpg.cm.callback,
   * so each app listens only for its own events.
   */
  private IntentFilter createFilter(String pkgName) {
    return new IntentFilter(String.format("%s.mpg.cm.callback", pkgName));
  }

  public static CallbackReceiver getInstance() {
    return CallbackHolder.INSTANCE;
  }

  private void clearCallback() {
    this.callback = null;
  }

  public void register(Context context) {
    if (context != null) {
      context.registerReceiver(this, createFilter(context.getPackageName()), SENDER_PERMISSION, null);
    }
  }

  public void setCallback(VideoAdCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing extra yields 0, which falls to the default branch and is ignored.
    int evtType = intent.getIntExtra("callback_event", 0);
    String evtData;
    boolean completed;
    switch (evtType) {
      case 1:
        if (callback != null) {
          callback.onVideoShow();
        }
        return;
      case 2:
        if (callback != null) {
          callback.onVideoShowSkip();
        }
        return;
      case 3:
        evtData = intent.getStringExtra("callback_extra");
        if (callback != null) {
          callback.onVideoShowFail(evtData);
        }
        break;
      case 4:
        if (callback != null) {
          callback.onVideoReward();
        }
        return;
      case 5:
        if (callback != null) {
          evtData = intent.getStringExtra("callback_extra");
          // Only the exact string true marks the ad as completed; null or any other text gives
          // false.
          completed = "true".equals(evtData);
          callback.onVideoClose(completed);
        }
        break;
      case 6:
        if (callback != null) {
          callback.onVideoClick();
        }
        return;
      default:
        return;
    }
    // Failure and close end the ad session, so the callback is released.
    clearCallback();
  }

  private static class CallbackHolder {
    @SuppressLint("StaticFieldLeak")
    private static final CallbackReceiver INSTANCE = new CallbackReceiver();
  }
}
