/*
 * Shows a fading splash image once over the entry activity. When these callbacks are registered,
 * onActivityStarted compares each started activity's class name with the "<key>_entryactivity"
 * meta-data value. On the first match, buildFirstView lays a frame holding an orientation-specific
 * drawable on top of the activity's content view. An alpha animation fades the frame out, and the
 * frame is removed when the fade ends. The other lifecycle hooks do nothing.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;

import java.util.Locale;

public class FusionActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Fully qualified class name of the entry activity, read lazily; it stays empty until the
     * meta-data yields a value.
     */
    private String mainCls = "";
    /**
     * Set before the splash is built, so the splash is attempted once per instance even when no
     * drawable is found.
     */
    private boolean hasSplash = false;

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

    }

    void buildFirstView(Activity activity) {
        FLogger.d("fusion_sdk", "尝试覆盖闪屏");

        FrameLayout root = new FrameLayout(activity);
        // The animation end callback uses this tag to find the view again and remove it.
        root.setTag("game_for_splash");

        FrameLayout contentLayout = (FrameLayout) activity.findViewById(android.R.id.content);

        // Fade length in milliseconds, read from "<key>_splash_time_millis"; 2000 when the entry
        // is absent.
        int up_time = ManifestUtil.getMetaInt(activity,
                String.format(Locale.CHINA, "%s_splash_time_millis", FusionCommonSdk.getKey()), 2000);

        // Goes from fully opaque to fully transparent over up_time, for example over 2000 ms by
        // default.
        AlphaAnimation ani = new AlphaAnimation(1.0f, 0.0f);
        ani.setDuration(up_time);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                FLogger.d("fusion_sdk", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FLogger.d("fusion_sdk", "onAnimationEnd");

                // contentLayout is captured at build time; removal looks up the tagged child
                // rather than keeping a reference to root.
                if (contentLayout != null) {
                    FrameLayout parent = contentLayout;
                    View v = parent.findViewWithTag("game_for_splash");
                    if (v != null) {
                        parent.removeView(v);
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Drawable drawable = null;

        // Landscape picks "<key>_commonsdk_welecome_land" and portrait picks
        // "<key>_commonsdk_welecome"; any other orientation value leaves drawable null.
        int orientation = activity.getResources().getConfiguration().orientation;

        FLogger.d("ori:" + orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome_land", FusionCommonSdk.getKey()));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome", FusionCommonSdk.getKey()));
        }

        // Without an image nothing is added, and because hasSplash is already set, no later start
        // tries again.
        if (drawable == null) {
            FLogger.e("drawable == null");
            return;
        }

        FLogger.e("drawable:" + drawable);

        // View.setBackground exists from API 16; below that the overlay is still added but shows
        // no image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(drawable);
        }

        // Attaches the fade to the overlay so it plays when the view is drawn; its end callback
        // then removes the overlay.
        root.setAnimation(ani);

        if (contentLayout != null) {
            // Index -1 appends root as the last child, so it draws above the game's existing
            // content.
            contentLayout.addView(root, -1);
        } else {
            FLogger.d("content layout is null");
        }


    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPreStarted(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // The name is looked up on every start until it is non-empty, so a missing meta-data entry
        // means no activity ever matches.
        if (TextUtils.isEmpty(mainCls)) {
            mainCls = ManifestUtil.getMetaString(activity,
                    String.format(Locale.CHINA, "%s_entryactivity", FusionCommonSdk.getKey()));
        }
        // The meta-data must hold the fully qualified name that getName() returns, not the simple
        // class name.
        if (!hasSplash && activity.getClass().getName().equals(mainCls)) {
            hasSplash = true;
            buildFirstView(activity);
        }
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
    }

    @Override
    public void onActivityPreResumed(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {


    }

    @Override
    public void onActivityPostResumed(Activity activity) {

    }

    @Override
    public void onActivityPrePaused(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityPostPaused(Activity activity) {

    }

    @Override
    public void onActivityPreStopped(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPostStopped(Activity activity) {

    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {

    }
}
