package com.baidu.gamesdk.account;

import android.content.Context;

final class ResUtil {

    private ResUtil() {
    }

    static String getString(Context context, String name) {
        // Throws Resources.NotFoundException when no string has this name, because the id is then
        // 0.
        return context.getString(ResourceUtil.getStringId(context, name));
    }
}
