/*
 * Initialization callback: success delivers a string map, failure delivers an error message.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * 初始化回调结果接口
 *
 */

public interface initListener {
    public void initSuc(Map<String, String> inner);
    public void initFailed(String erroMsg);
}
