/*
 * One-shot start step meant for DelayedAction.runOnce. It marks the manager started with state 1
 * and ready, touches the DataCenter singleton, and reports the session's start parameters to
 * StatReporter.
 */
package com.baidu.platform;

import android.content.Context;

import com.baidu.platform.data.DataCenter;
import com.baidu.platform.data.SessionData;

final class SdkStartAction extends DelayedAction {
    final SdkManager manager;
    final Context context;
    
    SdkStartAction(final SdkManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
    
    @Override
    protected void run() {
        manager.state = 1;
        manager.ready = true;
        System.currentTimeMillis();
        DataCenter.getInstance();
        StatReporter.report(SessionData.getStartParams());
    }
}
