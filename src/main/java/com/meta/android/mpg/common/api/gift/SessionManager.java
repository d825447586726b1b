/*
 * Runs the game's login on top of LoadingManager and reports the outcome through the caller's
 * LoginCallback. login stores the callback and shows the loading screen; when loading continues,
 * the stored uid is checked with the server, and LoadingManager.completeLoading gets the result.
 * onLoginResult is the one place that sets loggedIn, clears loginPending and calls back, and
 * complete, onLoginSuccess and onResume all go through it. A login marked pending by
 * setLoginPending fails on onResume if nothing has answered first.
 */
package com.meta.android.mpg.common.api.gift;

import android.app.Activity;
import android.text.TextUtils;

import com.meta.android.mpg.cm.net.HttpHelper;
import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.util2.Logger;

/**
 * The game's login. A user kept from an earlier login is checked with the server; without one,
 * the Meta app logs the player in and calls back through MetaEntryActivity.
 */
public final class SessionManager {

    private static class SessionHolder {
        private static final SessionManager instance = new SessionManager();
    }

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return SessionHolder.instance;
    }

    public interface LoginCallback {
        void onLoginResult(boolean success, EventResult result);
    }

    /**
     * Replaced on each login call, so later results go to the newest callback.
     */
    private LoginCallback loginCallback;
    private boolean loggedIn;
    /**
     * True from setLoginPending until the next onLoginResult.
     */
    private boolean loginPending;
    /**
     * The last type passed to onLoginSuccess; it is only logged.
     */
    private int loginType;

    public void login(final Activity activity, LoginCallback callback) {
        loginCallback = callback;
        LoadingManager.getInstance().show(activity, new LoadingManager.LoadingCallback() {
            @Override
            public void onLoadingTimeout() {
                // The flag tells LoadingManager whether no user is stored.
                LoadingManager.getInstance().onUpgradeChecked(activity, TextUtils.isEmpty(SdkConfig.getInstance().getUid()));
            }

            @Override
            public void onUpgradeContinue() {
                // Checks the stored uid with the server; the uid may be empty.
                ActivityRepository.checkUser(SdkConfig.getInstance().getUid(), new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        LoadingManager.getInstance().completeLoading(activity, true, null);
                    }

                    @Override
                    public void onFailure(String err) {
                        LoadingManager.getInstance().completeLoading(activity, false, EventResult.ERROR_USER_INVALID);
                    }
                });
            }

            @Override
            public void onLoadingFailed() {
                // Drops the stored user, so getUid returns "" from then on.
                SdkConfig.getInstance().clearUser();
            }
        });
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    void setLoginPending() {
        loginPending = true;
    }

    /** type 1: a stored user resumed, 2: the Meta app's callback. */
    public void onLoginSuccess(int type) {
        loginType = type;
        onLoginResult(true, null);
    }

    public void onLoginResult(boolean success, EventResult result) {
        Logger.log("SessionManager", "onLoginResult", success, result, loginType);
        loginPending = false;
        // A failure also sets loggedIn to false, so a failed login cancels an earlier success.
        loggedIn = success;
        // The callback is optional; without one, only the state changes.
        if (loginCallback != null) {
            loginCallback.onLoginResult(success, result);
        }
    }

    void complete(boolean success, EventResult result) {
        if (success) {
            // A success reached through complete is type 1.
            onLoginSuccess(1);
        } else {
            onLoginResult(false, result);
        }
    }

    public void onPause() {
        MaintainService.stop();
    }

    /** The player came back to the game while the Meta app login had not called back. */
    public void onResume() {
        // Fires only while pending; onLoginResult clears the flag, so a later resume does nothing.
        if (loginPending) {
            onLoginResult(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
        }
    }
}
