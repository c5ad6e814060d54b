package fusion.mj.means.callback;

/**
 * The game's listener for the fusion layer: init, login, logout, pay and exit results.
 */
public interface FusionsdkListener {

    /**
     * Start's run waits for a log line that starts with initSuc or initFailed.
     */
    void initSuc(String s);

    void initFailed(String s);

    void onLoginSuc(String s);

    void onLoginFailed(String s);

    void onLogout(boolean b);

    void onPaySuc(String s);

    void onPayFail(String s);

    void onExit();

    void onResult(int i, String s);
}
