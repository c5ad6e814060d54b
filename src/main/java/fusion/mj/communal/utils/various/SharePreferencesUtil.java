package fusion.mj.communal.utils.various;

import android.content.Context;

/**
 * The fusion layer's saved values (SharedPreferences "fusion_sdk").
 */
public class SharePreferencesUtil {

    public static void setString(Context context, String key, String value) {
        // apply writes in the background. This is the same "fusion_sdk" file PhoneInfo reads its
        // uuid and oaid from.
        context.getSharedPreferences("fusion_sdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
