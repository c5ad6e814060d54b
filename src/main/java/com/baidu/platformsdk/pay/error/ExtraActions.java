/*
 * Collects up to four pieces of payment action data, lets a later instance overwrite its non-empty
 * fields, and turns the result into a JSON array string. Calling mergeFrom before toString means
 * the newest non-empty values win. toString then emits one object for each non-empty string field
 * and appends extraActions unchanged.
 */
package com.baidu.platformsdk.pay.error;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExtraActions {
    private String actionInfo;
    public String promoInfo;
    public String voucherInfo;
    public JSONObject extraActions;

    /**
     * Copies only non-empty strings and a non-null JSON object, so empty values in action never
     * clear existing ones. A null action leaves this unchanged, and the method returns this for
     * chaining.
     */
    public final ExtraActions mergeFrom(ExtraActions action) {
        if (null == action)
            return this;
        if (!TextUtils.isEmpty(action.actionInfo))
            actionInfo = action.actionInfo;
        if (!TextUtils.isEmpty(action.promoInfo))
            promoInfo = action.promoInfo;
        if (!TextUtils.isEmpty(action.voucherInfo))
            voucherInfo = action.voucherInfo;
        if (null != action.extraActions)
            extraActions = action.extraActions;
        return this;
    }

    /**
     * Output order is actionInfo (type "1"), then promoInfo and voucherInfo (both type "2"), then
     * extraActions. For example, a promoInfo of "p" alone gives
     * [{"ActionType":"2","ActionInfo":"p"}]. With nothing set, the result is an empty string
     * rather than "[]".
     */
    @Override
    public final String toString() {
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(actionInfo)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ActionType", "1");
                jsonObject.put("ActionInfo", actionInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        if (!TextUtils.isEmpty(promoInfo)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ActionType", "2");
                jsonObject.put("ActionInfo", promoInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        if (!TextUtils.isEmpty(voucherInfo)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ActionType", "2");
                jsonObject.put("ActionInfo", voucherInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        if (null != extraActions)
            jsonArray.put(extraActions);

        if (jsonArray.length() > 0) {
            return jsonArray.toString();
        } else {
            return "";
        }
    }
}
