/*
 * Holds an activity-config loader and writes the prior-channel switch, set by
 * PriorChannelCallback, into the "bdp_pref" preferences file under the key "isOpenPriorChannel".
 */
package com.baidu.platformsdk.pay.marquee;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.pay.activity.ActivityConfigLoader;

public final class PriorChannelStore
{
    public ActivityConfigLoader channelConfig = new ActivityConfigLoader();

    static void setPriorChannelOpen(Context context, boolean open)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isOpenPriorChannel", open);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }
}
