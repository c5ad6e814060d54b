/*
 * Builds the phone-number and verification-code bind view for a host page, wires its inputs, and
 * runs the request flow. Typing a valid 11-digit number enables the get-code control. Tapping that
 * control starts a countdown and reports the number, and a 0 reply sets sendResult to "0". The
 * login button requires that value; it then saves phone and verifyCode into fields and calls
 * startRequestTask with loginCallback. loginCallback routes each result code, and code 80031 may
 * open a CaptchaDialog whose callback resends the saved phone and verifyCode back through
 * loginCallback.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.login.dialog.AccountForbiddenDialog;
import com.baidu.platformsdk.login.dialog.DismissCallback;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.utils.VerifyCodeCountdown;
import com.baidu.platformsdk.utils.PhoneNumberUtil;
import com.baidu.platformsdk.widget.swipecaptchaview.CaptchaDialog;

import org.json.JSONObject;

public final class PhoneBindController {

	/**
	 * Receives results from the first request and from every captcha retry, hiding the loading
	 * view before any branch. Only code 0 and codes not matched below reach the listener; 80001,
	 * 95 and 80031 are handled here without telling it.
	 */
	ICallback<Object> loginCallback = new ICallback<Object>() {
        @Override
        public final void onCallback(int errorCode, final String message, Object object) {
            PhoneBindController.this.host.hideLoading();
            if (errorCode == 0) {
                if (PhoneBindController.this.listener != null) {
                	PhoneBindController.this.listener.onResult(errorCode, message);
                }
                return;
            } else if(errorCode == 80001){
                ToastUtil.show(host.getContext(), message);
                codeInput.setText("");
                return;
            } else if (errorCode == 95) {
                // The dismiss callback does nothing, so the user stays on this page after closing
                // the dialog.
                AccountForbiddenDialog.showAccountForbidden(host.host.activity,
                        message, new DismissCallback() {
                    @Override
                    public final void onDismiss() {
                        //dialog关闭, 啥都不用做
                    }
                });
            }else if(errorCode == 80031){
                ToastUtil.show(host.getContext(), message);
                // The captcha opens only when object is a JSONObject with a non-null riskVerifyimg
                // and riskLevel equal to 2; otherwise only the toast appears. A missing or
                // non-numeric riskLevel throws from parseInt, and the catch only prints it.
                if (object instanceof JSONObject) {
                    try {
                        CaptchaDialog captchaDialog = new CaptchaDialog(host.host.activity);
                        int riskLevel = Integer.parseInt(JsonUtil.getString((JSONObject) object, "riskLevel"));
                        captchaDialog.imgUrl = JsonUtil.getString((JSONObject) object, "riskVerifyimg");
                        captchaDialog.callback = captchaCallback;
                        if(captchaDialog.imgUrl != null && riskLevel == 2){
                            captchaDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
            	if (PhoneBindController.this.listener != null) {
            		PhoneBindController.this.listener.onResult(errorCode, message);
            	}
                return;
            }
        }
    };
    /**
     * Retries reuse the phone and verifyCode saved by the last login click, sending type 1 after a
     * solved captcha and 2 after a failed one; both feed loginCallback again.
     */
    CaptchaDialog.CallBack captchaCallback = new CaptchaDialog.CallBack() {
        @Override
        public void onSuccess() {
            UserTasks.startTypedRequest(host.getContext(), phone, verifyCode, 1, loginCallback);
        }

        @Override
        public void onFailed() {
            UserTasks.startTypedRequest(host.getContext(), phone, verifyCode, 2, loginCallback);
        }
    };

	private View rootView;
	com.baidu.platformsdk.controller.BasePage host;
	Context context;
	String phone;
	String verifyCode;

	EditText phoneInput, codeInput;
	ImageView clearButton;
	LinearLayout getCodeLayout;
	TextView getCodeText;
	Button loginButton;

	private View closeView;

	private boolean initialized;

	LoginResultListener listener;

    /**
     * Stays "" until a code-send report returns 0; nothing in this class resets it afterwards.
     */
    String sendResult = "";

	private int mode;

	/**
	 * Views are built right away, so getView normally returns the root inflated here.
	 */
	public PhoneBindController(com.baidu.platformsdk.controller.BasePage host, LoginResultListener listener) {
		this.host = host;
		this.initialized = true;
		this.listener = listener;
		this.mode = 1;
		initViews();
	}

	/**
	 * context is taken from host here and later used by every listener; all view ids are looked up
	 * by resource name.
	 */
	private void initViews() {
		this.context = host.getContext();
		this.rootView = LayoutInflater.from(context).inflate(
				ResourceUtil.getId(context, "bdp_view_controller_account_visitor_bind_bd_account", "layout"), null);
		phoneInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "login_by_phone_num", "id"));
		codeInput = (EditText) rootView.findViewById( ResourceUtil.getId(context, "login_verification_num", "id") );
		clearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "close", "id"));
		getCodeLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "login__verification_num_get", "id"));

		getCodeText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "verification_num", "id"));
		loginButton = (Button) rootView.findViewById(ResourceUtil.getId(context, "btn_login_by_phone_num", "id"));
		closeView = rootView.findViewById(ResourceUtil.getId(context, "dialog_close", "id"));
		
		bindListeners();
	}

	private void bindListeners() {
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public final void afterTextChanged(Editable s) {
				// The clear button shows only while the phone field is focused and non-empty.
				if (phoneInput.isFocused() && s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}

				String phone = phoneInput.getText().toString().trim();
				// The raw length is tested, but the trimmed text is validated. For example, the
				// 11th digit of a valid number turns the control blue and enables it. An invalid
				// 11-digit number only shows a toast and leaves the control as it was.
				if (s.length() == 11) {
					if (PhoneNumberUtil.isValid(phone)) {
						getCodeText.setTextColor(Color.rgb(0x33, 0x88, 0xff));
						getCodeLayout.setBackgroundResource(ResourceUtil.getId(context, "bdp_bg_round_verification_a_correct", "drawable"));
						getCodeLayout.setEnabled(true);
					} else {
						Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any other length restores the grey, disabled get-code label, including while
					// a countdown is running.
					getCodeText.setTextColor(Color.rgb(0xbf, 0xbf, 0xbf));
					getCodeText.setText("获取验证码");
					getCodeLayout.setBackgroundResource(ResourceUtil.getId(context, "bdp_bg_round_verification_a", "drawable"));
					getCodeLayout.setEnabled(false);
				}
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		});

		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && phoneInput.getText().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});

		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the editor action after hiding the keyboard.
				host.host.hideKeyboard();
				return true;
			}

		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				phoneInput.setText("");
			}
		});
		
		// 获取验证码
		getCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Length and validity are checked again at tap time, because the control's enabled
				// state can lag behind edits.
				String tel = phoneInput.getText().toString().trim();
				if (tel.length() == 11) {
					if(PhoneNumberUtil.isValid(tel)){
					    final Context mContext = context;
						// 开始倒计时，发送验证码
						new VerifyCodeCountdown(getCodeText, getCodeLayout).start();
						UserTasks.reportEvent(mContext, tel, "4", new ICallback<Void>() {
							@Override
							public void onCallback(int errcode, String message, Void object) {
								new StringBuilder().append(errcode).append("+").append(message).append("+").append(object);
								LogUtils.debug();
								// Only a 0 reply unlocks the login button through sendResult;
								// other codes just show the numeric code in a toast.
								if (errcode == 0) {
									sendResult = String.valueOf(errcode);
									AnalyticsTracker.getInstance(mContext).onEvent("login_phone_verify_send");
								} else {
									Toast.makeText(mContext, "error_code:" +  String.valueOf(errcode), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public final void afterTextChanged(Editable s) {
				// Login enables only when the code field is focused and holds exactly 4
				// characters; typing a 5th character disables it.
				if (codeInput.isFocused() && s.length() == 4) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		});

		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public final void onFocusChange(View v, boolean hasFocus) {

			}
		});

		codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				host.host.hideKeyboard();
				return true;
			}

		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// These fields are what captchaCallback resends, so they always hold the values
				// from the latest login click.
				phone = phoneInput.getText().toString().trim();
                verifyCode = codeInput.getText().toString().trim();
				if (phone.length() == 0 || verifyCode.length() == 0 ) {
					Toast.makeText(context, "输入栏不能为空", Toast.LENGTH_SHORT).show();
				} else {
                    // A code must have been sent successfully at least once before any login
                    // request is made.
                    if(sendResult.equals("0")){
                  
        				if (TextUtils.isEmpty(phone)) {
        		            ToastUtil.showRes(context,
        		                    ResourceUtil.getId(context, "bdp_error_empty_phone_no", "string"));
        		            return;
        		        }
        		        if (TextUtils.isEmpty(verifyCode)) {
        		            ToastUtil.showRes(context,
        		                    ResourceUtil.getId(context, "bdp_error_empty_verifycode", "string"));
        		            return;
        		        }
        		        // The loading view shown here is hidden at the start of loginCallback.
        		        host.showLoadingRes(ResourceUtil.getId(host.getContext(), "bdp_dialog_loading_login", "string"));
        		        UserTasks.startRequestTask(host.getContext(), phone, verifyCode, loginCallback);
                    }else {
                        Toast.makeText(context, "未获取验证码", Toast.LENGTH_LONG).show();
                    }
				}
			}
		});
		
		// The close control shows only when showIsGuestforbidNote returns false; tapping it
		// finishes everything through the host.
		if (!VisitorBindActivity.showIsGuestforbidNote(host.getContext())) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    host.host.finishAll();
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }
		
	}

	/**
	 * Inflates only if no root exists yet; otherwise it returns the view built in the constructor.
	 */
	public final View getView() {
		if (this.rootView == null) {
			initViews();
		}
		
		return rootView;
	}

}
