/*
 * Builds a warning panel. It has a centred title, then a row with a 30dp TipImageView icon beside
 * the message text, and below that a red OK text button aligned right. addItems creates the views
 * with placeholders. initParams then sets the title, message and listener, so it depends on
 * addItems having run. Clicks reaching onClick go to Listener.clickOk, which NoticeDialog uses for
 * its warning dialog.
 */
package fusion.mj.communal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.ui.widget.TipImageView;

@SuppressLint("ViewConstructor")
public class NoticeTipsView extends BaseLinearLayoutView implements View.OnClickListener {

    Listener mListener;

    TextView titleTV;
    TextView messageTV;
    TextView sureButtonTV;

    public NoticeTipsView(Context context) {
        super(context);
    }

    @Override
    protected void addItems() {
        titleTV = new TextView(getContext());
        titleTV.setText("title");
        titleTV.setTextSize(dp(8));
        titleTV.setId(getNewId());
        titleTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        l1.gravity = Gravity.CENTER_HORIZONTAL;
        getView().addView(titleTV, l1);

        LinearLayout tipsMsgLL =new LinearLayout(getContext());
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        l2.addRule(RelativeLayout.BELOW, titleTV.getId());
        tipsMsgLL.setId(getNewId());

        TipImageView image = new TipImageView(getContext());
        image.setId(getNewId());

        tipsMsgLL.addView(image, new LinearLayout.LayoutParams(dp(30), dp(30)));

        messageTV = new TextView(getContext());
        messageTV.setTextSize(dp(8));
        messageTV.setId(getNewId());
        messageTV.setText("message");
        messageTV.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // dp(4) serves as the message padding on the left, right and bottom, and as the OK
        // button's top and right margins.
        int padding = dp(4);
        messageTV.setPadding(padding,0,padding,padding);
        tipsMsgLL.addView(messageTV);

        getView().addView(tipsMsgLL, l2);

        sureButtonTV = new TextView(getContext());
        sureButtonTV.setText("确定");
        sureButtonTV.setTextColor(Color.RED);
        sureButtonTV.setOnClickListener(this);
        RelativeLayout.LayoutParams le4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // tipsMsgLL gets an id so that this BELOW rule can refer to it.
        le4.addRule(RelativeLayout.BELOW, tipsMsgLL.getId());
        le4.topMargin = padding;
        le4.rightMargin = padding;
        le4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getView().addView(sureButtonTV, le4);
    }

    @Override
    public void onClick(View v) {
        // The source view is not checked, but only sureButtonTV registers this listener, so the
        // call comes from an OK tap.
        if (mListener != null) {
            mListener.clickOk();
        }
    }

    /**
     * Unlike NoticeNewsView, this sets the text unconditionally, so a null or empty title or
     * message replaces the placeholder with blank text.
     */
    public void initParams(String title, String msg, Listener listener) {
        mListener = listener;
        titleTV.setText(title);
        messageTV.setText(msg);
    }

    interface Listener {
        void clickOk();
    }

}
