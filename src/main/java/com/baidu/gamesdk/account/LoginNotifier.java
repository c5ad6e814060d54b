package com.baidu.gamesdk.account;

import android.app.Activity;
import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platform.SdkManager;
import com.baidu.platform.floatview.FloatView;

/**
 * After a platform login: the float view and the operate request start, then the game's response
 * gets 0.
 */
final class LoginNotifier {

    private LoginNotifier() {
    }

    static void dispatchLoginSuccess(Context context, IResponse<Void> response) {
        // The state is refreshed before the game hears 0, so the float view already exists when
        // the response runs.
        refreshLoginState(context);
        if (response != null) {
            response.onResponse(0, "", null);
        }
    }

    static void refreshLoginState(Context context) {
        SdkManager manager = SdkManager.getInstance();
        // Only an activity replaces the stored context. Otherwise the previous one stays.
        if (context instanceof Activity) {
            manager.context = context;
        }
        // At most one float view is made, and only on an activity context.
        if (manager.currentPage == null && manager.context instanceof Activity) {
            manager.currentPage = new FloatView(manager.context);
        }
        manager.requestOperate(context, BDGameSDK.getLoginAccessToken());
    }
}
