package fusion.sdk.channel.weiyou;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.baidu.gamesdk.BDGameSDK;

public class WeiyouApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The Baidu SDK needs its application-level init here, and this runs only when
        // Weiyou.onCreate forwards to it. This wrapper is built by hand, so the host Application
        // (its base context's) is the one whose activity callbacks fire.
        BDGameSDK.initApplication((Application) getApplicationContext());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
