/*
 * Drives a phone-binding screen where the user enters a phone number, requests a verification
 * code, and submits the number plus the code. createView inflates the layout and keeps the widgets
 * in fields, and onViewCreated wires listeners onto them. onVisibilityChanged reads the binding
 * type and any extra codes from the page arguments, and these later decide which UserTasks call
 * each button makes. After a code is sent, a CodeCountdown tied to this page keeps the get-code
 * button busy. On a successful submit the page pushes an AccountSuccessTipPage and reports a
 * success result.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.task.UserTasks;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.login.dialog.PeriodicHandler;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.utils.StringUtils;
import com.baidu.platformsdk.utils.ResourceLookup;
import com.baidu.platformsdk.resource.ResourceUtil;

public final class BindPhoneController extends BasePage {

	/**
	 * Each tick receives the page as obj plus the count so far, and the button label shows the
	 * seconds left until the count reaches 60.
	 */
	static final class CodeCountdown extends PeriodicHandler {
		public CodeCountdown(BindPhoneController controller) {
			super(controller);
		}

		@Override
		public final void onStop(Object obj) {

			// Restores the get-code button's first label and enabled state and hides the sent tip,
			// so a new code can be requested.
			BindPhoneController controller = (BindPhoneController) obj;
			controller.getCodeButton.setText(ResourceUtil.getIdentifier(controller.getContext(), "bdp_account_bind_phone_verifycode_get", "string"));
			controller.getCodeButton.setEnabled(true);
			controller.sentTipText.setVisibility(View.INVISIBLE);
		}

		@Override
		public final void onTick(Object obj, int countdown) {

			// A count of 60 or more ends the countdown; below that the label shows 60 - countdown
			// through the reget format string, so a tick with countdown 15 displays 45.
			BindPhoneController controller = (BindPhoneController) obj;

			// 弹框退出时，不更新界面
			if (countdown >= 60 || controller.host.activity.isFinishing()) {
				stop();

			} else {
				// 更新倒计时
				controller.getCodeButton.setText(controller.getContext().getString(ResourceUtil.getIdentifier(controller.getContext(), "bdp_account_bind_phone_verifycode_reget", "string"), 60 - countdown));
			}
		}
	}

	// 绑定类型
	private int bindingType;

	/**
	 * Clear icons are visible only while their field is focused and non-empty, as kept by the text
	 * and focus listeners.
	 */
	private ImageView phoneClearButton;
	private ImageView codeClearButton;

	private Button getCodeButton;
	/**
	 * Made visible when a code request succeeds and hidden again in CodeCountdown.onStop.
	 */
	private TextView sentTipText;

	private EditText phoneInput;
	private EditText codeInput;
	private Button submitButton;
	/**
	 * Null until the first successful code request; each later success replaces it with a new
	 * instance.
	 */
	private CodeCountdown countdown;

	private TextView titleText;

	private TextView backText;
	private ImageView closeButton;
	private TextView tipText;
	private TextView newTipText;

	/**
	 * 邮箱验证码
	 */
	private String emailCode;

	// 旧手机号
	private String oldPhoneNo;
	// 旧手机验证码
	private String oldPhoneCode;

	public BindPhoneController(PageHost pageHost) {
		super(pageHost);
	}

	/**
	 * Enables submit only when both fields are non-empty, with no format check, so a one-digit
	 * phone with any code still enables it.
	 */
	private void refreshSubmitState() {

		String phone = phoneInput.getText().toString();
		String code = codeInput.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			submitButton.setEnabled(false);
			return;
		}

		if (TextUtils.isEmpty(code)) {
			submitButton.setEnabled(false);
			return;
		}

		submitButton.setEnabled(true);
	}

	@Override
	public final View createView(Activity activity) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The layout and every view are resolved by resource name through ResourceUtil rather than
		// by R constants.
		View view = inflater.inflate(ResourceUtil.getIdentifier(getContext(), "bdp_view_controller_account_bind_phone", "layout"), null);

		titleText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtTitle", "id"));

		backText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtBack", "id"));
		closeButton = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "imgClose", "id"));
		tipText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtTip", "id"));
		phoneInput = (EditText) view.findViewById(ResourceUtil.getIdentifier(getContext(), "edtPhoneNo", "id"));
		phoneClearButton = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "imgPhoneNoDel", "id"));

		getCodeButton = (Button) view.findViewById(ResourceUtil.getIdentifier(getContext(), "btnGetVerifycode", "id"));
		sentTipText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtSentTip", "id"));
		codeInput = (EditText) view.findViewById(ResourceUtil.getIdentifier(getContext(), "edtVerifycode", "id"));
		codeClearButton = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "imgVerifycodeDel", "id"));

		submitButton = (Button) view.findViewById(ResourceUtil.getIdentifier(getContext(), "btnSubmit", "id"));
		newTipText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txtNewTip", "id"));

		// The widget fields are filled here and onViewCreated dereferences them, so it relies on
		// createView having run first.
		return view;
	}

	@Override
	public final void onViewCreated(Activity activity, View view) {

		// The back link shows only when the base page allows going back; otherwise it is INVISIBLE
		// rather than GONE, so its space is kept.
		if (isBackEnabled()) {
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					host.goBack();
				}
			});
		} else {
			backText.setVisibility(View.INVISIBLE);
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Close calls host.finishAll, whereas the back link calls host.goBack.
				host.finishAll();
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public final void afterTextChanged(Editable s) {

				// The focus listener below covers the case where focus changes without any edit.
				phoneClearButton.setVisibility(phoneInput.isFocused() && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				refreshSubmitState();

				// 当发送验证码后，用户修改了手机号，则需要重新发送验证码
				if (countdown != null && countdown.running) {
					countdown.stop();
				}
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int i, int j, int k) {
			}

			@Override
			public final void onTextChanged(CharSequence s, int i, int j, int k) {
			}
		});
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View view, boolean isFocused) {

				phoneClearButton.setVisibility(isFocused && phoneInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

				// Any editor action only hides the keyboard, and returning true marks it as
				// handled.
				host.hideKeyboard();
				return true;
			}
		});

		phoneClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {

				// Clearing the text fires the watcher above, which hides this icon, disables
				// submit and stops any running countdown.
				phoneInput.setText("");
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {

				final String phone = phoneInput.getText().toString();

				// An empty number is rejected locally with a toast and focus on the field, and no
				// request is sent.
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showRes(getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_error_empty_phone_no", "string"));
					phoneInput.requestFocus();
					return;
				}

				ICallback callback = new ICallback() {
					@Override
					public final void onCallback(int code, String msg, Object data) {
						// On success the sent tip appears and a fresh countdown starts; on failure
						// the button is reset so the user can retry at once.
						if (code == 0) {
							sentTipText.setVisibility(View.VISIBLE);
							countdown = new CodeCountdown(BindPhoneController.this);
							countdown.start();

						} else {
							getCodeButton.setEnabled(true);
							getCodeButton.setText(ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_verifycode_get", "string"));
							ToastUtil.show(getContext(), msg);
						}
					}
				};

				// The request depends on bindingType: 0 sends the phone alone, 1 adds emailCode, 2
				// adds oldPhoneCode; any other type sends nothing and leaves isSend false.
				boolean isSend = false;
				switch (bindingType) {
				case 0:
					isSend = UserTasks.bindPhoneNumber(getContext(), phone, callback);
					break;

				case 1:
					isSend = UserTasks.sendVerification(getContext(), phone, emailCode, callback);
					break;

				case 2:// 2个手机
					isSend = UserTasks.cancelBinding(getContext(), phone, oldPhoneCode, callback);
					break;

				default:
					break;
				}

				// True means a request started, so the button is disabled with a getting label
				// until the callback resets it or the countdown ends; false, including an unknown
				// bindingType, shows the token-invalid toast.
				if (isSend) {
					getCodeButton.setEnabled(false);
					getCodeButton.setText(ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_verifycode_getting", "string"));

				} else {
					ToastUtil.showRes(getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_error_token_invalid", "string"));
				}
			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public final void afterTextChanged(Editable s) {
				// Same focus-and-content rule as the phone field, but editing the code leaves the
				// countdown running.
				codeClearButton.setVisibility(codeInput.isFocused() && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				refreshSubmitState();
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int i, int j, int k) {
			}

			@Override
			public final void onTextChanged(CharSequence s, int i, int j, int k) {
			}
		});
		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View view, boolean isFocused) {
				codeClearButton.setVisibility(isFocused && codeInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});

		codeClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				codeInput.setText("");
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {

				// Values are captured at click time, so edits made while the request is pending do
				// not change what the success page shows.
				final String phone = phoneInput.getText().toString();
				final String code = codeInput.getText().toString();

				ICallback callback = new ICallback() {

					@Override
					public final void onCallback(int code, String msg, Object data) {

						// Loading is hidden first on every outcome; showLoadingRes below runs only
						// when a submission started.
						hideLoading();
						if (code == 0) {
							int titleResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_title", "string");
							int tipResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_success_tip", "string");
							int remarkResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_success_remark", "string");

							// Types 0 and 1 keep the default bind strings, while type 2 swaps in
							// the new-phone title and the check-phone tip and remark.
							switch (bindingType) {
							case 0:
							case 1:
								break;

							case 2:
								titleResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_new_title", "string");
								tipResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_check_phone_success_tip", "string");
								remarkResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_check_phone_success_remark", "string");
								break;

							default:
								break;
							}

							// Reuses this page's savedState bundle when present, so the four keys
							// are written into it; a new Bundle is made only when it is null.
							Bundle successTipArgs = savedState;
							if (successTipArgs == null) {
								successTipArgs = new Bundle();
							}
							successTipArgs.putString("bundle_key_title", getContext().getString(titleResId));
							// The phone is shown masked when StringUtils.isMaskable accepts it,
							// otherwise in full.
							successTipArgs.putString("bundle_key_account", StringUtils.isMaskable(phone) ? StringUtils.mask(phone) : phone);
							successTipArgs.putString("bundle_key_tip", getContext().getString(tipResId));
							successTipArgs.putString("bundle_key_remark", getContext().getString(remarkResId));
							pushController(new AccountSuccessTipPage(host), successTipArgs);

							// The result is set after the tip page is pushed.
							setResultWithData(0, ResourceLookup.getString(getContext(), "bdp_success"));

						} else {
							ToastUtil.show(getContext(), msg);
						}
					}
				};

				// Submission mirrors the code request: 0 sends phone and code, 1 adds emailCode, 2
				// adds oldPhoneNo and oldPhoneCode; unknown types send nothing and show no loading
				// or message.
				boolean isSubmitting = false;
				switch (bindingType) {
				case 0:
					isSubmitting = UserTasks.bindAccount(getContext(), phone, code, callback);
					break;

				case 1:
					isSubmitting = UserTasks.bindAccountWithExtra(getContext(), phone, code, emailCode, callback);
					break;

				case 2:
					isSubmitting = UserTasks.bindAccountWithExtras(getContext(), phone, code, oldPhoneNo, oldPhoneCode, callback);
					break;

				default:
					break;
				}

				if (isSubmitting) {
					showLoadingRes(ResourceUtil.getIdentifier(getContext(), "bdp_dialog_loading_bind", "string"));
				}
			}
		});

		// Sets the first submit state before super runs, so submit starts disabled when both
		// fields are empty.
		refreshSubmitState();

		super.onViewCreated(activity, view);
	}

	@Override
	public final void onVisibilityChanged(boolean viewCreated, Bundle args) {

		// Arguments are applied only once the view exists, because the title and tip views are
		// written below; a missing type key falls back to 0.
		if (viewCreated && args != null) {
			bindingType = args.getInt("bundle_key_binding_type", 0);

			emailCode = args.getString("bundle_key_email_code");

			oldPhoneNo = args.getString("bundle_key_old_phone_no");
			oldPhoneCode = args.getString("bundle_key_old_phone_code");

			// -1 marks an unknown type.
			int titleTextResId = -1;
			int tipVisibility = View.VISIBLE;
			int newTipVisibility = View.INVISIBLE;

			switch (bindingType) {
			case 0:
			case 1:
				titleTextResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_title", "string");
				tipVisibility = View.VISIBLE;
				newTipVisibility = View.INVISIBLE;
				break;

			case 2:
				titleTextResId = ResourceUtil.getIdentifier(getContext(), "bdp_account_bind_phone_new_title", "string");
				// Type 2 removes the old tip with GONE, freeing its space, and shows the new tip
				// instead.
				tipVisibility = View.GONE;
				newTipVisibility = View.VISIBLE;
				break;

			default:
				break;
			}

			// 未知绑定类型时不修改界面
			if (titleTextResId != -1) {
				titleText.setText(titleTextResId);
				tipText.setVisibility(tipVisibility);
				newTipText.setVisibility(newTipVisibility);
			}
		}

		super.onVisibilityChanged(viewCreated, args);
	}
}
