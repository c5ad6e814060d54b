/*
 * Phone-number and verification-code login page. createView inflates the layout and binds every
 * view field, and onViewCreated then wires the listeners, so the two must run in that order. A
 * user types a phone number, which enables the send-code button. A successful send is recorded in
 * verifyStatus by SendCodeCallback. A login click then posts a JSON body through UserTasks, and
 * loginCallback handles the reply; when the reply asks for a captcha, captchaCallback resubmits
 * the same phone and code. The page also offers guest login, a privacy dialog, a help dialog
 * filled by a background fetch, and a switch to UsernameLoginView through the title.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.login.dialog.AccountForbiddenDialog;
import com.baidu.platformsdk.login.dialog.DismissCallback;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.PhoneNumberUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.utils.VerifyCodeCountdown;
import com.baidu.platformsdk.widget.swipecaptchaview.CaptchaDialog;

import org.json.JSONObject;

public final class AccountLoginPage extends BasePage {

    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearButton;//清除手机号输入的按钮
    private LinearLayout codeButtonLayout;
    private TextView codeTextView;
    private Button loginButton;
    private View guestButton;
    private View closeButton;
    private View titleView;
    private CheckBox privacyCheck;
    private ImageView helpButton;
    private TextView privacyText;

    /**
     * Hold the trimmed values read at the last login click; captchaCallback resubmits these, not
     * the current text of the inputs.
     */
    private String phone ;
    private String code ;
    
    /**
     * Read once in onViewCreated to choose the close button's visibility, then again on each close
     * click and each canGoBack call, so it must be set before the view is created for the
     * visibility choice to apply.
     */
    public boolean cancelable = true;
    boolean notDefaultMode ;
    //验证码发送成功后为 "0"
    String verifyStatus = "";


    /**
     * mode must be non-null; only the exact string "0" selects the default mode, and any other
     * value, such as "1", sets notDefaultMode.
     */
    public AccountLoginPage(PageHost host, String mode) {
        super(host);
        notDefaultMode = ! mode.equals("0") ;
    }
    /**
     * Self reference assigned in createView; loginCallback and captchaCallback both read it, so
     * neither may fire before createView has run.
     */
    private AccountLoginPage page;

    /**
     * Handles the reply to both the first login request and every captcha resubmission. Each
     * result code gets its own UI branch, and after the branch the union reporter is called for
     * every code, with success meaning resultCode 0.
     */
    private ICallback loginCallback = new ICallback<Object>() {
        @Override
        public void onCallback(int resultCode, String message, Object result) {

            page.hideLoading();
            if (resultCode == 0) {
                AnalyticsTracker.getInstance(page.host.activity).logEvent("login_success");
                AnalyticsTracker.getInstance(page.host.activity).logEvent("login_phone_verify_suc");
                page.finishWithResult(0, page.getContext().getString(ResourceUtil.getResourceId(page.getContext(),
                        "bdp_passport_login", "string")));

                //登录成功后，把isfirst设置为false
                SharedPreferences sp = host.activity.getSharedPreferences("login_isfirst_PrivacyAgree", Context.MODE_PRIVATE);
                // Clearing isfirst makes onViewCreated pre-select the privacy box on later visits;
                // login_type is written by a second, separate commit.
                sp.edit().putBoolean("isfirst", false).commit();
                sp.edit().putString("login_type","phone").commit();

            } else if (resultCode == 80001) {
                // On 80001 the server message is shown and only the code field is cleared, so the
                // phone and verifyStatus stay as they were.
                ToastUtil.show(page.getContext(), message);
                codeInput.setText("");
            } else if (resultCode == 95) {
                // On 95 the forbidden-account dialog shows the server message; its dismiss
                // callback does nothing, so the page stays open.
                AccountForbiddenDialog.showAccountForbidden(page.host.activity, message, new DismissCallback() {
                    @Override
                    public void onDismiss() {

                    }
                });
            } else if (resultCode == 80031) {
                ToastUtil.show(page.getContext(), message);
                if (result instanceof JSONObject) {
                    try {
                        CaptchaDialog dialog = new CaptchaDialog(host.activity);
                        // parseInt throws on a missing or non-numeric riskLevel; the catch below
                        // absorbs it and no captcha dialog appears.
                        int riskLevel = Integer.parseInt(JsonUtil.getStringValue((JSONObject) result, "riskLevel"));

                        dialog.imgUrl = JsonUtil.getStringValue((JSONObject) result, "riskVerifyimg");
                        dialog.callback = captchaCallback;
                        // The captcha opens only when an image URL came back and riskLevel is
                        // exactly 2; any other level leaves only the toast.
                        if (dialog.imgUrl != null && riskLevel == 2) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtil.show(page.getContext(), message);
            }

            // pendingSync on the returned session picks the register report over the login report;
            // a result that is not a UserSession is reported as a login with an empty account
            // type.
            if (result instanceof UserSession) {
                UserSession user = (UserSession)result;
                if (user.pendingSync) {
                    AnalyticsTracker.getInstance(page.host.activity).logEvent("register_phone_verify_suc");
                    BDUnionSDK.getReporter().onRegister("register_phone_verify_suc", (resultCode == 0), user.accountType);
                } else {
                    BDUnionSDK.getReporter().onLogin("login_phone_verify", (resultCode == 0), user.accountType);
                }
            } else {
                BDUnionSDK.getReporter().onLogin("login_phone_verify", (resultCode == 0), "");
            }
        }
    };

    /**
     * Builds the request JSON by hand, with JSONObject.quote adding the quotes and escapes, so
     * buildLoginBody("12345678901", "1234") yields {"mobileNo":"12345678901","code":"1234"}; the
     * login click and both captcha outcomes share this format.
     */
    static String buildLoginBody(String username, String password) {
        String body = "{\"mobileNo\":"
                + JSONObject.quote(username)
                + ",\"code\":"
                + JSONObject.quote(password)
                + "}";
        return body;
    }

    private void attachKeyboardHider(View view) {
        // Every view except text inputs gets the listener, containers included, so a tap on blank
        // space hides the keyboard while a tap in an input keeps it. setOnTouchListener replaces
        // any earlier touch listener on that view.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //通过窗口可见区域底部与DecorView高度之差判断键盘是否弹出
                    int viewH = host.activity.getWindow().getDecorView().getHeight();
                    Rect rect = new Rect();
                    host.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // Example: a decor view 1920 px tall whose visible frame ends at 1200 gives
                    // 720, read as the keyboard being shown; with no keyboard the two values match
                    // and the difference is 0.
                    int heightDifference = viewH - rect.bottom;
                    //如果大于0则说明弹出
                    if ((heightDifference) > 0) {
                        //收起键盘，并暂时禁用隐私协议文字的点击，防止误触
                        host.hideKeyboard();
                        // privacyText is disabled at once and re-enabled 1000 ms later, so the tap
                        // that closes the keyboard cannot also open the privacy dialog, which runs
                        // the same height test.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                privacyText.setEnabled(true);
                            }
                        }, 1000);
                        privacyText.setEnabled(false);
                    }
                    // Returning false lets the touch go on to the view's normal click handling.
                    return false;
                }
            });
        }
        // The recursion walks the tree as it stands at this call; views added later get no
        // listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); ++i) {
                attachKeyboardHider(((ViewGroup)view).getChildAt(i));
            }
        }
    }

    @Override
    public final View createView(final Activity activity) {
        page = this;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null root, so the layout is returned unattached for the host to place.
        View layout = inflater.inflate(ResourceUtil.getResourceId(activity, "bdp_view_select_account_login_new", "layout"), null);
        phoneInput = (EditText)layout.findViewById(ResourceUtil.getResourceId(activity, "login_by_phone_num", "id"));
        codeInput = (EditText)layout.findViewById(ResourceUtil.getResourceId(activity, "login_verification_num", "id"));
        clearButton = (ImageView)layout.findViewById(ResourceUtil.getResourceId(activity, "close", "id"));
        codeButtonLayout = (LinearLayout)layout.findViewById(ResourceUtil.getResourceId(activity, "login__verification_num_get", "id"));
        codeTextView = (TextView)layout.findViewById(ResourceUtil.getResourceId(activity, "verification_num", "id"));
        loginButton = (Button)layout.findViewById(ResourceUtil.getResourceId(activity, "btn_login_by_phone_num", "id"));
        guestButton = layout.findViewById(ResourceUtil.getResourceId(activity, "login_guest", "id"));
        closeButton = layout.findViewById(ResourceUtil.getResourceId(activity, "dialog_close", "id"));
        titleView = layout.findViewById(ResourceUtil.getResourceId(activity, "title", "id"));
        privacyCheck = (CheckBox) layout.findViewById(ResourceUtil.getResourceId(activity, "rb_privacy_agree", "id"));
        privacyText = (TextView) layout.findViewById(ResourceUtil.getResourceId(activity, "tv_privacy_agree", "id"));

        helpButton = (ImageView) layout.findViewById(ResourceUtil.getResourceId(activity, "login_help", "id"));
        // The clear button starts hidden; the phone watcher and the focus listener show it only
        // while the phone input is focused and non-empty.
        clearButton.setVisibility(View.INVISIBLE);
        AnalyticsTracker.getInstance(host.activity).logEvent("start_login");
        return layout;
    }

    @Override
    public final void onViewCreated(final Activity activity, View layout) {

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (phoneInput.isFocused()
                        && editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                String number = phoneInput.getText().toString().trim();
                // The length test uses the raw text, while validation uses the trimmed text. At
                // exactly 11 characters a valid number turns the send-code button blue and enables
                // it, and an invalid one only shows a toast and leaves the button as it was. Any
                // other length, such as 10, resets the button to grey, disabled and its initial
                // label.
                if (editable.length() == 11) {
                    boolean valid = PhoneNumberUtil.isValidPhoneNumber(number);
                    if (valid) {
                        codeTextView.setTextColor(Color.rgb(51,136,255));
                        codeButtonLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "bdp_bg_round_verification_a_correct", "drawable"));
                        codeButtonLayout.setEnabled(true);
                    } else {
                        Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    codeTextView.setTextColor(Color.rgb(191,191,191));
                    codeTextView.setText("获取验证码");
                    codeButtonLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "bdp_bg_round_verification_a", "drawable"));
                    codeButtonLayout.setEnabled(false);
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b
                        && phoneInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Any editor action only hides the keyboard, and returning true consumes the action.
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                host.hideKeyboard();
                return true;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                phoneInput.setText("");
            }
        });

        codeButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String phone = phoneInput.getText().toString().trim();
                // The local phone shadows the field of the same name, so a send does not change
                // what captchaCallback resubmits; when the number fails the same length and
                // validity check as the watcher, the click does nothing.
                if (phone.length() != 11 || !PhoneNumberUtil.isValidPhoneNumber(phone)) {

                } else {
                    // The countdown is started before the send request is issued; only
                    // SendCodeCallback records a successful send, in verifyStatus.
                    VerifyCodeCountdown timer = new VerifyCodeCountdown(codeTextView,codeButtonLayout);
                    timer.start();
                    UserTasks.reportEvent(activity, phone, String.valueOf(2), new SendCodeCallback(AccountLoginPage.this, activity));
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Login is enabled only while the code input has focus and holds exactly 4
                // characters; typing a fifth character disables it again.
                if (codeInput.isFocused() && editable.length() == 4) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                host.hideKeyboard();
                return true;
            }
        });

        //判断用户是否是第一次登陆
        // 如果是第一次登陆checkBox设置为未选中，如果不是第一次登陆，checkBox设置为选中状态
        SharedPreferences sp = host.activity.getSharedPreferences("login_isfirst_PrivacyAgree", Context.MODE_PRIVATE);
        // isfirst stays at its default of true until loginCallback writes false after a successful
        // phone login.
        boolean isFirst = sp.getBoolean("isfirst", true);
        if (!isFirst) {
            // Both states are set because the login click reads isSelected, not isChecked.
            privacyCheck.setChecked(true);
            privacyCheck.setSelected(true);
        }

        privacyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is driven by the selected state, and checked is kept equal to it, so
                // the two never disagree.
                if (!privacyCheck.isSelected()) {
                    privacyCheck.setChecked(true);
                    privacyCheck.setSelected(true);
                } else {
                    privacyCheck.setChecked(false);
                    privacyCheck.setSelected(false);
                }
            }
        });

        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewH = host.activity.getWindow().getDecorView().getHeight();
                Rect rect = new Rect();
                host.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int heightDifference = viewH - rect.bottom;
                // The dialog opens only when no keyboard is shown, using the same decor-height
                // test as attachKeyboardHider.
                if ((heightDifference) <= 0) {
                    final AlertDialog dlg = new AlertDialog.Builder(host.activity).create();
                    // show() runs before setContentView so that the dialog's own content is
                    // already installed and then replaced by the inflated layout.
                    dlg.show();
                    Window window = dlg.getWindow();
                    if (window != null) {
                        LayoutInflater inflater = LayoutInflater.from(host.activity);
                        View view = inflater.inflate(ResourceUtil.getResourceId(host.activity, "bdp_view_privacy_agree", "layout"), null);
                        window.setContentView(view);
                        ImageView closeButton = (ImageView)view.findViewById(ResourceUtil.getResourceId(host.activity, "dialog_close_privacy_agree", "id"));
                        closeButton.setOnClickListener(new PrivacyDialogCloseListener(AccountLoginPage.this, dlg));
                        WebView webView = (WebView) view.findViewById(ResourceUtil.getResourceId(host.activity, "webview", "id"));
                        // Loads a page bundled in the app's assets, so the dialog does not depend
                        // on the network.
                        String url = "file:///android_asset/bd_privacy.html";
                        webView.loadUrl(url);
                        webView.setInitialScale(100);
                        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                    }
                }
            }
        });

        // Only touch listeners are added here, so the click listeners set before and after this
        // call stay in place.
        attachKeyboardHider(layout);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dlg = new AlertDialog.Builder(host.activity).create();
                dlg.show();
                Window window = dlg.getWindow();
                if (window != null) {
                    LayoutInflater inflater = LayoutInflater.from(host.activity);
                    View view = inflater.inflate(ResourceUtil.getResourceId(host.activity, "bdp_view_login_help", "layout"), null);
                    window.setContentView(view);
                    ImageView closeButton = (ImageView) view.findViewById(ResourceUtil.getResourceId(host.activity, "dialog_close", "id"));
                    ImageView copyButton = (ImageView) view.findViewById(ResourceUtil.getResourceId(host.activity, "copy_QQ_number", "id"));
                    final TextView textView = (TextView) view.findViewById(ResourceUtil.getResourceId(host.activity, "qq_number", "id"));
                    closeButton.setOnClickListener(new HelpDialogCloseListener(AccountLoginPage.this, dlg));
                    final BDGameSDKSetting setting = BDGameSDK.getSetting();
                    // The number is fetched on a new background thread, and FetchQqInfoTask writes
                    // it into textView on the UI thread; the copy button copies whatever the view
                    // holds when it is tapped.
                    Thread thread=new Thread(new FetchQqInfoTask(AccountLoginPage.this, setting, textView));
                    thread.start();
                    copyButton.setOnClickListener(new CopyQqClickListener(AccountLoginPage.this, textView));
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Saved into the fields so captchaCallback can resubmit the same values later.
                phone = phoneInput.getText().toString().trim();
                code = codeInput.getText().toString().trim();

                if (phone.length() == 0 || code.length() == 0) {
                    Toast.makeText(activity, "输入栏不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The gates run in this order: empty inputs, then privacy selection, then a
                // successful code send (verifyStatus "0"), and each failure shows its own toast.
                if (privacyCheck.isSelected()) {
                    if (verifyStatus.equals("0")) {
                        Context c = getContext();
                        AnalyticsTracker.getInstance(c).logEvent("login_phone_verify_click");
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtil.show(c, ResourceUtil.getResourceId(c, "bdp_error_empty_phone_no", "string"));
                        } else if (TextUtils.isEmpty(code)) {
                            ToastUtil.show(c, ResourceUtil.getResourceId(c, "bdp_error_empty_verifycode", "string"));
                        } else {
                            // loginCallback closes this loading dialog on every result.
                            page.showLoadingRes(ResourceUtil.getResourceId(page.getContext(), "bdp_dialog_loading_login", "string"));
                            String body = buildLoginBody(phone, code);
                            UserTasks.startKeyedTask(page.getContext(), "tel", body, loginCallback);
                        }
                    } else {
                        Toast.makeText(activity, "未获取验证码", Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(activity, "请阅读并勾选用户协议及隐私政策", Toast.LENGTH_SHORT).show();
                }
            }
        });

        guestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance(page.getContext()).logEvent("start_login_guest");
                // A null setting falls through to the network path. In WEAK_LINE mode the guest
                // login happens locally and the page finishes 600 ms later on the main looper;
                // otherwise fetchGameData runs, and its reply is reported under guest_set.
                if (BDGameSDK.getSetting() != null && BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
                    GuestLoginHelper.loginAsGuest(getContext());
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishWithResult(0,
                                    getContext().getString(ResourceUtil.getResourceId(getContext(), "bdp_passport_login", "string")));
                        }
                    }, 600);
                } else {
                    showLoadingRes(ResourceUtil.getResourceId(getContext(), "bdp_dialog_loading_login", "string"));
                    UserTasks.fetchGameData(getContext(), new ICallback<Object>() {
                        @Override
                        public void onCallback(int resultCode, String message, Object result) {
                            hideLoading();
                            Context context = getContext();
                            if (resultCode == 0) {
                                AnalyticsTracker.getInstance(host.activity).logEvent("guest_set");
                                AnalyticsTracker.getInstance(context).logEvent("login_success");
                                finishWithResult(0,
                                        context.getString(ResourceUtil.getResourceId(context, "bdp_passport_login", "string")));
                            } else {
                                ToastUtil.show(getContext(), message);
                            }

                            if (result instanceof UserSession) {
                                UserSession session = (UserSession) result;
                                BDUnionSDK.getReporter().onLogin("guest_set", (resultCode == 0), session.accountType);
                            } else {
                                BDUnionSDK.getReporter().onLogin("guest_set", (resultCode == 0), "");
                            }
                        }
                    });
                }
            }
        });


        // Non-default mode keeps the guest button and hides close; default mode hides both.
        if (notDefaultMode) {
            closeButton.setVisibility(View.GONE);
        } else {
            guestButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // cancelable is read at click time; while it is true, the page finishes with
                    // -1002 and the cancel string.
                    if (cancelable) {
                        AnalyticsTracker.getInstance(page.getContext()).logEvent("login_cancle");
                        page.finishWithResult(-1002,
                                page.host.activity.getString(ResourceUtil.getResourceId(page.host.activity, "bdp_passport_login_cancel", "string")));
                    }
                }
            });
            if (!cancelable) {
                closeButton.setVisibility(View.GONE);
            }
        }
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The title click pushes a username login page through pushController with no
                // options.
                UsernameLoginView page = new UsernameLoginView(host);
                pushController(page, null);
            }
        });
    }

    /**
     * Resubmits the phone and code saved at the last login click once the captcha dialog ends,
     * passing 1 after success and 2 after failure. The reply goes through loginCallback again, so
     * a further captcha request can reopen the dialog.
     */
    private CaptchaDialog.CallBack captchaCallback = new CaptchaDialog.CallBack() {
        @Override
        public void onSuccess() {
            String body = buildLoginBody(phone, code);
            UserTasks.startActionTask(page.getContext(), "tel", body, 1, loginCallback);
        }

        @Override
        public void onFailed() {
            String body = buildLoginBody(phone, code);
            UserTasks.startActionTask(page.getContext(), "tel", body, 2, loginCallback);

        }
    };

    @Override
    public final void onVisibilityChanged(boolean newPage, Bundle options) {
        // enterPage runs only when newPage is true.
        if (newPage) {
            enterPage();
        }
    }

    // createView and onViewCreated already fill every view of the page, so the first show has
    // nothing left to set.
    private void enterPage() {
    }

    @Override
    public final boolean canGoBack() {
        // When cancelable is false this returns true without consulting the superclass.
        if (cancelable) {
        return super.canGoBack();
        } else {
            return true;
        }
    }
}
