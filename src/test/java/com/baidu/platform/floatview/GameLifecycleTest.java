package com.baidu.platform.floatview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.baidu.gamesdk.SdkDriver;
import com.baidu.platform.SdkManager;
import com.evtalix.sdk.BaseApplication;
import com.game.base.lib.SdkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's pause and resume as the program joins them: the app (MyApplication) made D, whose
 * lifecycle calls reach the channel module and BDGameSDK, which shows and releases the float icon.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {

    @Test
    public void resumeShowsTheIconForThePlayerAndPauseReleasesIt() {
        // The object the app's lifecycle calls go through to the channel module.
        SdkInterface sdk = BaseApplication.getSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkDriver.reset();
        SdkDriver.init(game);
        SdkDriver.guestLogin(game);

        // Paused from the logged-in state first, so the resume below starts with no icon.
        sdk.onPause(game);
        SdkDriver.idle();
        assertNull(SdkManager.getInstance().currentPage);

        sdk.onResume(game);
        // Read right after onResume: the view object exists before its icon is laid out.
        FloatView fv = SdkManager.getInstance().currentPage;
        SdkDriver.waitFor(() -> fv.iconView != null && fv.iconView.getVisibility() == View.VISIBLE);
        assertTrue(fv.container.isAttachedToWindow());
        // Kept, because pause clears currentPage and the old view is checked afterwards.
        View container = fv.container;

        sdk.onPause(game);
        SdkDriver.idle();
        assertNull(SdkManager.getInstance().currentPage);
        assertFalse(container.isAttachedToWindow());
    }
}
