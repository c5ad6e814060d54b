package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Strings and colours looked up by resource name.
 */
public final class ResourceLookup {

    private static int getId(Context context, String name, String type) {
        // 0 when the name is not found; getString and getColor then throw
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getId(context, name, "color"));
    }
}
