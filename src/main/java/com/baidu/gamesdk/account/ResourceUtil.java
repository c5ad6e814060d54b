/*
 * Looks up the app's resource values by name at runtime, either through the Resources identifier
 * lookup or by reflection over the nested classes of the app package's generated R class.
 */
package com.baidu.gamesdk.account;

import android.content.Context;

import java.lang.reflect.Field;

public final class ResourceUtil {
    public static int getStringId(Context context, String str) {
        // Resources.getIdentifier returns 0 when no string resource has this name.
        return context.getResources().getIdentifier(str, "string", context.getPackageName());
    }

    public static Object findResourceField(Context context, String str, String str2) {
        String packageName = context.getPackageName();
        try {
            // Finds the nested R class whose simple name equals str2, such as "styleable", and
            // then the public field named str inside it.
            for (Class cls : Class.forName(packageName + ".R").getClasses()) {
                if (cls.getSimpleName().equals(str2)) {
                    for (Field field : cls.getFields()) {
                        String name = field.getName();
                        if (name.equals(str)) {
                            System.out.println(name);
                            // The fields of R are static, so they are read with a null receiver.
                            // No match, or any reflection failure, returns null.
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getStyleableId(Context context, String str) {
        // The result is unboxed to int, so the named field must exist under the styleable class
        // and hold an Integer.
        return ((Integer) findResourceField(context, str, "styleable")).intValue();
    }
}
