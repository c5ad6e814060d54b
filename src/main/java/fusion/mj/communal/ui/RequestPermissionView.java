/*
 * Builds the permission-denied content: a title, a message and one button, stacked with BELOW
 * rules. addItems fills in the default texts, and initParams may replace them and sets the
 * listener. A tap on the button calls the listener's clickOk, which PermissionUIDialog uses to
 * open the settings page. initParams writes into the text views, so it must run after addItems has
 * created them.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.ui.base.BaseButtonDrawable;
import fusion.mj.communal.ui.base.BaseLinearLayoutView;

class RequestPermissionView extends BaseLinearLayoutView implements View.OnClickListener{

    interface Listener{
        void clickOk();
    }

    private Listener mListener;

    public RequestPermissionView(Context context) {
        super(context);
    }

    /**
     * A null or empty title or message leaves the default text from addItems in place. The
     * listener is always replaced, even by null, in which case clicks do nothing.
     */
    public void initParams(String title, String message,  Listener mListener){
        if (!TextUtils.isEmpty(title)){
            tvTitleView.setText(title);
        }

        if (!TextUtils.isEmpty(message)){
            tvMessageView.setText(message);
        }
        this.mListener = mListener;
    }

    private TextView tvTitleView, tvMessageView;
    @Override
    protected void addItems() {

        tvTitleView = new TextView(getContext());
        tvTitleView.setId(getNewId());
        tvTitleView.setText("已禁用权限，请手动授予");
        tvTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvTitleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts dp(20) margins on every side of the title.
        param0.setMargins(dp(20), dp(20), dp(20), dp(20));
        getView().addView(tvTitleView, param0);


        tvMessageView = new TextView(getContext());
        tvMessageView.setId(getNewId());
        tvMessageView.setTextColor(Color.BLACK);
        tvMessageView.setText("存储、设备信息权限已禁用，需前往设置开启,才能正常体验游戏，若有疑问，请联系客服QQ1234567890");
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixel values and are not passed through dp, unlike the title's.
        param1.setMargins(30,20,30,20);
        param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param1.addRule(RelativeLayout.BELOW, tvTitleView.getId());
        getView().addView(tvMessageView,param1);


        Button btn = new Button(getContext());
        buttonInit(btn);
        btn.setOnClickListener(this);
        btn.setText("Go to Setting");
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.addRule(RelativeLayout.BELOW, tvMessageView.getId());
        // Spacing comes from the button's minimum height: with a 96 px minimum, that gives 48 px
        // above and 32 px below.
        param2.topMargin = btn.getMinimumHeight()/2;
        param2.bottomMargin = btn.getMinimumHeight()/3;
        getView().addView(btn, param2);

    }

    /**
     * Gives the button white text on the shared default drawable from BaseButtonDrawable.
     */
    private void buttonInit(Button btn) {
        btn.setTextColor(Color.WHITE);
        btn.setBackground(BaseButtonDrawable.getDefaultDrawable());
    }

    @Override
    public void onClick(View v) {
        // The button is the only view that registers this listener, so v is not checked.
        if (mListener!=null){
            mListener.clickOk();
        }
    }
}
