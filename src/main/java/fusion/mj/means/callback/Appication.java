package fusion.mj.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle events a channel module receives from FusionPlatformLifecycle.
 */
public interface Appication {

    /**
     * Called before onCreate; base is the context being attached to the application.
     */
    void onAttachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onTerminate(Application application);
}
