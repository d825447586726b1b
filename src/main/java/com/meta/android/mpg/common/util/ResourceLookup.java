/*
 * Each lookup goes through getIdentifier with the context's own package name, so a name the
 * package lacks gives id 0. getId and getDrawable return that 0 as it is, while inflating the
 * layout or reading the string for id 0 throws Resources.NotFoundException.
 */
package com.meta.android.mpg.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the SDK's resources by name in the context's package, so the SDK works whatever R class
 * the game builds.
 */
public final class ResourceLookup {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View getLayout(Context context, String name) {
        // Inflated without a parent, so layout_ attributes on the XML root are not applied.
        return LayoutInflater.from(context).inflate(getIdentifier(context, name, "layout"), null);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        // args fill the string's format placeholders.
        return context.getString(getIdentifier(context, name, "string"), args);
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
