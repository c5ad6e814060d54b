package com.baidu.platformsdk.resource;

import android.content.Context;

/**
 * Resource ids by name: getIdentifier(context, name, type) with type "string", "id", "layout",
 * "drawable", "raw"...; 0 when there is none. getId, getResId and getResourceId are the same call.
 */
public final class ResourceUtil {

    public static int getIdentifier(Context context, String name, String type) {
        // Looks only in the app's own package, so resources of other packages give 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getResId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getResourceId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }
}
