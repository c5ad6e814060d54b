/*
 * Runs off the UI thread to fetch support contact data for the game's app id. It does an HTTP GET
 * and parses the reply as JSON. When the data object holds the key ordinary_qq, it posts that
 * value into the help dialog's text view on the UI thread.
 */
package com.baidu.platformsdk.account;

import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.login.dialog.HttpUtil;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class FetchQqInfoTask implements Runnable {
    final AccountLoginPage page;
    final BDGameSDKSetting setting;
    final TextView qqNumberView;

    FetchQqInfoTask(AccountLoginPage page, BDGameSDKSetting setting, final TextView qqNumberView) {
        this.page = page;
        this.setting = setting;
        this.qqNumberView = qqNumberView;
    }

    @Override
    public void run() {
        String url = "https://support-api.example/union/getQQInfo?appid=" + setting.getAppID();
        // A null parse result skips all UI work, so the view keeps its initial text.
        final JSONObject data = JsonUtil.parseJson(HttpUtil.httpGet(url));
        if (null != data) {
            JSONObject subData = null;
            try {
                subData = data.getJSONObject("data");
                final String ordinaryQQ = subData.getString("ordinary_qq");
                // The value is discarded, but getString throws when vip_qq is missing, which skips
                // the text update.
                subData.getString("vip_qq");
                // Views may only be changed on the UI thread, hence the post.
                page.host.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qqNumberView.setText(ordinaryQQ);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
