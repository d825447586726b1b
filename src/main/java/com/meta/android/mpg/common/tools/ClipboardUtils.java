/*
 * Puts plain text on the system clipboard, and shows short toasts.
 */
package com.meta.android.mpg.common.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public final class ClipboardUtils {

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "mpg" and replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("mpg", text));
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
