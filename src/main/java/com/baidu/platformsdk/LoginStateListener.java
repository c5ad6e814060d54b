package com.baidu.platformsdk;

import android.content.Context;

/** Told when the platform finds the login session no longer valid. */
public interface LoginStateListener {
    void onLoginStateInvalid(Context context);
}
