/*
 * Callback from the password dialog: the typed password, or the find-password link.
 */
package com.baidu.platformsdk.pay.channel.bean91;

public interface PasswordListener {
    void onPasswordEntered(String pwd);

    void onCancel();
}
