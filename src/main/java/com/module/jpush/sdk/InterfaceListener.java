package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;

/**
 * What the host calls on a module of this library: GamePush (push) and PhoneLoginAuth (one-tap phone login) each
 * do their part and leave the other methods empty.
 */
public interface InterfaceListener {

    void initApplication(Application application);

    void init(Context context, JGVerifyListener listener);

    void login(Context context, String userPrivateUrl, String appPrivateUrl, JGVerifyListener listener);

    void addTagsAndAlias(Context context, String mtoken, String channel);
}
