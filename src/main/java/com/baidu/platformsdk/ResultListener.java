package com.baidu.platformsdk;

/** Told of a request that timed out: its action and URL. */
public interface ResultListener {
    void onResult(int type, String url);
}
