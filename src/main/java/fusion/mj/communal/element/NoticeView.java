/*
 * Lays out a padded web view with a close icon in its corner and forwards taps on that icon to a
 * single listener.
 */
package fusion.mj.communal.element;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fusion.mj.communal.ui.CircleWebView;
import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.utils.various.UIUtil;

class NoticeView extends BaseLinearLayoutView implements View.OnClickListener {
	private CircleWebView circleWebView;

	interface Listener {
		void clockClose();
	}
	private Listener mListener;
	public void setOnCloseListener(Listener listener){
		mListener = listener;
	}
	public NoticeView(Context context) {
		super(context);
	}
	public  WebView getWebView(){
		return circleWebView;
	}
	private ImageView closeBtnImg;
	@Override
	protected void addItems() {
		// Portrait pads 40dp at the sides and 140dp top and bottom; landscape swaps them, so the
		// web view is inset more along the longer screen edge.
		boolean isVertical = UIUtil.isOritationVertical(this.getContext());
		RelativeLayout page = getView();
		if(isVertical){
			page.setPaddingRelative( dp(40), dp(140), dp(40), dp(140));
		}else{
			page.setPaddingRelative( dp(140), dp(40), dp(140), dp(40));
		}
		this.setBackgroundColor("");
		// Added directly to the base view and returned by getWebView, which gives null before
		// addItems runs.
		circleWebView = new CircleWebView(this.getContext());
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(-1, -1);
		page.addView(circleWebView,params);


		closeBtnImg = new ImageView(getContext());
		closeBtnImg.setOnClickListener(this);
		closeBtnImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(dp(30),dp(30));
		// No top rule is set, so the icon sits at the top by RelativeLayout's default, 16dp in
		// from the top and right padding edges.
		cp.setMargins(0,dp(16),dp(16),0);
		cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		page.addView(closeBtnImg,cp);
	}

	@Override
	public void onClick(View v) {
		if(v == closeBtnImg){
			if(mListener!=null)
				mListener.clockClose();
		}
	}
}
