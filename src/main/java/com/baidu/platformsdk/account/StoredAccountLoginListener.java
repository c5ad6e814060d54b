/*
 * Used when no stored passport is found. Setting titleShow to "0" makes loginWithStoredAccount
 * push an AccountLoginPage, and setting cancelled afterwards stops the dots animation and any
 * pending login task.
 */
package com.baidu.platformsdk.account;

import android.view.View;

import com.baidu.platformsdk.protocol.SwitchConfig;

public final class StoredAccountLoginListener implements View.OnClickListener {
  final AutoLoginController controller;

  public StoredAccountLoginListener(AutoLoginController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    SwitchConfig.SingletonHolder.INSTANCE.titleShow = "0";
    this.controller.loginWithStoredAccount();
    this.controller.cancelled = true;
  }
}
