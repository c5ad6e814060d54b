package com.baidu.platformsdk.update;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.AppInfo;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the platform whether a newer game package exists for this version. Its action number, 24,
 * is the one after GetConfig (23) on the same URL.
 */
public final class GameUpdateRequest extends BaseRequest<GameUpdateModel> {

    private GameUpdateRequest(Context context, String path, ProtocolContext pc) {
        super(context, path, pc);
    }

    public static GameUpdateRequest create(Context context) {
        GameUpdateRequest req = new GameUpdateRequest(context, SdkConfig.unionUrl, ProtocolContext.getInstance());
        req.setEncryptType(4);
        req.action = 24;
        return req;
    }

    /**
     * Reads SdkConfig.unionUrl per call; a null or empty URL falls back to the base path.
     */
    @Override
    protected final String resolvePath() {
        if (!TextUtils.isEmpty(SdkConfig.unionUrl)) {
            return SdkConfig.unionUrl;
        }
        return super.resolvePath();
    }

    @Override
    protected final JSONObject buildExtraParams(ProtocolContext pc) throws JSONException {
        JSONObject obj = new JSONObject();
        // The version of the running app, read from this request's context.
        obj.put("AppVersionName", AppInfo.getVersionName(this.context));
        obj.put("AppVersionCode", AppInfo.getVersionCode(this.context));
        return obj;
    }

    @Override
    protected final boolean handleResultCode(ProtocolContext pc, int resultCode, Pair<String, GameUpdateModel> callerData,
                                             JSONObject response) {
        // The base handler runs for every code, but its return value is ignored; this method
        // always returns true.
        super.handleResultCode(pc, resultCode, callerData, response);
        if (resultCode == 0) {
            String url = JsonUtil.getString(response, "UpdateUrl");
            // Without an UpdateUrl no model is made. The result is still marked "ok", so success
            // with a null second means no update is offered.
            if (!TextUtils.isEmpty(url)) {
                GameUpdateModel model = new GameUpdateModel();
                model.url = url;
                Number size = JsonUtil.getNumber(response, "ApkSize");
                // A missing or non-numeric ApkSize gives 0.
                model.apkSize = size == null ? 0 : size.doubleValue();
                // Any other value, or none, means the update is not forced.
                model.force = "1".equals(JsonUtil.getString(response, "ForceUpdate"));
                callerData.second = model;
            }
            callerData.first = "ok";
        }
        return true;
    }
}
