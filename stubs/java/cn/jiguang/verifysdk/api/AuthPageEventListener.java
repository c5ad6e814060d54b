package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the one-tap login SDK's authorisation-page event listener
 * (cn.jiguang.verifysdk.api.AuthPageEventListener). The stand-in opens no page, so it never fires.
 */
public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
