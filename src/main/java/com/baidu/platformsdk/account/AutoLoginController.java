/*
 * Runs the automatic-login page. It shows a logging-in view, looks up a stored passport and, one
 * second later, starts a login request whose result reaches AutoLoginResultCallback through
 * DelayedCallback. The public cancelled flag is shared with the task and listener classes:
 * whichever of AutoLoginTask, LoginSuccessTask or a button listener sets it first claims the
 * login, and the others and the dots animation stop when they see it. onDestroy releases pending
 * SSO sessions and cancels the request held in pendingTask.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.protocol.SwitchConfig;
import com.baidu.platformsdk.task.RequestExecutor;
import com.baidu.platformsdk.task.UserTasks;

/**
 * 自动登录控制
 */
public final class AutoLoginController extends BasePage {

  /**
   * Read by the dots thread as well as by the main-thread tasks, so setting it ends the animation
   * loop at its next step.
   */
  public boolean cancelled = false;
  /**
   * Only read in retryLogin, where true selects a guest login instead of the stored-account page.
   */
  public boolean loginPending = false;

  @Override
  public final View createView(final Activity activity) {
    this.context = activity;
    // Layout and ids are found by name through ResourceUtil, so these names must exist in the host
    // app's resources. The layout is inflated with no parent.
    View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "bdp_view_controller_account_login_auto", "layout"), null);
    accountLayout = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(activity, "lin_account", "id"));
    loginTypeText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "txt_login_type", "id"));
    accountText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "txt_account", "id"));
    nowLoggingText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "txt_now_logining", "id"));
    // This lookup uses host.activity, while the other lookups use the activity passed in.
    loginDotsText = (TextView) view.findViewById(ResourceUtil.getResourceId(host.activity, "txt_now_logining_point", "id"));
    changeAccountButton = view.findViewById(ResourceUtil.getResourceId(activity, "btn_change_account", "id"));
    autoLoginBody = view.findViewById(ResourceUtil.getResourceId(activity, "auto_login_body", "id"));
    return view;
  }

  @Override
  public final void onViewCreated(Activity activity, View view) {
    changeAccountButton.setOnClickListener(new ChangeAccountListener(this));
    // A session already held finishes at once; otherwise the stored account is read and logged in
    // with, or, when there is none, the login page opens.
    UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
    if (session != null) {
      // Posting means LoginSuccessTask runs on a later main-loop turn, after onViewCreated
      // returns. It still checks cancelled first.
      new Handler(Looper.getMainLooper()).post(new LoginSuccessTask(this, session));
      return;
    }
    showLoggingIn();
    startDotsAnimation();
    // The callback thread is not assumed, so every view change below is posted to the main looper.
    UserTasks.queryUserInfo(activity, new ICallback<Passport>() {
      @Override
      public void onCallback(int code, String message, final Passport passport) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            // The listener sets cancelled, which stops the dots. The button is passed only as the
            // clicked view.
            if (passport == null) {
              new StoredAccountLoginListener(AutoLoginController.this).onClick(changeAccountButton);
              return;
            }
            accountText.setText(passport.name);
            // The change-account button can stop the login during the first second.
            new Handler(Looper.getMainLooper()).postDelayed(new AutoLoginTask(AutoLoginController.this, passport,
                new AutoLoginResultCallback(AutoLoginController.this, passport)), 1000);
          }
        });
      }
    });
  }

  // Cycles the trailing dots every 200 ms until cancelled or 100 steps have passed.
  public void startDotsAnimation() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // Step i shows dots[i % 4]. For example, step 5 shows ".", and 100 steps of 200 ms cap
          // the animation at about 20 seconds.
          String[] dots = new String[]{"", ".", "..", "..."};
          for (int i = 0; i < 100 && !AutoLoginController.this.cancelled; i++) {
            final String dotsItem = dots[i % 4];
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                loginDotsText.setText(dotsItem);
              }
            });
            Thread.sleep(200);
          }
        } catch (Exception e) {
          // An interrupted sleep lands here and ends the loop.
          e.printStackTrace();
        }
      }
    }).start();
  }

  public void showLoggingIn() {
    autoLoginBody.setVisibility(View.VISIBLE);
    changeAccountButton.setVisibility(View.VISIBLE);
    accountLayout.setVisibility(View.VISIBLE);
    // setText is given a resource id, so the text is looked up as a string resource.
    nowLoggingText.setText(ResourceUtil.getResourceId(getContext(), "bdp_account_autologin_now_logining", "string"));
  }

  /**
   * Called by AutoLoginResultCallback on an unhandled failure code. In the guest branch, the page
   * still finishes with code 0 after 600 ms, and the passport-login string is the message.
   */
  public void retryLogin() {
    if (loginPending) {
      GuestLoginHelper.loginAsGuest(getContext());
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          finishWithResult(0, getContext().getString(ResourceUtil.getResourceId(getContext(), "bdp_passport_login", "string")));
        }
      }, 600);
    } else {
      loginWithStoredAccount();
    }
  }

  final void loginWithStoredAccount() {
    // The username comes from the shared SwitchConfig value. Both button listeners set it to "0"
    // just before calling here.
    final String username = SwitchConfig.SingletonHolder.INSTANCE.titleShow;
    // Null or empty means no page is pushed and nothing else happens.
    if (!TextUtils.isEmpty(username)) {
      pushController(new AccountLoginPage(this.host, username), null);
    }
  }

  public void tryAutoLogin() {
    // A missing login_type reads as "", so only a stored value of "account" opens
    // UsernameLoginView.
    SharedPreferences shared = this.host.activity.getSharedPreferences("login_isfirst_PrivacyAgree", Context.MODE_PRIVATE);
    String result = shared.getString("login_type", "");
    if (result.equals("account")) {
      pushController(new UsernameLoginView(this.host), null);
    }
  }

  public LinearLayout accountLayout;
  public TextView loginTypeText;
  public TextView accountText;
  public TextView nowLoggingText;
  private TextView loginDotsText;
  public View changeAccountButton;
  public View autoLoginBody;

  private Context context;
  private PendingSessions pendingCallbacks;
  /**
   * Set by AutoLoginTask when the request starts, and cancelled in onDestroy.
   */
  RequestExecutor pendingTask;

  @Override
  public void onDestroy() {
    super.onDestroy();
    PendingSessions pending = this.pendingCallbacks;
    if (pending != null) {
      // Each session is marked released before release() is called. Clearing the list and nulling
      // the field make a second onDestroy skip this block.
      pending.released = true;
      for (int i = 0; i < pending.sessions.size(); i++){
        SsoLoginSession session = pending.sessions.get(i);
        session.released = true;
        session.release();
      }
      pending.sessions.clear();
      this.pendingCallbacks = null;
    }
    RequestExecutor task = this.pendingTask;
    if (task != null) {
      task.cancel();
      this.pendingTask = null;
    }
  }

  public AutoLoginController(PageHost host) {
    super(host);
  }

  // Delivers the result no earlier than one second after this callback was created.
  public abstract class DelayedCallback {
    /**
     * Taken when the callback is built. onViewCreated builds it one second before AutoLoginTask
     * runs, so that second usually counts toward the floor.
     */
    private long createdTime = SystemClock.elapsedRealtime();

    public final void postResult(final int code, final String message, final Object data) {
      // A result arriving 400 ms after creation waits 600 ms. One arriving at 1300 ms gives -300
      // and is delivered at once.
      long diff = 1000 - (SystemClock.elapsedRealtime() - this.createdTime);
      if (diff > 0) {
        // new Handler() binds to the calling thread's looper, so a delayed result needs postResult
        // to be called on a looper thread.
        new Handler().postDelayed(new Runnable() {
          public void run() {
            DelayedCallback.this.onResult(code, message, data);
          }
        }, diff);
      } else {
        onResult(code, message, data);
      }
    }

    protected abstract void onResult(int code, String message, Object data);
  }
}
