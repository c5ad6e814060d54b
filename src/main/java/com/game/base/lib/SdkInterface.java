package com.game.base.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * What the game shell calls on its SDK: the calls the game makes, then the application and activity callbacks that
 * the shell forwards.
 */
public interface SdkInterface {

    void init(Activity activity, ISdkListener listener);

    void exit(Activity activity);

    void login(Activity activity);

    void logout(Activity activity, boolean showDialog);

    void submitData(Activity activity, UserExtraData userExtraData);

    void recharge(Activity activity, PayParams payParams);

    void getUrl(Activity activity, SdkCallback callback);

    int getChannelId();

    String getChannelName();

    String getChannelVersion();

    String getPackageId();

    /**
     * Declared to throw, so every caller has to catch or pass on the exception.
     */
    String getUtma(Context context) throws Exception;

    void checkRealNameInfo(Activity activity, String name, String id, String code);

    void onGetRealNameInfo(Activity activity, IdentifyCallback callback);

    void uploadAccountTimes(Activity activity, long timestamp);

    /**
     * Called from Application.attachBaseContext, which Android runs before onApplicationCreate.
     */
    void onApplicationAttachBaseContextInApplication(Application application, Context base);

    void onApplicationCreate(Application application);

    void onApplicationConfigurationChanged(Application application, Configuration config);

    void onApplicationTerminate(Application application);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * grantResults matches permissions by index, as in Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasWindowFocus);

    void optcApi(String act, String paramJsonString);
}
