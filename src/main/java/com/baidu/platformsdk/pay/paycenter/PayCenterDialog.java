/*
 * Base for the cashier dialogs. It applies the dialog style and the fullscreen flag, inflates the
 * subclass view in onCreate on a rounded white background, makes the dialog non-cancelable, and
 * sizes the window after each show. Subclasses choose between a fixed 278dp width and a width
 * derived from the screen.
 */
package com.baidu.platformsdk.pay.paycenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;

public abstract class PayCenterDialog extends Dialog implements View.OnClickListener {

	protected Context context;

	protected Handler handler;

	public PayCenterDialog(Context context) {
		super(context, ResourceUtil.getId(context, "bdp_dialog_style", "style"));
		this.context = context;
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		handler = new Handler(context.getMainLooper());
	}

	protected abstract View createView(LayoutInflater inflater);

	protected abstract boolean isFixedWidth();

	@Override
	public void show() {
		super.show();

		// Resizing on every show means a rotation that happened while the dialog was hidden is
		// handled the next time it opens.
		updateLayoutSize();
	}

	/**
	 * Returns the orientation it used. In landscape the width is 1.15 times the screen height
	 * minus 11dp on each side; for example, a height of 1080 with 11dp = 33px gives (1080 - 66) *
	 * 1.15 = 1166px. Portrait uses the screen width minus the same two margins. Any other
	 * orientation value leaves the width at 0.
	 */
	public final int updateLayoutSize() {
		int orientation = DisplayUtils.getOrientation(context);
		int space = DisplayUtils.dip2px(context, 11.0f);
		int width = 0;
		// orientation 1 is landscape, 0 is portrait
		if (orientation == 1) {
			width = (int) ((DisplayUtils.getScreenHeight(context) - (space * 2)) * 1.15f);
		} else if (orientation == 0) {
			width = DisplayUtils.getScreenWidth(context) - (space * 2);
		}
		Window window = getWindow();
		if (isFixedWidth()) {
			window.setLayout(DisplayUtils.dip2px(context, 278.0f), WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return orientation;
	}

	@Override
	public void onBackPressed() {
		// onCreate makes the dialog non-cancelable, so super.onBackPressed does not close it; the
		// explicit dismiss below does.
		super.onBackPressed();
		// 按返回键直接关闭窗口
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = createView(LayoutInflater.from(context));
		setContentView(view);
		Window window = getWindow();
		window.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getId(context, "bdp_bg_white_round", "drawable")));
		window.setGravity(Gravity.CENTER_VERTICAL);
		this.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
	}
}
