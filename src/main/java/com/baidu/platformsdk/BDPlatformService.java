package com.baidu.platformsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;
import com.baidu.platformsdk.protocol.KeepAliveScheduler;
import com.baidu.platformsdk.protocol.OnlineTimeRequest;

/**
 * Target of the keep-alive alarm: each tick sends the heartbeat (OnlineTime, action 15) for the
 * logged-in user on a worker thread and arms the next tick.
 */
public class BDPlatformService extends Service {
    static final String ACTION_TICK = "com.baidu.platformsdk.BDPlatformService.tick";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or any other action only returns.
        if (intent != null && ACTION_TICK.equals(intent.getAction())) {
            final String token = LoginManager.InstanceHolder.instance.getAccessToken();
            // Without a token no heartbeat is sent, but the next tick is still armed.
            if (!TextUtils.isEmpty(token)) {
                // The request runs on a pool thread, off the main thread that calls
                // onStartCommand; the token is read once, before submitting.
                HttpRequestExecutor.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestExecutor.create().executeRequest(OnlineTimeRequest.create(BDPlatformService.this, token), null);
                    }
                });
            }
            KeepAliveScheduler.scheduleKeepAlive(this);
        }
        // A killed service is not restarted with a null intent; it waits for the next alarm.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
