/*
 * Finishes auto-login with a session that already exists, unless cancelled is already set. It
 * claims the flag and logs the success events: the pub event for account type 0, and for guests
 * the guest event plus the stat user id.
 */
package com.baidu.platformsdk.account;

import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.AnalyticsTracker;

public final class LoginSuccessTask implements Runnable {
  final AutoLoginController controller;
  final UserSession session;

  public LoginSuccessTask(AutoLoginController controller, UserSession session) {
    this.controller = controller;
    this.session = session;
  }

  @Override
  public void run() {
    if (this.controller.cancelled) {
      return;
    }
    this.controller.cancelled = true;

    AnalyticsTracker.getInstance(this.controller.host.activity).trackEvent("autologin_success");
    if (this.session.accountInfo.type == 0) {
      AnalyticsTracker.getInstance(this.controller.host.activity).trackEvent("autologin_pub_success");
    }
    if (this.session.isGuest) {
      AnalyticsTracker.getInstance(this.controller.host.activity).trackEvent("autologin_guest_success");
      StatService.setUserId(this.controller.host.activity, this.session.accountInfo.uid);
    }
    // The protocol keep-alive starts for this session before the page finishes with code 0 and an
    // empty message.
    ProtocolContext.getInstance().startKeepAlive(this.controller.host.activity, this.session);

    this.controller.finishWithResult(0, "");
  }
}
