/*
 * Handles the outcome of one passport's auto-login request once DelayedCallback's one-second floor
 * has passed. Code 0 logs success events and finishes the controller. Code 95 shows the
 * forbidden-account dialog and opens the stored-account page on dismiss. Code 80030 shows a
 * confirm dialog whose two buttons both lead to that page, one after opening a contact link. Any
 * other code retries through the controller and shows a toast.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.login.dialog.AccountForbiddenDialog;
import com.baidu.platformsdk.login.dialog.DismissCallback;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.ResourceLookup;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;

public final class AutoLoginResultCallback extends AutoLoginController.DelayedCallback {
  final AutoLoginController controller;
  final Passport passport;

  public AutoLoginResultCallback(AutoLoginController controller, Passport passport) {
    // Qualified super call, because DelayedCallback is an inner class that needs an enclosing
    // controller instance.
    controller.super();
    this.controller = controller;
    this.passport = passport;
  }

  @Override
  protected final void onResult(int code, String message, Object data) {
    if (code == 0) {
      AnalyticsTracker.getInstance(this.controller.host.activity).trackEvent("autologin_success");
      // Type 0 is the Baidu account, the "pub" login, as in LoginSuccessTask.
      if (this.passport.credentials.type == 0) {
        AnalyticsTracker.getInstance(this.controller.host.activity).trackEvent("autologin_pub_success");
      }
      if (this.passport.guest) {
        AnalyticsTracker.getInstance(this.controller.host.activity).trackEvent("autologin_guest_success");
        StatService.setUserId(this.controller.host.activity, this.passport.credentials.uid);
      }
      // When the request returns a UserSession, its account type is reported. Otherwise an empty
      // type is sent, under the same event name either way.
      if (data instanceof UserSession) {
        UserSession session = (UserSession)data;
        BDUnionSDK.getReporter().onLogin("autologin_guest_success", code == 0, session.accountType);
      } else {
        BDUnionSDK.getReporter().onLogin("autologin_guest_success", code == 0, "");
      }
      // The page finishes with the request's own code and message.
      this.controller.finishWithResult(code, message);
    } else if (code == 95) {
      AccountForbiddenDialog.showAccountForbidden(this.controller.host.activity, message, new DismissCallback() {
        @Override
        public void onDismiss() {
          AutoLoginResultCallback.this.controller.loginWithStoredAccount();
        }
      });
    } else if (code == 80030) {
      final AutoLoginController autoLogin = this.controller;
      final Context context = autoLogin.host.activity;
      final String name = this.passport.name;
      final ConfirmDialog dialog = new ConfirmDialog(context);
      // The passport name fills the placeholder of the forbidden-account string.
      String text = context.getString(ResourceUtil.getResourceId(context, "bdp_account_forbidden", "string"), new Object[] { name });
      dialog.setContent(text);
      dialog.setButtonA(ResourceLookup.getString(context, "bdp_account_forbidden_cancle"), new View.OnClickListener() {
        @Override
        public void onClick(View button) {
          dialog.dismiss();
          autoLogin.loginWithStoredAccount();
        }
      });
      dialog.setButtonB(ResourceLookup.getString(context, "bdp_account_forbidden_connect"), new View.OnClickListener() {
        @Override
        public void onClick(View button) {
          dialog.dismiss();

          // An ACTION_VIEW intent for the contact URL is opened from the host activity. Then the
          // stored-account page is pushed.
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          Uri uri = Uri.parse("https://support.example/contact");
          intent.setData(uri);
          context.startActivity(intent);
          autoLogin.loginWithStoredAccount();
          dialog.dismiss();
        }
      });

      dialog.show();
    } else {
      // The retry starts before the toast. A null or empty message falls back to the default
      // auto-login failure string.
      this.controller.retryLogin();
      if (TextUtils.isEmpty(message)) {
        ToastUtil.show(this.controller.getContext(), ResourceUtil.getResourceId(this.controller.getContext(), "bdp_account_autologin_fail", "string"));
      } else {
        ToastUtil.show(this.controller.getContext(), message);
      }
    }
  }
}
