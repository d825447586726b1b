package com.meta.android.mpg.common.api.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meta.android.mpg.common.api.ForegroundActivityTracker;
import com.meta.android.mpg.common.util.CacheDirResolver;

/** Login, quit and broadcasts on behalf of the game's foreground activity. */
public final class AccountManager {

    private static class AccountHolder {
        private static final AccountManager instance = new AccountManager();
    }

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return AccountHolder.instance;
    }

    public void handleLogin() {
        Activity activity = ForegroundActivityTracker.getInstance().getActivity();
        if (activity != null) {
            LoginManager.getInstance().login(activity);
        }
    }

    /** Ends the game's task; false when there is no activity to end it from. */
    public boolean handleQuit() {
        Activity activity = ForegroundActivityTracker.getInstance().getActivity();
        if (activity == null) {
            return false;
        }
        activity.finishAndRemoveTask();
        return true;
    }

    /** Sends the intent to CacheDirResolver's target package; false when the SDK has no context. */
    public boolean dispatchBroadcast(Intent intent) {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        intent.setPackage(CacheDirResolver.getTargetPackage());
        context.sendBroadcast(intent);
        return true;
    }
}
