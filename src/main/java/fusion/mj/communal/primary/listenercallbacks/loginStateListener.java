/*
 * Login state callback: success passes info plus an IverifyListener, failure passes an error
 * message, and logout passes a flag.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * 用户登陆状态回调
 *
 */
public interface loginStateListener {
    public void onLoginSuc(Map<String, String> info, IverifyListener verify);
    public void onLoginFailed(String erroMsg);
    public void onLogout(boolean isCallBackToken);
}
