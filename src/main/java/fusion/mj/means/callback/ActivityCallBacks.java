package fusion.mj.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each activity lifecycle event out to every added ActivityCallback, in the order added.
 */
public class ActivityCallBacks implements ActivityCallback {

    /**
     * Adding a callback while an event is being dispatched throws ConcurrentModificationException.
     * Add all callbacks before events start.
     */
    private final List<ActivityCallback> callbacks = new ArrayList<>();

    public void addActivityCallBack(ActivityCallback callback) {
        // A callback added twice gets every event twice. A null is accepted here but fails at the
        // next event.
        callbacks.add(callback);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // A callback that throws stops the ones after it from getting the event.
        for (ActivityCallback c : callbacks) c.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity context) {
        for (ActivityCallback c : callbacks) c.onBackPressed(context);
    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
        for (ActivityCallback c : callbacks) c.onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onStart(Activity context) {
        for (ActivityCallback c : callbacks) c.onStart(context);
    }

    @Override
    public void onPause(Activity context) {
        for (ActivityCallback c : callbacks) c.onPause(context);
    }

    @Override
    public void onResume(Activity context) {
        for (ActivityCallback c : callbacks) c.onResume(context);
    }

    @Override
    public void onStop(Activity context) {
        for (ActivityCallback c : callbacks) c.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        for (ActivityCallback c : callbacks) c.onDestroy(context);
    }

    @Override
    public void onRestart(Activity context) {
        for (ActivityCallback c : callbacks) c.onRestart(context);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        for (ActivityCallback c : callbacks) c.onNewIntent(context, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // The same arrays go to every callback, so one that changes them affects those after it.
        for (ActivityCallback c : callbacks) c.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
        for (ActivityCallback c : callbacks) c.onWindowFocusChanged(context, hasFocus);
    }
}
