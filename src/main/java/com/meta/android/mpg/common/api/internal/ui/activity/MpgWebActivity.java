/*
 * Shows a title and loads a URL in a WebView; start passes both as intent extras. The layout and
 * view ids are found by name through ResourceLookup.
 */
package com.meta.android.mpg.common.api.internal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.meta.android.mpg.common.util.ResourceLookup;

/** A page of the SDK: its title over a WebView. */
public class MpgWebActivity extends Activity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, MpgWebActivity.class);
        intent.putExtra("extra_string_url", url);
        intent.putExtra("extra_string_title", title);
        // A non-activity context, such as an Application, needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayout returns an inflated View, so setContentView gets a view, not a layout id.
        setContentView(ResourceLookup.getLayout(this, "activity_mpg_web"));
        TextView titleView = findViewById(ResourceLookup.getId(this, "titleTv"));
        titleView.setText(getIntent().getStringExtra("extra_string_title"));
        WebView webView = findViewById(ResourceLookup.getId(this, "webView"));
        webView.loadUrl(getIntent().getStringExtra("extra_string_url"));
    }
}
