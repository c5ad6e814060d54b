package com.baidu.platform.util;

import android.content.Context;

/**
 * 获取资源的工具类
 * 
 */
public final class ResourceUtil {
	/**
	 * 获取Layout_id
	 * 
	 * @param context
	 * @param layout_name
	 * @return
	 */
    public static int getLayoutId(Context context, String layout_name) {
        // Looks the name up at runtime in the host app's package. getIdentifier returns 0 when
        // nothing matches, so callers must check for 0.
        return context.getResources().getIdentifier(layout_name, "layout", context.getPackageName());
    }
    /**
     * 获取资源方面func
     * 
     * @param context
     * @param drawableName
     * @return
     */
    public static int getStringId(Context context, String drawableName) {
        // Resolves a "string" resource by name; returns 0 if none exists.
        return context.getResources().getIdentifier(drawableName, "string", context.getPackageName());
    }
    /**
     * 获取绘图形象
     * 
     * @param context
     * @param drawableName
     * @return
     */
    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
    /**
     * 获取样式包id
     * 
     * @param context
     * @param style_name
     * @return
     */
    public static int getStyleId(Context context, String style_name) {
        return context.getResources().getIdentifier(style_name, "style", context.getPackageName());
    }
    /**
     * 获取查看id
     * 
     * @param context
     * @param view_name
     * @return
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String view_name) {
        return context.getResources().getIdentifier(view_name, "id", context.getPackageName());
    }
}
