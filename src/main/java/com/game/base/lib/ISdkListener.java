package com.game.base.lib;

/** The results the SDK hands back to the game. */
public interface ISdkListener {

    void initSuc(String s);

    void initFailed(String s);

    void onLoginSuc(String s);

    void onLoginFailed(String s);

    /**
     * showDialog is passed on as the SDK gives it.
     */
    void onLogout(boolean showDialog);

    void onPaySuc(String s);

    void onPayFail(String s);

    void onExit();

    void onResult(int code, String s);
}
