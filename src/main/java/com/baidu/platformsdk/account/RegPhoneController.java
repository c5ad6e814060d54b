/*
 * Inflates the registration layout using the host page's context, finds the register button, and
 * makes this controller its click listener. The constructor calls initView, so rootView is ready
 * once construction ends.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.resource.ResourceUtil;

public final class RegPhoneController implements View.OnClickListener {

	private Context context;
	View rootView;
	private boolean initialized;
	private BasePage host;

	private LoginResultListener listener;

	private Button regButton;
	
	public RegPhoneController(BasePage host, LoginResultListener listener) {
		this.host = host;
		this.initialized = false;
		this.listener = listener;
		
		initView();
	}
	
	private void bindEvents() {
		regButton.setOnClickListener(this);
	}

	/**
	 * context must be read from host first, because inflation and id lookup need it. bindEvents
	 * has to run after regButton is found.
	 */
	final void initView() {
		this.context = host.getContext();
		this.rootView = LayoutInflater.from(context).inflate(
				ResourceUtil.getId(context, "bdp_view_controller_account_visitor_bind_bd_regphone", "layout"), null);
		regButton = (Button) rootView.findViewById(ResourceUtil.getId(context, "btnReg", "id"));
		
		bindEvents();
	}
	
	@Override
	public final void onClick(View v) {
	}
}
