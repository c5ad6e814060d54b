/*
 * Builds the agreement view as a stack of pieces placed with relative-layout BELOW rules: a hidden
 * title bar, a WebView showing the agreement page, a red centered tip line, and a row with cancel
 * and agree buttons. addItems creates these children. initParams then stores the tip text and the
 * listener and starts loading the URL, so it needs addItems to have run first or protocol_WV is
 * still null. Clicks come back through onClick, which compares the clicked view with the two
 * button fields. Cancel reveals the tips and calls clickCancle, and agree calls clickOK.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.utils.various.UIUtil;

public class ProtocolView extends BaseLinearLayoutView implements View.OnClickListener{

    /**
     * This is the callback contract ProtocolDialog implements. It is package-private, so only
     * classes in this package can implement it.
     */
    interface Listener{
        void clickOK();
        void clickCancle();
    }

    Listener mListener;

    public ProtocolView(Context context) {
        super(context);
    }


    /**
     * The tip stored here is what onClick writes into protocolAgreeTv when cancel is pressed.
     */
    protected void initParams(String protocolUrl, String tips, Listener listener){
        this.tips = tips;
        this.mListener = listener;
        protocol_WV.loadUrl(protocolUrl);
    }


    private LinearLayout protocolTopLayout;
    private WebView protocol_WV;
    private TextView protocolAgreeTv;
    private Button cancelBtn;
    private Button agreeBtn;
    private String tips = "";

    @Override
    protected void addItems() {

        protocolTopLayout = new LinearLayout(this.getContext());
        // The title bar starts GONE, so it takes no space, yet the WebView is still anchored BELOW
        // its id.
        protocolTopLayout.setVisibility(View.GONE);
        protocolTopLayout.setId(getNewId());
        TextView tv = new TextView(this.getContext());
        tv.setText("隐私政策");
        tv.setTextSize(dp(6));
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        protocolTopLayout.addView(tv, tvParams);
        RelativeLayout.LayoutParams protocolTopParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(36));
        getView().addView(protocolTopLayout, protocolTopParams);


        protocol_WV = new WebView(getContext());
        protocol_WV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        protocol_WV.setId(getNewId());
        RelativeLayout.LayoutParams protocol_WVParams;
        // Portrait mode gets a page 300 dp tall and landscape mode gets 260 dp, with the tip and
        // buttons placed under it in both cases.
        if (UIUtil.isOritationVertical(this.getContext())){
            protocol_WVParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(300));
        }else {
            protocol_WVParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(260));
        }
        // Uses a 1 dp margin on the top and sides and 4 dp below, before the tip line.
        protocol_WVParams.setMargins(dp(1),dp(1),dp(1),dp(4));
        protocol_WVParams.addRule(RelativeLayout.BELOW, protocolTopLayout.getId());

        getView().addView(protocol_WV, protocol_WVParams);


        protocolAgreeTv = new TextView(this.getContext());
        protocolAgreeTv.setId(getNewId());
        protocolAgreeTv.setTextSize(dp(6));
        // Shows whatever tips holds at build time; onClick rewrites the line from the field on
        // each cancel.
        protocolAgreeTv.setText(tips);
        protocolAgreeTv.setTextColor(Color.RED);
        protocolAgreeTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams tvParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvParams0.addRule(RelativeLayout.BELOW, protocol_WV.getId());
        getView().addView(protocolAgreeTv, tvParams0);


        // The default orientation is horizontal, so cancel comes first and agree sits 30 dp to its
        // right.
        LinearLayout linearLayout = new LinearLayout(this.getContext());

        {
            cancelBtn = new Button(this.getContext());
            cancelBtn.setTextColor(Color.parseColor("#ffffff"));
            // Eight-digit colors are ARGB, so both buttons get a partly transparent background.
            cancelBtn.setBackgroundColor(Color.parseColor("#ddcf4231"));
            cancelBtn.setText("取消");
            cancelBtn.setOnClickListener(this);
            ViewGroup.LayoutParams cancelBtnParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(cancelBtn, cancelBtnParams);

            agreeBtn = new Button(this.getContext());
            agreeBtn.setTextColor(Color.parseColor("#ffffff"));
            agreeBtn.setText("同意");
            agreeBtn.setOnClickListener(this);
            agreeBtn.setBackgroundColor(Color.parseColor("#dd23b260"));
            LinearLayout.LayoutParams agreeBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            agreeBtnParams.leftMargin = dp(30);
            linearLayout.addView(agreeBtn, agreeBtnParams);


            // The button row is 36 dp tall, centered horizontally, and placed under the tip line.
            RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,dp(36));
            linearLayoutParams.addRule(RelativeLayout.BELOW, protocolAgreeTv.getId());
            linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            getView().addView(linearLayout, linearLayoutParams);

        }
    }


    @Override
    public void onClick(View v) {
        // Comparing references works because only these two buttons register this view as their
        // click listener.
        if (v==cancelBtn){
            // Each cancel press reapplies tips and forces the line visible, then still notifies
            // the listener.
            protocolAgreeTv.setText(tips);
            protocolAgreeTv.setVisibility(View.VISIBLE);
            if(mListener!=null){
                mListener.clickCancle();
            }

        } else if (v ==agreeBtn ){
            if(mListener!=null){
                mListener.clickOK();
            }
        }
    }
}
