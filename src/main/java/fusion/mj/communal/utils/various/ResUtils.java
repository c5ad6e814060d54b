package fusion.mj.communal.utils.various;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the app's resources by name (drawables, styles, ids); 0 or null when there is none by that name.
 */
public class ResUtils {

    private static ResUtils instance;
    private final Context context;

    private ResUtils(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Must run before getInstance, which returns null until then. Each call replaces the instance.
     */
    public static void init(Context context) {
        instance = new ResUtils(context);
    }

    public static ResUtils getInstance() {
        return instance;
    }

    private int getId(String name, String type) {
        // Only this package's resources are searched. getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public Drawable getDrawable(String name) {
        int id = getId(name, "drawable");
        // The null theme loads the drawable without theme attributes.
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }

    public int getStyleResIDByName(String name) {
        return getId(name, "style");
    }

    public int getIdResByName(String name) {
        return getId(name, "id");
    }
}
