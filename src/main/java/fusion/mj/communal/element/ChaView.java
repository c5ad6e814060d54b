/*
 * Builds a full-screen web page with a close icon and reports taps on that icon to one registered
 * listener. addItems stacks a WebView filling a RelativeLayout, lays a 30dp icon over its
 * top-right corner, then puts that layout into the base view. The owning activity fetches the
 * WebView through getWebView to configure and load it, and sets the listener to react to closing.
 */
package fusion.mj.communal.element;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.utils.various.UIUtil;

class ChaView extends BaseLinearLayoutView implements View.OnClickListener  {
    /**
     * Callback for the close icon; a tap calls clockClose only when a listener has been set.
     */
    interface Listener{
        void clockClose();
    }
    private Listener mListener;
    public void setOnCloseListener(Listener listener){
        mListener = listener;
    }
    public ChaView(Context context) {
        super(context);
    }
    WebView webView;
    ImageView closeBtnImg;
    /**
     * Null until addItems has built the layout.
     */
    public  WebView getWebView(){
        return webView;
    }
    @Override
    protected void addItems() {
        UIUtil.isOritationVertical(this.getContext());
        RelativeLayout page = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams page_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(getContext());
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(-1, -1);
        page.addView(webView,params);

        closeBtnImg = new ImageView(getContext());
        closeBtnImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtnImg.setOnClickListener(this);
        // The icon is added after the WebView, so RelativeLayout draws it on top of the page
        // content.
        RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(dp(30),dp(30));
        img_params.topMargin = dp(8);
        img_params.rightMargin = dp(8);
        img_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        img_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        page.addView(closeBtnImg,img_params);

        getView().addView(page,page_params);
    }

    @Override
    public void onClick(View v) {
        if(v == closeBtnImg){
            if(mListener!=null)
                mListener.clockClose();
        }
    }
}
