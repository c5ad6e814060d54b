/*
 * Handles the answer to the operate request. It stores the returned announcement for the float
 * view, loads notices and posts ContainerStarter one second later. It then passes the session id
 * to the init listener, if one is set.
 */
package com.baidu.platform;

import android.os.Handler;

import com.baidu.platform.data.DataCenter;
import com.baidu.platform.data.SessionData;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.model.AnnounceInfo;
import com.baidu.platform.notice.NoticeManager;
import com.baidu.platformsdk.ICallback;

final class SdkInitCallback implements ICallback {
    final SdkManager sdk;
    
    SdkInitCallback(final SdkManager sdk) {
        this.sdk = sdk;
    }
    
    @Override
    public void onCallback(int resultCode, String resultDesc, Object extras) {
        // extras must be an AnnounceInfo or null; any other type throws ClassCastException here.
        FloatView.sharedInfo = (AnnounceInfo) extras;
        NoticeManager.load();
        // new Handler() binds to the calling thread's Looper, so this callback must run on a
        // thread that has one.
        new Handler().postDelayed(new ContainerStarter(sdk), 1000);
        DataCenter.getInstance();
		String str = SessionData.getSessionId();
		if (sdk.callback != null)
			sdk.callback.onResult(str);
    }
}
