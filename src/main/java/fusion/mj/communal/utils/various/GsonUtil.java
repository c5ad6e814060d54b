package fusion.mj.communal.utils.various;

import com.google.gson.Gson;

/**
 * JSON through Gson: an object (a Map becomes a JSON object, null becomes "null") and back; null when the text does
 * not parse.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String GsonToString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            // A parse or type error is logged and gives null. A null or empty json also gives
            // null.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
            return null;
        }
    }
}
