/*
 * Drives a sign-in screen where a user types a username and password, picks from accounts
 * remembered on the device, and must agree to a privacy notice before a login request is sent. The
 * login button hashes the password, builds a JSON body and starts a task whose result comes back
 * to loginCallback. On success the typed name and password are kept in a preferences file as
 * numbered key pairs, and the account just used moves to the highest slot. Listing those slots
 * from highest to lowest makes the parallel usernames and passwords lists start with the most
 * recent account. The dropdown popup, OptionHandler and rememberAccount all share that numbering,
 * so any change to it must keep all of them in step.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bdunion.BDUnionSDK;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platform.util.HashUtil;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.visitorbind.username.UsernameAdapter;
import com.baidu.platformsdk.login.dialog.AccountForbiddenDialog;
import com.baidu.platformsdk.login.dialog.DismissCallback;
import com.baidu.platformsdk.login.dialog.HttpUtil;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.widget.swipecaptchaview.CaptchaDialog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page shown by a PageHost; createView must run before onViewCreated, because the listeners wired
 * there use the views that createView binds.
 */
public final class UsernameLoginView
  extends BasePage
{
  private String username;
  private String password;
  /**
   * Handles every login attempt, including the retries sent by captchaCallback, so it must first
   * hide the loading dialog the login button opened.
   */
  private ICallback loginCallback = new ICallback<Object>()
  {
    @Override
    public final void onCallback(int code, String message, Object result)
    {
      UsernameLoginView.this.panel.hideLoading();
      if (code == 0)
      {
        //登陆成功
        AnalyticsTracker.getInstance(UsernameLoginView.this.panel.host.activity).onEvent("login_success");
        AnalyticsTracker.getInstance(UsernameLoginView.this.panel.host.activity).onEvent("login_username_suc");
        UsernameLoginView.this.panel.finishWithResult(0, UsernameLoginView.this.panel.getContext().getString(ResourceUtil.getIdentifier(UsernameLoginView.this.panel.getContext(), "bdp_passport_login", "string")));
        // savedCount starts at zero and is only filled in here, from the number of stored pairs,
        // on the first success; later successes reuse and increase it.
        if (savedCount == 0)
        {
          savedCount = savedAccounts.size() / 2;
        }
        String name = UsernameLoginView.this.usernameInput.getText().toString().trim();
        String pwd = UsernameLoginView.this.passwordInput.getText().toString().trim();
        // Searches the slots from the highest down for the typed name; isNewAccount becomes "true"
        // only if at least one slot was checked and none matched.
        int index = savedCount;
        if (index > 0)
        {
          String isNewAccount = "";
          String matchedIndex;
          while (true)
          {
            if (index <= 0)
            {
              matchedIndex = "";
              break;
            }
            if (name.equals(prefs.getString("sp_username" + (index - 1), "")))
            {
              matchedIndex = String.valueOf(index - 1);
              isNewAccount = "false";
              break;
            }
            index--;
            isNewAccount = "true";
          }
          if (isNewAccount.equals("true"))
          {
            // An unknown name is appended at the next free slot, which is also the highest, so it
            // will be listed first.
            prefs.edit().putString("sp_username" + savedCount, name).putString("sp_pwd" + savedCount, pwd).commit();
            savedCount += 1;
          }
          if (!matchedIndex.equals("")) {
            //将此账号排在首位
            prefs.edit().putString("sp_pwd" + matchedIndex, pwd).commit();
            loadSavedAccounts();
            savedAccounts = ((Map<String, String>)prefs.getAll());
            // Converts a slot number into a list position, since the lists run from highest slot
            // to lowest: with 3 pairs and matchedIndex "0", position 3 - 1 - 0 = 2 is passed.
            rememberAccount(savedAccounts.size() / 2 - 1 - Integer.parseInt(matchedIndex));
          }
        }
        else
        {
          prefs.edit().putString("sp_username" + savedCount, name).putString("sp_pwd" + savedCount, pwd).commit();
          savedCount += 1;
        }
        // Clearing "isfirst" makes onViewCreated pre-tick the privacy box on later visits; these
        // keys live in a different file from the saved accounts.
        SharedPreferences privacyPrefs = host.activity.getSharedPreferences("login_isfirst_PrivacyAgree", Context.MODE_PRIVATE);
        privacyPrefs.edit().putBoolean("isfirst", false).commit();
        privacyPrefs.edit().putString("login_type", "account").commit();
      }
      else
      {
        // 80001 clears only the password field so the user can retype it and keep the name.
        if (code == 80001)
        {
          ToastUtil.show(UsernameLoginView.this.panel.getContext(), message);
          passwordInput.setText("");
        }
        else if (code == 95)
        {
          AccountForbiddenDialog.showAccountForbidden(host.activity, message, new DismissCallback()
          {
            @Override
            public final void onDismiss() {}
          });
        }
        else if (code == 80031)
        {
          ToastUtil.show(panel.getContext(), message);
          if ((result instanceof JSONObject)) {
            try
            {
              CaptchaDialog captchaDialog = new CaptchaDialog(host.activity);
              //风险验证
              int riskLevel = Integer.parseInt(JsonUtil.optString((JSONObject)result, "riskLevel"));
              captchaDialog.imgUrl = JsonUtil.optString((JSONObject) result, "riskVerifyimg");
              captchaDialog.callback = captchaCallback;
              if ((captchaDialog.imgUrl != null) && (riskLevel == 2)) {
                captchaDialog.show();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        else
        {
         //其他错误
          ToastUtil.show(UsernameLoginView.this.panel.getContext(), message);
        }
      }
    //采集数据
      if ((result instanceof UserSession))
      {
        BDUnionSDK.getReporter().onLogin("login_username", code == 0, ((UserSession)result).accountType);
        return;
      }
      BDUnionSDK.getReporter().onLogin("login_username", code == 0, "");
    }
  };
  /**
   * Set to this page in createView, so these fields are reached through it in the inner classes.
   */
  private UsernameLoginView panel;
  private EditText passwordInput;
  private EditText usernameInput;
  private Handler handler;
  private ListView optionList;
  UsernameAdapter optionAdapter;
  LinearLayout optionContainer;
  PopupWindow optionPopup;
  ImageView dropdownArrow;
  private ImageView helpButton;
  private Button loginButton;
  private View registerButton;
  private ImageView closeButton;
  private View closeView;
  private View titleView;
  public boolean backEnabled = true;
  /**
   * Parallel to passwords: the entry at position i comes from slot count - 1 - i, so position 0 is
   * the most recently used account.
   */
  private ArrayList<String> usernames = new ArrayList();
  private ArrayList<String> passwords = new ArrayList();
  /**
   * Holds every entry of the preferences file; its size halved is taken as the number of stored
   * pairs, which works only while the file holds nothing but sp_username and sp_pwd keys.
   */
  Map<String, String> savedAccounts;
  SharedPreferences prefs;
  /**
   * Next free slot number once a login has succeeded; see loginCallback.
   */
  private int savedCount;
  private CheckBox privacyCheckBox;
  private TextView privacyText;
  /**
   * Sends the login again with the username and hashed password the login button stored in the
   * fields; the action value is 1 after a solved captcha and 2 after a failed one.
   */
  private CaptchaDialog.CallBack captchaCallback = new CaptchaDialog.CallBack()
  {
    @Override
    public final void onFailed()
    {
      String str = UsernameLoginView.buildLoginJson(username, password);
      UserTasks.startActionTask(panel.getContext(), "username", str, 2, loginCallback);
    }
    
    @Override
    public final void onSuccess()
    {
      //重新调本类onCallback方法
      String str = UsernameLoginView.buildLoginJson(username, password);
      UserTasks.startActionTask(panel.getContext(), "username", str, 1, loginCallback);
    }
  };

  public UsernameLoginView(PageHost host)
  {
    super(host);
  }

  /**
   * Returns the JSON body for a username login, or an empty string if building it throws.
   */
  static String buildLoginJson(String username, String password) {
    String param = "";
    try {
      JSONObject json = new JSONObject();
      json.put("username", username);
      json.put("password", password);
      json.put("registerType", 0);
      param = json.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return param;
    }
    return param;
  }

  /**
   * Takes a list position, not a slot. It rewrites all the other pairs into slots 0 upwards in
   * their old order, then writes the chosen one into the next slot. Example: slots a,b,c give
   * lists [c,b,a]; rememberAccount(2) picks a, rewrites b,c into slots 0,1 and a into slot 2, so
   * the list becomes [a,c,b].
   */
  private void rememberAccount(int index)
  {
    String selectedName = (String)this.usernames.get(index);
    String selectedPwd = (String)this.passwords.get(index);
    ArrayList otherNames = new ArrayList();
    ArrayList otherPwds = new ArrayList();
    int i = 0;
    while (i <= this.savedAccounts.size() / 2 - 1)
    {
      String savedName = this.prefs.getString("sp_username" + String.valueOf(i), "");
      String savedPwd = this.prefs.getString("sp_pwd" + String.valueOf(i), "");
      otherNames.add(savedName);
      otherPwds.add(savedPwd);
      // Dropping the pair just added keeps the chosen account out of the compacted run, so it ends
      // up alone in the top slot.
      if (selectedName.equals(savedName))
      {
        otherNames.remove(i);
        otherPwds.remove(i);
      }
      i += 1;
    }
    i = 0;
    while (i < otherNames.size())
    {
      this.prefs.edit().putString("sp_username" + String.valueOf(i), (String)otherNames.get(i)).putString("sp_pwd" + String.valueOf(i), (String)otherPwds.get(i)).commit();
      i += 1;
    }
    // otherNames.size() is the first slot after the compacted run, which is the highest slot when
    // exactly one pair matched.
    this.prefs.edit().putString("sp_username" + otherNames.size(), selectedName).putString("sp_pwd" + otherNames.size(), selectedPwd).commit();
  }

  /**
   * Walks the whole view tree and puts a touch listener on every view that is not an EditText;
   * tapping inside an input field is left alone.
   */
  private void hideKeyboardOnTouch(View view)
  {
    //键盘弹起时点击非输入框区域收起键盘，并短暂禁用隐私协议文字的点击
    if (!(view instanceof EditText)) {
      view.setOnTouchListener(new OnTouchListener()
      {
        @Override
        public final boolean onTouch(View touchedView, MotionEvent event)
        {
          int i = host.activity.getWindow().getDecorView().getHeight();
          Rect visibleRect = new Rect();
          host.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
          // A decor view taller than the visible frame's bottom is taken to mean something covers
          // the lower part of the window, and only then is the keyboard hidden.
          if (i - visibleRect.bottom > 0)
          {
            host.hideKeyboard();
            new Handler().postDelayed(new Runnable()
            {
              @Override
              public final void run()
              {
                // Re-enables the privacy link one second later, so the tap that closed the
                // keyboard cannot also open the privacy dialog.
                privacyText.setEnabled(true);
              }
            }, 1000L);
            privacyText.setEnabled(false);
          }
          // Returning false leaves the touch unconsumed, so clicks and scrolling on the view still
          // work.
          return false;
        }
      });
    }
    if ((view instanceof ViewGroup))
    {
      int i = 0;
      while (i < ((ViewGroup)view).getChildCount())
      {
        View child = ((ViewGroup)view).getChildAt(i);
        hideKeyboardOnTouch(child);
        i += 1;
      }
    }
  }

  /**
   * Rebuilds both lists from the stored slots, highest slot first. An empty file gives a count of
   * 0, the loop does not run, and both lists stay empty.
   */
  private void loadSavedAccounts() {
    savedAccounts = ((Map<String, String>)prefs.getAll());
    usernames.clear();
    passwords.clear();
    int i = savedAccounts.size() / 2 - 1;
    while (i >= 0)
    {
      String savedName = prefs.getString("sp_username" + String.valueOf(i), "");
      String savedPwd = prefs.getString("sp_pwd" + String.valueOf(i), "");
      usernames.add(savedName);
      passwords.add(savedPwd);
      i -= 1;
    }
  }

  @Override
  public final View createView(Activity activity)
  {
    panel = this;
    View baseContainer = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "bdp_view_username_password_login", "layout"), null);
    usernameInput = ((EditText)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "login_username", "id")));
    passwordInput = ((EditText)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "login_password", "id")));
    closeButton = ((ImageView)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "close2", "id")));
    registerButton = baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "btn_register", "id"));
    loginButton = ((Button)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "btn_login", "id")));
    closeView = baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "dialog_close", "id"));
    titleView = baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "title", "id"));
    privacyCheckBox = ((CheckBox)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "rb_privacy_agree", "id")));
    privacyText = ((TextView)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "tv_privacy_agree", "id")));
    dropdownArrow = ((ImageView)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "login_username_down", "id")));
    optionContainer = ((LinearLayout)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "username_down_option", "id")));
    helpButton = ((ImageView)baseContainer.findViewById(ResourceUtil.getIdentifier(activity, "login_help", "id")));
    // The close button is inflated but kept invisible.
    closeButton.setVisibility(View.INVISIBLE);
    AnalyticsTracker.getInstance(host.activity).onEvent("start_login");
    return baseContainer;
  }

  @Override
  public final void onViewCreated(final Activity activity, View baseContainer)
  {
    // The box is pre-ticked only after an earlier successful login has stored "isfirst" as false.
    if (!host.activity.getSharedPreferences("login_isfirst_PrivacyAgree", Context.MODE_PRIVATE).getBoolean("isfirst", true))
    {
      privacyCheckBox.setChecked(true);
      privacyCheckBox.setSelected(true);
    }
    // The selected state is what the login button checks, so the click toggles it and copies it
    // into the checked state to keep the two the same.
    privacyCheckBox.setOnClickListener(new OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        //勾选操作
        boolean checked;
        if (!privacyCheckBox.isSelected()) {
          checked = true;
        } else {
          checked = false;
        }
        privacyCheckBox.setChecked(checked);
        privacyCheckBox.setSelected(checked);
      }
    });
    // Flag 8 is the Paint underline flag, which makes the privacy text look like a link.
    privacyText.getPaint().setFlags(8);
    privacyText.setOnClickListener(new OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        int i = host.activity.getWindow().getDecorView().getHeight();
        Rect visibleRect = new Rect();
        host.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        // Uses the same keyboard test as hideKeyboardOnTouch, opening the privacy dialog only when
        // no gap is found.
        if (i - visibleRect.bottom <= 0)
        {
          final AlertDialog privacyDialog = new AlertDialog.Builder(host.activity).create();
          // The dialog is shown before its window content is replaced with the privacy layout,
          // which loads a bundled HTML asset.
          privacyDialog.show();
          Window window = privacyDialog.getWindow();
          if (window != null)
          {
            View contentView = LayoutInflater.from(host.activity).inflate(ResourceUtil.getIdentifier(host.activity, "bdp_view_privacy_agree", "layout"), null);
            window.setContentView(contentView);
            ((ImageView)contentView.findViewById(ResourceUtil.getIdentifier(host.activity, "dialog_close_privacy_agree", "id"))).setOnClickListener(new OnClickListener()
            {
              @Override
              public final void onClick(View closeView)
              {
                privacyDialog.cancel();
              }
            });
            //加载本地资源
            WebView webView = (WebView)contentView.findViewById(ResourceUtil.getIdentifier(host.activity, "webview", "id"));
            webView.loadUrl("file:///android_asset/bd_privacy.html");
            webView.setInitialScale(100);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
          }
        }
      }
    });
    //给容器添加onTouch事件
    hideKeyboardOnTouch(baseContainer);
    // Account slots live in their own preferences file, separate from the privacy flag.
    prefs = activity.getSharedPreferences("username_password_login", Context.MODE_PRIVATE);
    loadSavedAccounts();
    // The dropdown arrow is shown only when at least one account is saved.
    if (usernames.size() == 0)
      dropdownArrow.setVisibility(View.INVISIBLE);
    else {
      dropdownArrow.setVisibility(View.VISIBLE);
    }
    // Each tap reloads the lists and builds a new popup, adapter and handler, so they always match
    // the stored slots.
    dropdownArrow.setOnClickListener(new OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        //重新加载历史account
        loadSavedAccounts();
        //处理历史account选择
        handler = new Handler(new OptionHandler());
        View optionsView = LayoutInflater.from(host.activity).inflate(ResourceUtil.getIdentifier(host.activity, "bdp_view_username_options", "layout"), null, false);
        optionList = ((ListView)optionsView.findViewById(ResourceUtil.getIdentifier(host.activity, "listView", "id")));
        optionAdapter = new UsernameAdapter(host.activity, handler, usernames);
        optionList.setAdapter(optionAdapter);
        optionPopup = new PopupWindow(optionsView);
        //宽度与下拉容器一致
        optionPopup.setWidth(optionContainer.getWidth());
        // The popup is at most two input rows tall: 3 saved accounts give 2 × field height, 1
        // account gives 1 × field height.
        if (usernames.size() >= 2) {
          optionPopup.setHeight(2 * usernameInput.getHeight());
        } else {
          optionPopup.setHeight(usernameInput.getHeight() * usernames.size());
        }
        optionAdapter.notifyDataSetChanged();
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        optionPopup.setFocusable(true);
        optionPopup.setOutsideTouchable(true);
        optionPopup.setBackgroundDrawable(new BitmapDrawable());
        if ((usernames.size() > 0) || (optionPopup == null)) {
          optionPopup.showAsDropDown(optionContainer, 0, 0);
        } else {
          dismissOptions();
        }
      }
    });
    //显示帮助弹框
    helpButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        final AlertDialog helpDialog = new AlertDialog.Builder(host.activity).create();
        helpDialog.show();
        Window window = helpDialog.getWindow();
        if (window != null)
        {
          View contentView = LayoutInflater.from(host.activity).inflate(ResourceUtil.getIdentifier(host.activity, "bdp_view_login_help", "layout"), null);
          window.setContentView(contentView);
          ImageView helpCloseButton = (ImageView)contentView.findViewById(ResourceUtil.getIdentifier(host.activity, "dialog_close", "id"));
          ImageView copyButton = (ImageView)contentView.findViewById(ResourceUtil.getIdentifier(host.activity, "copy_QQ_number", "id"));
          final TextView qqNumberView = (TextView)contentView.findViewById(ResourceUtil.getIdentifier(host.activity, "qq_number", "id"));
          helpCloseButton.setOnClickListener(new OnClickListener()
          {
            @Override
            public final void onClick(View closeView)
            {
              helpDialog.cancel();
            }
          });
          final BDGameSDKSetting setting = BDGameSDK.getSetting();
          // Fetches the help contact number for this app id off the main thread, then sets it on
          // the UI thread. A null response or a missing key leaves the text view unchanged.
          new Thread(new Runnable()
          {
            @Override
            public final void run()
            {
              JSONObject response = JsonUtil.parse(HttpUtil.get("https://game-pub.example/union/getQQInfo?appid=" + setting.getAppID()));
              if (response != null) {
                try
                {
                  JSONObject data = response.getJSONObject("data");
                  final String qqNumber = data.getString("ordinary_qq");
                  data.getString("vip_qq");
                  host.activity.runOnUiThread(new Runnable()
                  {
                    @Override
                    public final void run()
                    {
                      qqNumberView.setText(qqNumber);
                    }
                  });
                  return;
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                  return;
                }
              }
            }
          }).start();
          // Copies whatever the number view shows when tapped; before the fetch ends, that is the
          // layout's initial text.
          copyButton.setOnClickListener(new OnClickListener()
          {
            @Override
            public final void onClick(View copyView)
            {
              String number = qqNumberView.getText().toString().trim();
              ((ClipboardManager)host.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", number));
              Toast.makeText(host.activity, "已复制号码", Toast.LENGTH_LONG).show();
            }
          });
        }
      }
    });
    //登陆按钮点击
    loginButton.setOnClickListener(new OnClickListener()
    {
        @Override
        public final void onClick(View view)
        {
        username = UsernameLoginView.this.usernameInput.getText().toString().trim();
        // Only this hash, made from the trimmed password plus a fixed suffix, is sent and kept for
        // captcha retries; the saved account slots get the plain trimmed text in loginCallback.
        password = HashUtil.md5Hex((UsernameLoginView.this.passwordInput.getText().toString().trim() + "bdgame").getBytes());
        // the typed password is checked, as the hash of an empty one is never empty
        if ((username.length() == 0) || (UsernameLoginView.this.passwordInput.getText().toString().trim().length() == 0)) {
          Toast.makeText(activity, "输入栏不能为空", Toast.LENGTH_SHORT).show();
        }else if (!privacyCheckBox.isSelected()) {
          Toast.makeText(activity, "请阅读并勾选用户协议及隐私政策", Toast.LENGTH_SHORT).show();
        }
        else {
          Context context = getContext();
          AnalyticsTracker.getInstance(context).onEvent("login_username_click");
          if (TextUtils.isEmpty(username))
          {
            ToastUtil.show(context, ResourceUtil.getIdentifier(context, "bdp_error_empty_phone_no", "string"));
            return;
          }
          if (TextUtils.isEmpty(password))
          {
            ToastUtil.show(context, ResourceUtil.getIdentifier(context, "bdp_error_empty_verifycode", "string"));
            return;
          }
          // The loading dialog opened here is closed at the top of loginCallback.
          panel.showLoadingRes(ResourceUtil.getIdentifier(panel.getContext(), "bdp_dialog_loading_login", "string"));
          String param = UsernameLoginView.buildLoginJson(username, password);
          UserTasks.startKeyedTask(panel.getContext(), "username", param, loginCallback);
        }
      }
    });
    titleView.setOnClickListener(new OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Replaces this page instead of pushing onto it, while the register button pushes a page
        // that can return here.
        replaceController(new AccountLoginPage(host, "0"), null);
      }
    });
    registerButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        pushController(new UsernameRegisterPage(host), null);
      }
    });
  }

  @Override
  public final void onVisibilityChanged(boolean visible, Bundle bundle)
  {
    // Reloads the lists when the page becomes visible again, for example after a pushed page
    // closes.
    if (visible) {
      loadSavedAccounts();
    }
  }

  /**
   * Handles messages from UsernameAdapter: what 1 carries "selIndex" for picking an account and
   * what 2 carries "delIndex" for deleting one, both list positions in the current lists.
   */
  final class OptionHandler
    implements Handler.Callback
  {
    private OptionHandler() {}

    @Override
    public final boolean handleMessage(Message message)
    {
      Bundle data = message.getData();
      int what = message.what;
      if (what == 1)
      {
        int index = data.getInt("selIndex");
        usernameInput.setText((CharSequence)usernames.get(index));
        passwordInput.setText((CharSequence)passwords.get(index));
        dismissOptions();
        //选择传递position事件后将此账号排在首位
        rememberAccount(index);
      }
      else if (what == 2)
      {
        //删除
        final int index = data.getInt("delIndex");
        final ConfirmDialog confirmDialog = new ConfirmDialog(host.activity);
        confirmDialog.setContent("确认删除此条账号信息？");
        confirmDialog.setButtonA("确定", new OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            // Turns the list position into a slot number, removes that pair, moves each later pair
            // down one slot, and then removes any slot left with an empty username.
            prefs.edit().remove("sp_username" + (savedAccounts.size() / 2 - 1 - index)).remove("sp_pwd" + (savedAccounts.size() / 2 - 1 - index)).commit();
            int j = savedAccounts.size() / 2 - 1 - index;
            while (j < savedAccounts.size() / 2)
            {
              String nextName = prefs.getString("sp_username" + String.valueOf(j + 1), "");
              String nextPwd = prefs.getString("sp_pwd" + String.valueOf(j + 1), "");
              prefs.edit().putString("sp_username" + String.valueOf(j), nextName).putString("sp_pwd" + String.valueOf(j), nextPwd).commit();
              j += 1;
            }
            j = 0;
            while (j < savedAccounts.size() / 2)
            {
              if (prefs.getString("sp_username" + String.valueOf(j), "").equals("")) {
                prefs.edit().remove("sp_username" + String.valueOf(j)).remove("sp_pwd" + String.valueOf(j)).commit();
              }
              j += 1;
            }
            savedAccounts = (Map<String, String>)prefs.getAll();
            //重新设定展示下拉箭头
            if (savedAccounts.size() / 2 == 0) {
              dropdownArrow.setVisibility(View.INVISIBLE);
            } else {
              dropdownArrow.setVisibility(View.VISIBLE);
            }
            optionPopup.update();
            //有删除操作，adapter刷新
            optionAdapter.notifyDataSetChanged();
            confirmDialog.dismiss();
            dismissOptions();
          }
        });
        confirmDialog.setButtonB("取消", new OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            confirmDialog.dismiss();
          }
        });
        confirmDialog.show();
      }
      // Returning false tells Handler that the message was not fully handled here.
      return false;
    }
  }

  /**
   * While backEnabled is true the base page decides; when it is false this returns true outright.
   */
  @Override
  public final boolean canGoBack()
  {
    if (backEnabled) {
      return super.canGoBack();
    }
    return true;
  }

  /**
   * Must only be called while a popup exists; it sets the field to null, and the next arrow tap
   * builds a new popup.
   */
  public final void dismissOptions()
  {
    optionPopup.dismiss();
    optionPopup = null;
  }
}
