/*
 * Called with a server login result; the implementer returns string key-value pairs taken from it.
 */
package fusion.mj.communal.primary.listenercallbacks;

import fusion.mj.communal.bean.ServerLoginResult;

import java.util.Map;

/**
 * 用户登陆成功后验证用户接口
 *
 */
public interface IverifyListener {
    public Map<String, String> onVerifySuccess(ServerLoginResult data);
}
