/*
 * Change-account button handler. Setting titleShow to "0" makes loginWithStoredAccount push an
 * AccountLoginPage. Setting cancelled stops a pending AutoLoginTask. tryAutoLogin may then also
 * push UsernameLoginView.
 */
package com.baidu.platformsdk.account;

import android.view.View;

import com.baidu.platformsdk.protocol.SwitchConfig;

public final class ChangeAccountListener implements View.OnClickListener {
  final AutoLoginController controller;

  public ChangeAccountListener(AutoLoginController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    SwitchConfig.SingletonHolder.INSTANCE.titleShow = "0";
    controller.loginWithStoredAccount();
    this.controller.cancelled = true;
    this.controller.tryAutoLogin();
  }
}
