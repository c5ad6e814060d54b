/*
 * Callback that ignores every result; uploadData uses it because the upload's answer is not
 * needed.
 */
package com.baidu.platform;

import com.baidu.platformsdk.ICallback;

final class EmptyCallback implements ICallback {
    final SdkManager sdk;
    
    EmptyCallback(SdkManager sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onCallback(int resultCode, String resultDesc, Object extras) {}
}
