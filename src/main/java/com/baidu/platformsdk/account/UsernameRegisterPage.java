/*
 * Drives a user name and password registration screen. createView prefills a random user name and
 * password, and onViewCreated restores privacy consent, wires the privacy dialog, keyboard
 * dismissal, the register button and the close view. The register button validates the input and
 * calls doRegister, which starts a keyed task. registerCallback handles each result code, and a
 * captcha result can send the request again through captchaCallback. On success the account is
 * shown in a dialog, optionally saved as an image, and stored in preferences under indexed keys.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.bdunion.IActionReporter;
import com.baidu.platform.util.HashUtil;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.login.dialog.AccountForbiddenDialog;
import com.baidu.platformsdk.login.dialog.DismissCallback;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.ImageSaver;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.RegisterSuccessDialog;
import com.baidu.platformsdk.widget.swipecaptchaview.CaptchaDialog;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class UsernameRegisterPage extends BasePage {
    /**
     * 为true时返回键交由父类处理，否则直接消费
     */
    public boolean interceptBack = true;

    public UsernameRegisterPage(PageHost params) {
        super(params);
    }

    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView closeButton;
    private ImageView closeButton2;
    private Button registerButton;

    private CheckBox savePhotoCheckBox;
    private CheckBox privacyCheckBox;

    private TextView privacyLink;
    private View dialogCloseView;

    /**
     * Set to this in createView. The listeners and callbacks below reach the page through this
     * field, so none of them may run before createView.
     */
    private UsernameRegisterPage page;

    @Override
    public View createView(Activity activity) {
        page = this;

        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "bdp_view_username_password_register", "layout"), null);

        usernameInput = (EditText) view.findViewById(ResourceUtil.getIdentifier(activity, "login_username", "id"));
        passwordInput = (EditText) view.findViewById(ResourceUtil.getIdentifier(activity, "login_password", "id"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getIdentifier(activity, "close", "id"));
        closeButton2 = (ImageView) view.findViewById(ResourceUtil.getIdentifier(activity, "close2", "id"));
        // The user name gets 15 generated characters and the password gets 9. The 9-character
        // password already passes the 6 to 15 length check and the letters-and-digits check
        // applied on register.
        usernameInput.setText(randomString(15));
        passwordInput.setText(randomString(9));
        registerButton = (Button) view.findViewById(ResourceUtil.getIdentifier(activity, "btn_login", "id"));
        savePhotoCheckBox = (CheckBox) view.findViewById(ResourceUtil.getIdentifier(activity, "cb_register_save", "id"));

        privacyCheckBox = (CheckBox) view.findViewById(ResourceUtil.getIdentifier(activity, "rb_privacy_agree", "id"));
        privacyLink = (TextView) view.findViewById(ResourceUtil.getIdentifier(activity, "tv_privacy_agree", "id"));
        dialogCloseView = (View) view.findViewById(ResourceUtil.getIdentifier(activity, "dialog_close", "id"));
        closeButton.setVisibility(View.INVISIBLE);
        closeButton2.setVisibility(View.INVISIBLE);

        // 埋点
        AnalyticsTracker.getInstance(host.activity).trackEvent("start_login");

        return view;
    }


    /**
     * @return 随机字符串
     */
    private static String randomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each character is drawn independently with SecureRandom from the 62 letters and digits,
        // so repeats can occur; a length of 0 returns an empty string.
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    @Override
    public void onViewCreated(Activity activity, View view) {

        // The "isfirst" flag defaults to true and is set to false only after a successful
        // registration, so the consent box starts checked for anyone who has registered before.
        SharedPreferences sps = host.activity.getSharedPreferences("login_isfirst_PrivacyAgree", Context.MODE_PRIVATE);
        boolean isFirstPrivacyAgree = sps.getBoolean("isfirst", true);

        if (!isFirstPrivacyAgree) {
            privacyCheckBox.setChecked(true);
            privacyCheckBox.setSelected(true);
        }
        // The register button tests the box's selected state, not its checked state, so this
        // handler toggles on isSelected and sets both states together.
        privacyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私协议checked点击
                if (!privacyCheckBox.isSelected()) {
                    privacyCheckBox.setChecked(true);
                    privacyCheckBox.setSelected(true);
                } else {
                    privacyCheckBox.setChecked(false);
                    privacyCheckBox.setSelected(false);
                }
            }
        });

        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyboard height is estimated as the decor view height minus the bottom of the
                // visible frame. For example, a decor height of 2000 with a visible bottom of 1200
                // gives 800, and because that is positive, no dialog opens.
                int screenHeight = host.activity.getWindow().getDecorView().getHeight();//获取当前页面屏幕总高度
                Rect rect = new Rect();
                host.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int keyboardHeight = screenHeight - rect.bottom; //虚拟键盘的高度

                if (keyboardHeight <= 0) { //说明没显示键盘
                    // The dialog is shown before its window content is set; if the window is null,
                    // the click does nothing more.
                    final AlertDialog builder = new AlertDialog.Builder(host.activity).create();
                    builder.show();
                    Window window = builder.getWindow();
                    if (window == null) {
                        return;
                    }

                    View dialog = (View) LayoutInflater.from(host.activity).inflate(ResourceUtil.getIdentifier(host.activity, "bdp_view_privacy_agree", "layout"), null);
                    window.setContentView(dialog);

                    ImageView dialogCloseView = (ImageView) dialog.findViewById(ResourceUtil.getIdentifier(host.activity, "dialog_close_privacy_agree", "id"));
                    dialogCloseView.setOnClickListener(new PrivacyDialogCloseListener(UsernameRegisterPage.this, builder));

                    WebView webView = (WebView) dialog.findViewById(ResourceUtil.getIdentifier(host.activity, "webview", "id"));
                    // The policy text is loaded from a page bundled in the app's assets.
                    webView.loadUrl("file:///android_asset/bd_privacy.html");
                    //初始缩放比例为100%
                    webView.setInitialScale(100);
                    //禁用越界滚动效果
                    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
            }
        });

        // Touch listeners go on every view in the tree except EditTexts, so a tap outside the
        // input fields can close the keyboard.
        bindTouchListeners(view);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read twice. The trimmed plain text is used for validation. The
                // trimmed text with "bdgame" appended is hashed with MD5 into hashedPassword,
                // which is what gets sent. The user name and the hash are kept in fields so the
                // captcha retry can reuse them.
                final String password = passwordInput.getText().toString().trim();
                username = usernameInput.getText().toString().trim();
                hashedPassword = HashUtil.md5Hex((passwordInput.getText().toString().trim() + "bdgame").getBytes());

                // Checks run in order: empty fields, length 6 to 15, letters and digits only, then
                // privacy consent. The first failure shows a toast and stops. For example, "abc12"
                // fails on length and "abc 123" fails on the space.
                if (username.length() != 0 && password.length() != 0) {
                    if (password.length() < 6 || password.length() > 15) {
                        Toast.makeText(activity, "密码长度请设置在6-15位", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!isAlphanumeric(password)) {
                        Toast.makeText(activity, "密码请使用数字和字母组合", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!privacyCheckBox.isSelected()) {
                        Toast.makeText(activity, "请阅读并勾选用户协议及隐私政策", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    doRegister(page);
                } else {
                    Toast.makeText(activity, "输入栏不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finishAll();
            }
        });
    }

    /**
     * Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII. An empty
     * string returns true and null returns false.
     */
    public static boolean isAlphanumeric(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isLetterOrDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks view groups recursively, depth first. The listener returns false, so each touch still
     * reaches the view's normal handling.
     */
    private void bindTouchListeners(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int screenHeight = host.activity.getWindow().getDecorView().getHeight();//获取当前页面屏幕总高度
                    Rect rect = new Rect();
                    host.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int keyboardHeight = screenHeight - rect.bottom; //虚拟键盘的高度

                    // While the keyboard is showing, a touch hides it, disables the privacy link
                    // at once, and posts a task that re-enables the link. The Handler is created
                    // fresh on each such touch and bound to the current thread's looper.
                    if (!(keyboardHeight <= 0)) {  //说明键盘显示
                        host.hideKeyboard();  //隐藏键盘

                        //键盘隐藏后1000ms，可以点条款
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                privacyLink.setEnabled(true);
                            }
                        }, 1000);
                        privacyLink.setEnabled(false);
                    }

                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); ++index) {
                View childView = ((ViewGroup) view).getChildAt(index);
                bindTouchListeners(childView);
            }
        }
    }

    private String username, hashedPassword;

    private void doRegister(UsernameRegisterPage page) {
        Context context = page.getContext();

        AnalyticsTracker.getInstance(context).trackEvent("register_username_click");

        // Relies on username and hashedPassword having been set by the register click before this
        // runs.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showRes(context, ResourceUtil.getIdentifier(context, "bdp_error_empty_phone_no", "string"));
            return;
        }

        if (TextUtils.isEmpty(hashedPassword)) {
            ToastUtil.showRes(context, ResourceUtil.getIdentifier(context, "bdp_error_empty_verifycode", "string"));
            return;
        }
        // The loading indicator stays up until registerCallback calls hideLoading.
        page.showLoadingRes(ResourceUtil.getIdentifier(page.getContext(), "bdp_dialog_loading_login", "string"));
        String registerJson = buildRegisterJson(page.username, page.hashedPassword);
        UserTasks.startKeyedTask(page.getContext(), "username", registerJson, page.registerCallback);
    }

    /**
     * For example, user "ab" with hash "h" gives an object with username "ab", password "h" and
     * registerType 1. On a JSON error an empty string is returned and still passed on.
     */
    static String buildRegisterJson(String username, String hashedPassword) {
        try {
            JSONObject o = new JSONObject();
            o.put("username", username);
            o.put("password", hashedPassword);
            o.put("registerType", 1);
            return o.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Cached count of saved accounts. While it is 0, each successful registration reads it again
     * from preferences; after that it is advanced locally.
     */
    private int savedAccountCount;

    /**
     * After the swipe captcha, the same request is sent again with action 1 on success or 2 on
     * failure. It reuses the stored user name and hash and the same result callback.
     */
    private CaptchaDialog.CallBack captchaCallback = new CaptchaDialog.CallBack() {
        @Override
        public void onSuccess() {
            //二次注册
            String registerJson = buildRegisterJson(username, hashedPassword);
            UserTasks.startActionTask(page.getContext(), "username", registerJson, 1, registerCallback);
        }

        @Override
        public void onFailed() {
            //二次注册
            String registerJson = buildRegisterJson(username, hashedPassword);
            UserTasks.startActionTask(page.getContext(), "username", registerJson, 2, registerCallback);
        }
    };

    private ICallback registerCallback = new ICallback<Object>() {
        @Override
        public void onCallback(int resultCode, String resultDesc, Object extraData) {
            // hideLoading runs first for every result code, so no branch below leaves the
            // indicator showing.
            page.hideLoading();
            if (resultCode == 0) {
                // 埋点
                AnalyticsTracker.getInstance(page.host.activity).trackEvent("login_success");
                AnalyticsTracker.getInstance(page.host.activity).trackEvent("register_username_suc");

                // The dialog receives the plain password from the input field, not the hash.
                RegisterSuccessDialog accountSuccessDialog = new RegisterSuccessDialog(page.host.activity, username, passwordInput.getText().toString().trim());
                accountSuccessDialog.setButtonA(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page.finishWithResult(0, page.getContext().getString(ResourceUtil.getIdentifier(page.getContext(), "bdp_passport_login", "string")));
                    }
                });

                accountSuccessDialog.show();

                // 是否保存图片
                accountSuccessDialog.setSavePhotoNote(savePhotoCheckBox.isChecked());

                // 保存图片
                if (savePhotoCheckBox.isChecked()) {
                    // The image file is named from the current time in milliseconds; a time of
                    // 123456 gives 123456.jpg.
                    ImageSaver.saveImage(page.host.activity, accountSuccessDialog.bmp, System.currentTimeMillis() + ".jpg");
                }


                SharedPreferences sps = host.activity.getSharedPreferences("username_password_login", Context.MODE_PRIVATE);
                Map<String, ?> all = sps.getAll();
                if (savedAccountCount == 0) {
                    // Each saved account uses two keys, sp_usernameN and sp_pwdN, so the count is
                    // half the number of entries. For example, 6 entries give 3 accounts at
                    // indexes 0 to 2, and the next new account is written at index 3.
                    savedAccountCount = all.size() / 2;
                }
                String userName = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                boolean tag = true;

                // Indexes are scanned from savedAccountCount-1 down to 0. A matching user name
                // stops the scan and skips the write; otherwise the account is appended at the
                // next index. With no saved accounts, it is written at index 0.
                if (savedAccountCount > 0) {
                    for (int i = savedAccountCount; i > 0; i--) {
                        String sp_username = sps.getString("sp_username" + (i - 1), "");
                        if (userName.equals(sp_username)) {
                            tag = false;
                            break;
                        } else {
                            tag = true;
                        }
                    }
                    if (tag == true) {
                        sps.edit()
                                .putString("sp_username" + savedAccountCount, userName)
                                .putString("sp_pwd" + savedAccountCount, password)
                                .commit();
                        savedAccountCount++;
                    }
                } else {
                    sps.edit()
                            .putString("sp_username" + savedAccountCount, userName)
                            .putString("sp_pwd" + savedAccountCount, password)
                            .commit();
                    savedAccountCount++;

                }

                // Clearing "isfirst" makes onViewCreated pre-check the consent box next time. The
                // same file also records "account" as the login type.
                SharedPreferences isFistAgreePrivacySp = host.activity.getSharedPreferences("login_isfirst_PrivacyAgree", Context.MODE_PRIVATE);
                isFistAgreePrivacySp.edit().putBoolean("isfirst", false).commit();

                isFistAgreePrivacySp.edit()
                        .putString("login_type", "account")
                        .commit();

            } else if (resultCode == 80001) {
                // Code 80001 shows the server's message and clears only the password field.
                ToastUtil.show(page.getContext(), resultDesc);
                passwordInput.setText("");
            } else if (resultCode == 95) {
                //提示封号信息
                AccountForbiddenDialog.showAccountForbidden(page.host.activity, resultDesc, new DismissCallback() {
                    @Override
                    public void onDismiss() {

                    }
                });
            } else if (resultCode == 80031) {
                // For 80031, the extra data must be a JSON object with riskLevel and
                // riskVerifyimg. The captcha opens only when the image URL is present and
                // riskLevel is 2. A non-numeric riskLevel throws, the exception is caught, and no
                // dialog appears.
                ToastUtil.show(page.getContext(), resultDesc);
                if (extraData instanceof JSONObject) {
                    try {
                        CaptchaDialog captchaDialog = new CaptchaDialog(host.activity);
                        int riskLevel = Integer.parseInt(JsonUtil.getString((JSONObject) extraData, "riskLevel"));
                        captchaDialog.imgUrl = JsonUtil.getString((JSONObject) extraData, "riskVerifyimg");
                        captchaDialog.callback = captchaCallback;
                        if (captchaDialog.imgUrl != null && riskLevel == 2) {
                            captchaDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtil.show(page.getContext(), resultDesc);
            }

            // The union reporter gets register and login events for every result code, with
            // success true only for code 0. The account type comes from the session when the extra
            // data is a UserSession, and is an empty string otherwise.
            if (extraData instanceof UserSession) {
                IActionReporter actionReporter = BDUnionSDK.getReporter();
                actionReporter.onRegister(
                        "register_username_suc",
                        resultCode == 0,
                        ((UserSession) extraData).accountType
                );
                BDUnionSDK.getReporter().onLogin(
                        "login_username",
                        resultCode == 0,
                        ((UserSession) extraData).accountType
                );
            } else {
                BDUnionSDK.getReporter().onRegister(
                        "register_username_suc",
                        resultCode == 0,
                        ""
                );
                BDUnionSDK.getReporter().onLogin(
                        "login_username",
                        resultCode == 0,
                        ""
                );
            }
        }
    };

    @Override
    public void onVisibilityChanged(boolean isNewArgs, Bundle args) {
        // Only new arguments trigger a refresh.
        if (isNewArgs) {
            refreshData();
        }
    }

    // createView already fills the generated user name and password, so the first show has
    // nothing left to set.
    private void refreshData() {
    }

    @Override
    public boolean canGoBack() {
        if (interceptBack) {
            return super.canGoBack();
        } else {
            return true;
        }
    }
}
