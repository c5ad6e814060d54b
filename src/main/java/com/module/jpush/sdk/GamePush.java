/*
 * Wraps the push service client. init turns on the client's debug mode and starts it, and
 * addTagsAndAlias labels this device so pushes can target it. The alias is a value stored under
 * the key "utma" in the app's preferences; that value is also added as a tag next to the token and
 * channel, and the channel is also registered as the push channel. initApplication and login do
 * nothing here.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valtato.monitor.sdk.utils.SpUtils;

import java.util.HashSet;
import java.util.Set;

public class GamePush implements InterfaceListener {

    private static final String TAG = "motitor_sdk";

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void init(Context context,JGVerifyListener listener) {
        Log.d(TAG, "GamePush init..");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }

    @Override
    public void login(Context context, String userPrivateUrl, String appPrivateUrl,JGVerifyListener listener) {

    }

    @Override
    public void addTagsAndAlias(Context context,String mtoken,String channel) {
        Log.d(TAG, "GamePush addTagsAndAlias.."+mtoken+","+channel);
        // Any exception from the preference read or the push calls is printed and swallowed, so
        // callers never see a failure.
        try{
            // ===============推送 监听运营===============
            // 以别名和标签 设置渠道号
            // 设置标签,添加标签
            Set<String> set = new HashSet<>();

            String utma = SpUtils.getStringValue(context,"utma");
            // With no stored value, no alias is set and the tag set holds only the token and the
            // channel.
            if (!TextUtils.isEmpty(utma)) {
                // 添加别名
                set.add(utma);
                // The integer arguments 1 and 0 are the push library's sequence numbers, which
                // come back in the receiver's alias and tag result callbacks.
                JPushInterface.setAlias(context,1, utma);
            }

            // Because this is a HashSet, a token equal to the channel or to the stored value is
            // kept only once.
            set.add(mtoken);
            set.add(channel);
            JPushInterface.setTags(context,0, set);
            // 设置自定义渠道
            JPushInterface.setChannel(context,channel);

        }catch (Exception e){ e.printStackTrace();}
    }

    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }
}
