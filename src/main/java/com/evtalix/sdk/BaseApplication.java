package com.evtalix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.base.lib.SdkInterface;

/**
 * The shell's application: creates the one SdkInterface (the app's class com.dx.sdk.D) and forwards the application
 * callbacks to it.
 */
public class BaseApplication extends Application {

    private static SdkInterface sdk;

    public static SdkInterface getSdk() {
        return sdk;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Created in attachBaseContext so the SDK sees this call, which comes before onCreate;
            // com.dx.sdk.D needs a public no-argument constructor.
            sdk = (SdkInterface) Class.forName("com.dx.sdk.D").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // The app cannot run without the SDK, so a failure here stops the start-up.
            throw new IllegalStateException(e);
        }
        sdk.onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdk.onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        sdk.onApplicationTerminate(this);
    }
}
