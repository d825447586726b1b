/*
 * Receives the intent that launches this screen, checks that its payload is genuine and, for a
 * login reply, passes the user data on. validateIntent checks the version, package, app key,
 * non-empty content, content URI scheme and authority, non-empty "type" query, then the checksum.
 * It finishes the activity on the first check that fails. The URI parts it parses are kept in
 * fields that handleResult reads, so handleResult runs only after validation succeeds. onCreate
 * and onNewIntent follow the same path, and handleResult always finishes the activity.
 */
package com.meta.android.mpg.common.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.gift.SdkConfig;
import com.meta.android.mpg.common.api.gift.SessionManager;
import com.meta.android.mpg.common.util.ChecksumUtil;
import com.meta.android.mpg.common.util2.IntentParams;
import com.meta.android.mpg.common.util2.Logger;
import com.meta.android.mpg.common.util2.SdkVersion;

/**
 * 此界面用于meta app 回掉启动此app 时，校验发送来的数据
 */
public class MetaEntryActivity extends AppCompatActivity {

    /**
     * These fields are filled only by validateIntent and are overwritten on each new intent.
     */
    private Uri contentUri;
    private String authority;
    private String queryType;
    private String queryExtra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("MetaEntryImpl", new Object[]{"onCreate"});
        Intent intent = getIntent();
        if (validateIntent(intent)) {
            handleResult(intent);
        }
    }

    private boolean validateIntent(Intent intent) {
        if (intent == null) {
            Logger.log("MetaEntryImpl", new Object[]{"onCreate intent is null"});
            finish();
            return false;
        }
        // check if data sent by meta sdk
        int sdkVersion = IntentParams.getExtra(intent, "_metaMsg_sdkVersion", 0);
        if (sdkVersion != SdkVersion.getCode()) {
            Logger.log("MetaEntryImpl", new Object[]{"sdk version illegal"});
            finish();
            return false;
        }
        String packageName = IntentParams.getExtra(intent, "_metaMsg_appPackage", "");
        // The payload must name this app's own package, so a message built for another app is
        // rejected.
        if (!getPackageName().equals(packageName)) {
            Logger.log("MetaEntryImpl", new Object[]{"app package illegal"});
            finish();
            return false;
        }
        String appKey = IntentParams.getExtra(intent, "_metaMsg_appKey", "");
        if (!SdkConfig.getInstance().getAppKey().equals(appKey)) {
            Logger.log("MetaEntryImpl", new Object[]{"appKey illegal"});
            finish();
            return false;
        }
        String content = IntentParams.getExtra(intent, "_metaMsg_content", "");
        if (TextUtils.isEmpty(content)) {
            Logger.log("MetaEntryImpl", new Object[]{"content null"});
            finish();
            return false;
        }
        contentUri = Uri.parse(content);
        if (!"MetaApp".equals(contentUri.getScheme())) {
            Logger.log("MetaEntryImpl", new Object[]{"content uri scheme illegal"});
            finish();
            return false;
        }
        authority = contentUri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            Logger.log("MetaEntryImpl", new Object[]{"content uri authority illegal"});
            finish();
            return false;
        }
        if (!"sendReq".equals(authority)) {
            Logger.log("MetaEntryImpl", new Object[]{"content uri authority illegal"});
            finish();
            return false;
        }
        queryType = contentUri.getQueryParameter("type");
        Logger.log("param queryType", new Object[]{queryType});
        if (TextUtils.isEmpty(queryType)) {
            Logger.log("MetaEntryImpl", new Object[]{"content uri query type empty"});
            finish();
            return false;
        }
        // The extra query is optional; it is only logged.
        queryExtra = contentUri.getQueryParameter("extra");
        Logger.log("param queryExtra", new Object[]{queryExtra});
        byte[] checksum = IntentParams.getExtra(intent, "_metaMsg_checksum", (byte[]) null);
        // The checksum is rebuilt from the same four values read above. equalBytes rejects a
        // missing or empty array, so an intent without a checksum always fails here.
        boolean checked = ChecksumUtil.equalBytes(checksum, ChecksumUtil.buildSignedMessage(sdkVersion, packageName, appKey, content));
        if (!checked) {
            Logger.log("MetaEntryImpl", new Object[]{"checksum illegal"});
            finish();
            return false;
        }
        return true;
    }

    private void handleResult(Intent intent) {
        Logger.log("MetaEntryImpl", new Object[]{"handleBack", contentUri.toString(), queryType, queryExtra});
        // Only type "0" is treated as a login reply; any other type simply reaches finish.
        if ("0".equals(queryType)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String metaUser = extras.getString("metaUser");
                // SdkConfig.handleMetaUser decides whether the login succeeded from the "metaUser"
                // extra.
                if (SdkConfig.getInstance().handleMetaUser(metaUser)) {
                    Logger.log("MetaEntryImpl", new Object[]{"handleBack login success"});
                    SessionManager.getInstance().onLoginSuccess(2);
                } else {
                    Logger.log("MetaEntryImpl", new Object[]{"handleBack login fail"});
                    SessionManager.getInstance().onLoginResult(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
                }
            } else {
                // A login reply without extras counts as a failed login.
                Logger.log("MetaEntryImpl", new Object[]{"handleBack login fail"});
                SessionManager.getInstance().onLoginResult(false, EventResult.ERROR_LOGIN_FAIL_METAAPP);
            }
        }
        // Finished in every case, so this entry screen never stays open after handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("MetaEntryImpl", new Object[]{"onDestroy"});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("MetaEntryImpl", new Object[]{"onNewIntent"});
        // The activity may be reused for a later intent, so the new intent gets the same
        // validation before any handling.
        if (validateIntent(intent)) {
            handleResult(intent);
        }
    }
}
