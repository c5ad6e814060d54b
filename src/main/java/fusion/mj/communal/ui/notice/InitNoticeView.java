/*
 * Lays out the notice frame: a full-size CircleWebView with a 30 dp close icon in the top-right
 * corner, padded inward by orientation, on a transparent background. The web view is exposed
 * through getWebView, and a click on the icon is forwarded to the listener registered with
 * setOnCloseListener.
 */
package fusion.mj.communal.ui.notice;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fusion.mj.communal.ui.CircleWebView;
import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.utils.various.UIUtil;

class InitNoticeView extends BaseLinearLayoutView implements View.OnClickListener {
    private CircleWebView circleWebView;
    private ImageView closeBtnImg;
    private Listener mListener;

    public InitNoticeView(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept; a later call replaces an earlier one, and with none set the close
     * icon does nothing.
     */
    public void setOnCloseListener(Listener mListener) {
        this.mListener = mListener;
    }

    public WebView getWebView() {
        return circleWebView;
    }

    @Override
    protected void addItems() {
        RelativeLayout rel = getView();

        // Portrait pads 40 dp at the sides and 140 dp top and bottom, landscape the reverse, so
        // the notice keeps a margin on the long axis.
        if (UIUtil.isOritationVertical(getContext())) {
            rel.setPaddingRelative(dp(40), dp(140), dp(40), dp(140));
        } else {
            rel.setPaddingRelative(dp(140), dp(40), dp(140), dp(40));
        }

        // The alpha byte is 00, so the background is fully transparent and the padded area shows
        // what lies behind the notice.
        setBackgroundColor("#00FAFAFA");

        circleWebView = new CircleWebView(getContext());
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rel.addView(circleWebView, circleParams);

        // 关闭
        closeBtnImg = new ImageView(getContext());
        closeBtnImg.setOnClickListener(this);
        closeBtnImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams cancelImgParams = new RelativeLayout.LayoutParams(dp(30), dp(30));
        cancelImgParams.setMargins(0, dp(16), dp(16), 0);
        cancelImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added after the web view, so it is drawn on top of it.
        rel.addView(closeBtnImg, cancelImgParams);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtnImg) {
            if (mListener != null) {
                mListener.clockClose();
            }
        }

    }

    /**
     * Called when the close icon is tapped; the fragment decides whether that exits or just
     * finishes.
     */
    interface Listener {
        void clockClose();
    }
}
