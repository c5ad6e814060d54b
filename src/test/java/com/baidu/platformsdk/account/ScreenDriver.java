package com.baidu.platformsdk.account;

import com.baidu.gamesdk.SdkDriver;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.PlatformSdk;
import com.baidu.platformsdk.SdkConstants;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.protocol.ProtocolContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.function.Function;

/** Drives the sign-in screens in tests: opens LoginActivity, finds views by id name, waits for the stand-in. */
final class ScreenDriver {
    Activity activity;
    PageHost host;

    /** The platform set up as the game does (PlatformSdk.init), with the session of the stand-in. */
    static void initPlatform() {
        Application app = RuntimeEnvironment.getApplication();
        // PlatformSdk.init runs only while ProtocolContext reports logged out. Later tests reuse
        // that init and only clear the user.
        if (ProtocolContext.getInstance().isLoggedOut()) {
            SdkConstants constants = new SdkConstants();
            constants.appId = 10001;
            constants.appKey = "testappkey";
            constants.domain = SdkConstants.Environment.DEFAULT;
            constants.orientation = 1;
            PlatformSdk.init(app, constants);
            waitFor(() -> !ProtocolContext.getInstance().isLoggedOut());
        }
        // Every test starts with no user in memory. Stored files stay, and only forgetDevice
        // removes them.
        LoginManager.InstanceHolder.instance.clearSession();
    }

    /** Forgets the login on this device: no user in memory and no stored account. */
    static void forgetDevice() {
        LoginManager.InstanceHolder.instance.clearSession();
        Application app = RuntimeEnvironment.getApplication();
        // deleteFile returns false for an absent file, so forgetting twice is harmless.
        for (String f : new String[] {"bdp_bd", "bdp_dk", "bdp_91"}) {
            app.deleteFile(f);
        }
    }

    ScreenDriver open() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        activity = controller.get();
        idle();
        return this;
    }

    /** A page the program has no start for, shown on an activity of its own as its host would. */
    ScreenDriver show(Function<PageHost, BasePage> page, Bundle args) {
        // host() runs before page.apply(host) reads the field, so the page is built on the new
        // host.
        host().pushController(page.apply(host), args);
        idle();
        return this;
    }

    /** An activity with an empty page host, for what shows its pages on a given host. */
    PageHost host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        host = PageHost.create(activity, frame);
        return host;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(String idName) {
        // getIdentifier gives 0 for an unknown name. An unknown name and a view not on screen both
        // fail the assertion below with the name.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = activity.getWindow().getDecorView().findViewById(id);
        assertTrue("no view " + idName + " on the screen", v != null);
        return (T) v;
    }

    ScreenDriver type(String idName, String text) {
        TextView v = view(idName);
        v.requestFocus();
        v.setText(text);
        return this;
    }

    ScreenDriver click(String idName) {
        // performClick is false when the view has no click listener, so a dead button fails here.
        assertTrue(idName + " not clickable", view(idName).performClick());
        idle();
        return this;
    }

    /** Ticks the privacy box unless a former login left it ticked. */
    ScreenDriver agree() {
        return view("rb_privacy_agree").isSelected() ? this : click("rb_privacy_agree");
    }

    boolean finished() {
        return activity.isFinishing();
    }

    /** The result code the pages set for the caller (intent_key_callback_result_code). */
    int resultCode() {
        Intent data = shadowOf(activity).getResultIntent();
        // MIN_VALUE means no result intent or no code in it, distinct from 0 for success.
        return data == null ? Integer.MIN_VALUE : data.getIntExtra("intent_key_callback_result_code", Integer.MIN_VALUE);
    }

    static UserSession user() {
        return LoginManager.InstanceHolder.instance.getLoginUser();
    }

    static void idle() {
        SdkDriver.idle();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    static void waitFor(Callable<Boolean> condition) {
        SdkDriver.waitFor(condition);
    }

    /** Lets answers already on their way arrive. */
    static void settle() {
        // A fixed 500 ms of wall time with the looper running; slower answers are not awaited.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The SMS the stand-in sent to the phone (its inbox path), as the user reads it. */
    static String sms(String phone) {
        // Empty until the server has sent a code, so callers poll until it is not empty.
        return get("https://game-pub.example/stand-in/account/sms?phone=" + phone);
    }

    static String get(String url) {
        return SdkDriver.get(url);
    }
}
