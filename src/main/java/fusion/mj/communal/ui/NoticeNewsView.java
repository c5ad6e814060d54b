/*
 * Builds a notice panel. A scroll area 260dp high holds a centred title with the content text
 * below it, followed by a 1dp grey divider and a green OK text button. addItems creates the views
 * with placeholder text. initParams then replaces the title and content and stores the listener,
 * so it must run after addItems. A tap on OK goes to Listener.clickOk, which NoticeDialog uses for
 * its normal dialog.
 */
package fusion.mj.communal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fusion.mj.communal.ui.base.BaseLinearLayoutView;

@SuppressLint("ViewConstructor")
public class NoticeNewsView extends BaseLinearLayoutView implements View.OnClickListener {

    Listener mListener ;
    TextView titleInSV;
    TextView contentInSV;
    TextView sureButtonTV;

    public NoticeNewsView(Context context) {
        super(context);
    }

    /**
     * A null or empty title or content keeps the placeholder from addItems instead of blanking it.
     */
    public void initParams(String title, String content, Listener listener){

        if (!TextUtils.isEmpty(title)){
            titleInSV.setText(title);
        }

        if (!TextUtils.isEmpty(content)){
            contentInSV.setText(content);
        }

        // Until this runs, mListener is null and OK taps are ignored.
        mListener = listener;
    }

    @Override
    protected void addItems() {
        // Only the scroll view, divider and button are added to the outer view. The title and
        // content sit inside the scroll area, so long text scrolls within the 260dp height.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setId(getNewId());
        FrameLayout.LayoutParams scroll_fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(260));


        RelativeLayout contentRL = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams cl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);



        titleInSV = new TextView(getContext());
        titleInSV.setText("标题");
        titleInSV.setTextSize(18);
        titleInSV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleInSV.setId(getNewId());
        RelativeLayout.LayoutParams tj = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentRL.addView(titleInSV, tj);


        contentInSV = new TextView(getContext());
        contentInSV.setTextSize(16);
        contentInSV.setText("------------内容-----------\n" +
                "==========================================================================================");
        RelativeLayout.LayoutParams cj = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The content is anchored below the title by its id, which is why the title is given one
        // from getNewId.
        cj.addRule(RelativeLayout.BELOW, titleInSV.getId());
        cj.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentRL.addView(contentInSV, cj);



        scrollView.addView(contentRL, cl);
        getView().addView(scrollView, scroll_fl);





        View lineView = new View(getContext());
        lineView.setId(getNewId());
        lineView.setBackgroundColor(Color.parseColor("#55555555"));
        RelativeLayout.LayoutParams lineRLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1));
        // BELOW rules refer to ids, so scrollView and lineView are given ids for the views placed
        // under them.
        lineRLP.addRule(RelativeLayout.BELOW, scrollView.getId());
        getView().addView(lineView, lineRLP);

        sureButtonTV = new TextView(getContext());
        sureButtonTV.setText("确定");
        sureButtonTV.setTextSize(dp(6));
        sureButtonTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        sureButtonTV.setTextColor(Color.parseColor("#88008800"));
        sureButtonTV.setOnClickListener(this);
        RelativeLayout.LayoutParams l4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(25));
        l4.addRule(RelativeLayout.BELOW, lineView.getId());


        getView().addView(sureButtonTV, l4);
    }

    @Override
    public void onClick(View v) {
        // Checks the source so that only the OK button triggers clickOk.
        if (v == sureButtonTV && mListener != null){
            mListener.clickOk();
        }
    }
    /**
     * Package-private; NoticeDialog implements it inline.
     */
    interface Listener{
        void clickOk();
    }
}
