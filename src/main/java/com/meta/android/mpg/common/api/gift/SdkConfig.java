/*
 * Keeps the SDK's application, app key and logged-in user, and feeds activity lifecycle events
 * into ActivityStateDispatcher. getContext, getPkgName and the user methods read the application
 * stored by init, so init must run first. The user lives in the private SharedPreferences file
 * mpg_user, so it outlives the process: handleMetaUser writes it, clearUser erases it, and getUid
 * and getNickname read it, with "" when absent.
 */
package com.meta.android.mpg.common.api.gift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.meta.android.mpg.common.api.ForegroundActivityTracker;
import com.meta.android.mpg.common.util.ActivityStateDispatcher;
import com.meta.android.mpg.common.util.CacheDirResolver;
import com.meta.android.mpg.common.util2.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's start for a game, and the user that logged in through the Meta app, kept so that a
 * later start can resume it.
 */
public final class SdkConfig {

    private static class ConfigHolder {
        private static final SdkConfig instance = new SdkConfig();
    }

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * Null until init.
     */
    private Application application;
    private String appKey;

    public void init(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
        CacheDirResolver.init(application);
        // The tracker is added before the callbacks are registered, so it is listening by the time
        // the first event is dispatched.
        ActivityStateDispatcher.getInstance().addListener(ForegroundActivityTracker.getInstance());
        // 2: resume, 3: pause, 5: destroy, as ForegroundActivityTracker reads them
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityStateDispatcher.getInstance().dispatch(activity, 2);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityStateDispatcher.getInstance().dispatch(activity, 3);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStateDispatcher.getInstance().dispatch(activity, 5);
            }
        });
    }

    public Context getContext() {
        return application;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPkgName() {
        return application.getPackageName();
    }

    /**
     * Opened on each call; the same file name gives back the same preferences.
     */
    private SharedPreferences getUserPrefs() {
        return application.getSharedPreferences("mpg_user", Context.MODE_PRIVATE);
    }

    public String getUid() {
        // Returns "" when no user is stored, and callers test it with TextUtils.isEmpty.
        return getUserPrefs().getString("uid", "");
    }

    public String getNickname() {
        return getUserPrefs().getString("nickname", "");
    }

    /** Keeps the Meta app's user; false when the JSON holds no uid. */
    public boolean handleMetaUser(String json) {
        // Null or empty input is refused before parsing.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject user = new JSONObject(json);
            // optString gives "" for a missing key, so {"nickname":"a"} returns false and stores
            // nothing.
            String uid = user.optString("uid");
            if (TextUtils.isEmpty(uid)) {
                return false;
            }
            // uid and nickname are written together, and apply commits asynchronously; a missing
            // nickname is stored as "".
            getUserPrefs().edit().putString("uid", uid).putString("nickname", user.optString("nickname")).apply();
            return true;
        } catch (JSONException e) {
            // Malformed JSON is logged with its raw text and treated like a missing uid.
            Logger.log("SdkConfig", "metaUser illegal", json);
            return false;
        }
    }

    void clearUser() {
        // Clears the whole mpg_user file, uid and nickname alike.
        getUserPrefs().edit().clear().apply();
    }
}
