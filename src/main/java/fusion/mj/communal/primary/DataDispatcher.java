/*
 * Reports role events to the server. sendData builds a parameter map from the role data plus the
 * user id, then posts it to a role endpoint chosen by the event code. Codes 2, 3 and 4 map to the
 * role add, login and level paths. Any other code builds the map but sends nothing.
 */
package fusion.mj.communal.primary;

import android.text.TextUtils;

import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataDispatcher {
    public static void sendData(CommonInterface commonInterface, FusionUserExtraData data, String userId, int event) {
        Map<String, String> params = getBaseParam(data);
        params.put("user_id", userId);

        switch (event){
            // 创建角色
            case 2:
                PolymerApiUtil.postNafDataApi(commonInterface, PolymerUrls.getInstance().getUrl(3, "role", "add"), params);
                break;
            // 进入游戏
            case 3:
                PolymerApiUtil.postNafDataApi(commonInterface, PolymerUrls.getInstance().getUrl(3, "role", "login"), params);
                break;
            // 角色升级
            case 4:
                PolymerApiUtil.postNafDataApi(commonInterface, PolymerUrls.getInstance().getUrl(3, "role", "level"), params);
                break;
        }
    }

    /**
     * Numeric fields become strings by concatenation with an empty string, so a level of 0 is sent
     * as "0". String getters are stored as returned, and a null is kept in the map.
     */
    private static Map<String, String> getBaseParam(FusionUserExtraData data){
        Map<String, String> params = new HashMap<>();
        //role_id：角色id
        params.put("role_id", data.getRoleId());
        //role_name：角色名称
        params.put("role_name", data.getRoleName());
        //role_level：角色当前等级
        params.put("role_level", data.getRoleLevel()+"");
        //server_id:服务器ID
        params.put("server_id", data.getServerId()+"");
        //server_name：服务器名称
        params.put("server_name", data.getServerName());
        //vip_level：vip等级
        params.put("vip_level", data.getVip()+"");
        //balance：代币数量（游戏币/钻石）
        params.put("balance", data.getRemainCoinNum()+"");
        //guild_name：工会名称
        params.put("guild_name", data.getPartyName());
        //guild_id：公会id
        params.put("guild_id", data.getPartyId()+"");
        //fighting：角色当前战力
        params.put("fighting", data.getPower()+"");

        // The caller's spare map is changed in place. A non-empty transformLevel is copied to
        // transform_level with both keys kept, then the whole map is serialized. Example:
        // {transformLevel=5} is sent as JSON holding both keys set to 5. With a null spare, no
        // spare parameter is sent.
        HashMap<String, String> spare = data.getSpare();
        if(spare != null){
            if (!TextUtils.isEmpty(spare.get("transformLevel"))) {
                spare.put("transform_level", spare.get("transformLevel"));
            }
            //spare：序列化后的json字符串:{"transform_level":"0"}
            params.put("spare", new JSONObject(spare).toString());
        }
        //fighting：角色当前战力
        params.put("fighting", data.getPower()+"");

        return params;
    }
}
