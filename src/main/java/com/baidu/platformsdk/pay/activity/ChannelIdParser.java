/*
 * Parses a JSON array string at construction and keeps the non-empty "PayChannelId" value of each
 * element, in array order, in channelIds. channelIds stays null when the source is empty or is not
 * a valid JSON array.
 */
package com.baidu.platformsdk.pay.activity;

import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付活动支持的支付方式列表.
 */
public final class ChannelIdParser {

    public List<String> channelIds;

    public ChannelIdParser(String source) {
        parseChannelIds(source);
    }

    private void parseChannelIds(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        try {
            // Malformed text throws here, before channelIds is created, so in that case the field
            // remains null rather than an empty list.
            JSONArray array = new JSONArray(source);
            if (JSONObject.NULL.equals(array)) {
                return;
            }
            channelIds = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject channelItem = array.optJSONObject(i);
                String channelId = JsonUtil.getString(channelItem, "PayChannelId");
                if (!TextUtils.isEmpty(channelId)) {
                    channelIds.add(channelId);                    
                }
            }
        } catch (JSONException e) {
        }
    }
    
}
