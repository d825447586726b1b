package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meta.android.mpg.common.util.ChecksumUtil;

/**
 * Stand-in for the Meta app (not the real one), which logs the player in for the game. It answers
 * the login request (action com.meta.mpg.login) by starting the requesting package's
 * MetaEntryActivity with a callback signed the same way, carrying its logged-in user.
 */
public class MetaAppActivity extends Activity {

    /** The player logged in to this Meta app. */
    static final String USER = "{\"uid\":\"10001\",\"nickname\":\"小梅\"}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int sdkVersion = request.getIntExtra("_metaMsg_sdkVersion", 0);
        String pkg = request.getStringExtra("_metaMsg_appPackage");
        String appKey = request.getStringExtra("_metaMsg_appKey");
        byte[] signed = ChecksumUtil.buildSignedMessage(sdkVersion, pkg, appKey, request.getStringExtra("_metaMsg_content"));
        if (!ChecksumUtil.equalBytes(signed, request.getByteArrayExtra("_metaMsg_checksum"))) {
            finish();
            return;
        }
        String content = "MetaApp://sendReq?type=0";
        Intent callback = new Intent();
        callback.setClassName(pkg, "com.meta.android.mpg.common.api.MetaEntryActivity");
        callback.putExtra("_metaMsg_sdkVersion", sdkVersion);
        callback.putExtra("_metaMsg_appPackage", pkg);
        callback.putExtra("_metaMsg_appKey", appKey);
        callback.putExtra("_metaMsg_content", content);
        callback.putExtra("_metaMsg_checksum", ChecksumUtil.buildSignedMessage(sdkVersion, pkg, appKey, content));
        callback.putExtra("metaUser", USER);
        startActivity(callback);
        finish();
    }
}
