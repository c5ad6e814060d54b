/*
 * Launch screen that first lets the channel module run its own welcome step when it supplies a
 * welcome proxy. It then optionally shows a fading splash image, and finally starts the game's
 * entry activity named in manifest meta-data and finishes. dealSplash obtains the proxy and waits
 * for its callback; success and failure both lead to showOurs, which either animates a drawable or
 * goes straight to goCpLauncherActivity. Once proxy is set, each later lifecycle, result,
 * permission, back, new-intent, focus and configuration event is forwarded to it. Meta-data and
 * resource names carry the SDK key as prefix.
 */
package fusion.mj.communal.element;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.mj.communal.ui.PermissionDialog;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.callback.ICommonCallBack;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashScreenActivity extends Activity {
    private String TAG = "fusion_sdk";

    /**
     * Channel module resolved in onCreate; dealSplash checks it for a welcome proxy.
     */
    CommonInterface channelPlugin;

    /**
     * Read from boolean meta-data "<key>_splash_pic", default false; false skips the image and
     * goes straight to the entry activity.
     */
    private boolean hasPic = false;

    String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Matched in onRequestPermissionsResult to decide whether the splash flow runs again.
     */
    private final int mRequestCode = 100;//权限请求码

    /**
     * Set only by dealSplash; while null, every forwarding override does nothing beyond the
     * default handling.
     */
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;

    /**
     * Read once when the activity object is built, before onCreate, and used as the prefix for the
     * splash meta-data key.
     */
    private String key = FusionCommonSdk.getKey();

    @Override
    protected void onCreate(Bundle bundle) {
        // requestWindowFeature has to run before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        channelPlugin = ModuleFactory.getInstance().getChannelModule(this);
        FLogger.e(TAG, "onCreate");
        FLogger.e(TAG, "渠道sdk对接实例化成功," + "类名:" + channelPlugin.getModuleName());

        Log.e(getClass().getName(), "");
        // hasPic must be known before dealSplash, because showOurs reads it on every path.
        hasPic = ManifestUtil.getMetaBoolean(SplashScreenActivity.this, String.format(Locale.CHINA, "%s_splash_pic", key), false);
        dealSplash();
    }

    private void setPermission(Context context) {
        Log.e("SplashScreenActivity", "setPermission");
        mPermissionList.clear();
        /**
         * 判断哪些权限未授予
         */
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
    /*
     * 判断是否为空
     */
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            //注意此处有可能没有申请到权限，需要权限回调来做进一步处理
            ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions, mRequestCode);
        } else {//说明权限都已经通过
            dealSplash();
        }
    }


    /**
     * Only a module implementing IwelcomeActivityProxy runs its own welcome step. Its callback
     * result is only logged, since both outcomes continue to showOurs; without such a module the
     * image step runs at once. proxy is stored before welcomeActivityOnCreate is called, so the
     * forwarders reach it from onStart on.
     */
    public void dealSplash() {
        if (channelPlugin != null && channelPlugin instanceof IwelcomeActivityProxy) {
            IwelcomeActivityProxy iwelcomeActivityProxy = (IwelcomeActivityProxy) channelPlugin;
            FLogger.d("welcomeActivityProxy", String.valueOf(iwelcomeActivityProxy));

            if (iwelcomeActivityProxy != null) {
                proxy = iwelcomeActivityProxy.getProxy();
                FLogger.d("welcomeActivityProxy", String.valueOf(proxy));

                proxy.welcomeActivityOnCreate(SplashScreenActivity.this, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int statusCode, String msg) {
                        FLogger.d(TAG, "code:" + statusCode + " msg:" + msg);
                        showOurs();
                    }

                    @Override
                    public void onFailed(int statusCode, String msg) {
                        FLogger.e(TAG, "code:" + statusCode + " msg:" + msg);
                        showOurs();

                    }
                });
            }
        } else {
            showOurs();
        }
    }

    private void showOurs() {
        if (hasPic) {
            // Fades from half to full opacity over 1500 ms; the entry activity is started only
            // when the fade ends.
            Animation animation = new AlphaAnimation(0.5f, 1.0f);
            animation.setDuration(1500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FLogger.d(TAG, "onAnimationEnd");
                    goCpLauncherActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Drawable drawable = null;
            // Landscape picks "<key>_commonsdk_welecome_land" and portrait
            // "<key>_commonsdk_welecome"; any other orientation value leaves drawable null.
            int ori = getResources().getConfiguration().orientation;
            FLogger.d(TAG, "ori:" + ori);
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome_land", FusionCommonSdk.getKey()));//横屏资源

            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome", FusionCommonSdk.getKey()));
            }
            // Without a drawable there is no fade to wait for, so the launch happens immediately.
            if (drawable == null) {
                FLogger.e(TAG, "drawable == null");
                goCpLauncherActivity();
            } else {
                FLogger.e(TAG, "drawable:" + drawable);
                FrameLayout layout = new FrameLayout(SplashScreenActivity.this);
                layout.setBackground(drawable);
                // The fade is attached to the layout rather than started here; its end listener
                // triggers the launch.
                layout.setAnimation(animation);
                setContentView(layout);
            }
        } else {
            FLogger.e(TAG, " this channel hasPic :false ");
            goCpLauncherActivity();
        }
    }

    /**
     * Ensures goCpLauncherActivity starts the entry activity at most once per splash instance.
     */
    private boolean hasEnter = false;

    private void goCpLauncherActivity() {
        try {
            if (hasEnter) {
                FLogger.e(TAG, "goCpLauncherActivity return!");
                return;
            }
            // Set before the class lookup, so after a failed lookup a later call returns early
            // without retrying.
            hasEnter = true;
            // The class name comes from meta-data "<key>_entryactivity". A missing value or
            // unknown class ends in the catch, which logs and leaves this activity open without
            // finishing.
            Class cpLanuchActivity = Class.forName(ManifestUtil.getMetaString(SplashScreenActivity.this, String.format(Locale.CHINA, "%s_entryactivity", FusionCommonSdk.getKey())));
            Intent intent = new Intent();
            intent.setClass(this, cpLanuchActivity);
            startActivity(intent);
            // Finishing removes the splash, so back navigation from the entry activity does not
            // return here.
            finish();
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        FLogger.e(TAG, "onStart");

        // When dealSplash found a proxy during onCreate, proxy is already set by the time onStart
        // runs.
        if (proxy != null) {
            proxy.welcomeActivityOnStart(SplashScreenActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FLogger.e(TAG, "welcomeActivityOnResume");
        if (proxy != null) {
            proxy.welcomeActivityOnResume(SplashScreenActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FLogger.e(TAG, "onPause");
        if (proxy != null) {
            proxy.welcomeActivityOnPause(SplashScreenActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FLogger.e(TAG, "onStop");
        if (proxy != null) {
            proxy.welcomeActivityOnStop(SplashScreenActivity.this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e(TAG, "onRestart");
        if (proxy != null) {
            proxy.welcomeActivityOnRestart(SplashScreenActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, the flow restarts at dealSplash whether or not a permission was
        // refused (-1 is PackageManager.PERMISSION_DENIED). The results for any request code are
        // then passed on to the proxy when one exists.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == -1) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                dealSplash();
            } else {
                dealSplash();//已经拥有权限
            }
        }
        if (proxy != null) {
            proxy.welcomeActivityOnRequestPermissionResult(SplashScreenActivity.this, requestCode, permissions, grantResults);
        }


    }


    @Override
    public void onBackPressed() {
        // The default back handling runs before the proxy is told of the press.
        super.onBackPressed();
        if (proxy != null) {
            proxy.onBackPressed(SplashScreenActivity.this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (proxy != null) {
            proxy.welcomeActivityOnNewIntent(SplashScreenActivity.this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.welcomeActivityOnDestroy(SplashScreenActivity.this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (proxy != null) {
            proxy.welcomeActivityOnWindowFocusChanged(SplashScreenActivity.this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.welcomeActivityOnConfigurationChanged(SplashScreenActivity.this, newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for every request code are forwarded unfiltered, so the channel module sees the
        // results of its own activity launches.
        if (proxy != null) {
            proxy.welcomeActivityOnActivityResult(SplashScreenActivity.this, requestCode, resultCode, data);
        }
    }


    private void showPermissionDialog(Activity activity) {
        PermissionDialog mPermissionDialog = new PermissionDialog(activity);
        mPermissionDialog.show();
    }
}
