package com.game.base.lib;

/** The player's real-name state. */
public interface IdentifyCallback {

    void onGetRealNameResult(boolean result, int retCode);
}
