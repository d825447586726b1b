/*
 * Builds the login request intent carrying the SDK version, package, key and content, plus a
 * checksum over those four values, and starts it from the given activity. If no activity handles
 * the action, it reports a failure to SessionManager straight away and starts nothing. Otherwise
 * it marks the session as pending before starting the request.
 */
package com.meta.android.mpg.common.api.gift;

import android.app.Activity;
import android.content.Intent;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.util.ChecksumUtil;
import com.meta.android.mpg.common.util2.Logger;
import com.meta.android.mpg.common.util2.SdkVersion;

/**
 * Asks the Meta app to log the player in. The request is signed like the callback that
 * MetaEntryActivity checks.
 */
public final class LoginManager {

    private static class LoginHolder {
        private static final LoginManager instance = new LoginManager();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return LoginHolder.instance;
    }

    public void login(Activity activity) {
        int sdkVersion = SdkVersion.getCode();
        String pkg = SdkConfig.getInstance().getPkgName();
        String appKey = SdkConfig.getInstance().getAppKey();
        String content = "MetaApp://sendReq?type=0";
        Intent intent = new Intent("com.meta.mpg.login");
        intent.putExtra("_metaMsg_sdkVersion", sdkVersion);
        intent.putExtra("_metaMsg_appPackage", pkg);
        intent.putExtra("_metaMsg_appKey", appKey);
        intent.putExtra("_metaMsg_content", content);
        // Computed from the same four values that are put in the extras, so changing any extra
        // here also means changing this call.
        intent.putExtra("_metaMsg_checksum", ChecksumUtil.buildSignedMessage(sdkVersion, pkg, appKey, content));
        // Checked first because startActivity throws ActivityNotFoundException when nothing
        // handles the intent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Logger.log("LoginManager", "no Meta app");
            SessionManager.getInstance().onLoginResult(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
            return;
        }
        // Set before the start so the session is already pending by the time the host activity can
        // answer.
        SessionManager.getInstance().setLoginPending();
        activity.startActivity(intent);
    }
}
