package com.module.jpush.sdk.utils;

import android.content.Context;

/**
 * Looks up the host app's resources by name; 0 when there is none.
 */
public final class ResourceUtil {

    public static int getDrawableId(Context context, String drawableName) {
        // Searches only the context's own package. getIdentifier is a slow lookup, so callers keep
        // the id rather than ask again.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }
}
