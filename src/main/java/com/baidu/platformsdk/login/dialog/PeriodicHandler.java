/*
 * Calls onTick about once a second on the handler's looper, passing a counter that rises by one on
 * each tick. The target is held only weakly, so the ticking does not keep it alive, and once the
 * target has been collected, nothing more happens. start queues the first message, each handled
 * message queues a copy of itself with the counter raised, and stop removes the queued message and
 * calls onStop.
 */
package com.baidu.platformsdk.login.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class PeriodicHandler<T> extends Handler {
    private long intervalMs = 1000;
    public boolean running;
    private int tickCount = 0;
    protected WeakReference<T> targetRef;

    protected abstract void onStop(T t);

    protected abstract void onTick(T t, int i);

    public PeriodicHandler(T target) {
        this.targetRef = new WeakReference<>(target);
    }

    /**
     * The first tick arrives after one interval, not right away, and counts from tickCount (0).
     */
    public final void start() {
        if (this.targetRef.get() == null) {
            return;
        }
        this.running = true;
        Message msg = obtainMessage();
        msg.what = 0;
        msg.arg1 = this.tickCount;
        sendMessageDelayed(msg, this.intervalMs);
    }

    public final void stop() {
        // running is cleared first, so a message already being handled does not queue another.
        this.running = false;
        removeMessages(0);
        T target = this.targetRef.get();
        if (target == null) {
            return;
        }
        onStop(target);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = this.targetRef.get();
        if (target == null) {
            return;
        }
        if (this.running) {
            onTick(target, msg.arg1);
            // The count is raised on the old message before copyFrom, so the ticks read 0, 1, 2
            // and so on.
            msg.arg1++;
            Message newMsg = obtainMessage();
            newMsg.copyFrom(msg);
            sendMessageDelayed(newMsg, this.intervalMs);
        }
    }
}
