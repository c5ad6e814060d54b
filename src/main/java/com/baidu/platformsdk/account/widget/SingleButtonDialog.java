/*
 * Shows a dialog with a title, a message and one optional button, all taken from a layout resource
 * found by name. Callers must set the title, message and button before show, because onInflateView
 * reads those fields only once, when it builds the view. The window width follows the screen size
 * less a 25 dip margin on each side.
 */
package com.baidu.platformsdk.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.BaseDialog;

public final class SingleButtonDialog extends BaseDialog {
    private View.OnClickListener clickListener;
    public String message;
    private TextView messageView;
    private String strA;
    private String title;
    private TextView titleView;
    private float titleTextSize;
    private TextView viewA;

    public SingleButtonDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so calls can be chained. The button is shown only when both the text and the
     * listener are set.
     */
    public final SingleButtonDialog setButton(String strButton, View.OnClickListener listener) {
        this.strA = strButton;
        this.clickListener = listener;
        return this;
    }

    public final void setTitle(String title2) {
        this.title = title2;
        this.titleTextSize = 20.0f;
    }

    @Override
    public final View onInflateView(LayoutInflater in) {
        View custom = in.inflate(ResourceUtil.getResourceId(this.context, "bdp_dialog_sure", "layout"), null);
        this.titleView = (TextView) custom.findViewById(ResourceUtil.getResourceId(this.context, "txtTitle", "id"));
        this.messageView = (TextView) custom.findViewById(ResourceUtil.getResourceId(this.context, "txtContent", "id"));
        this.viewA = (TextView) custom.findViewById(ResourceUtil.getResourceId(this.context, "btnA", "id"));
        // An empty title or message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.message)) {
            // Mask 4 is Linkify's phone-number flag, so phone numbers in the message become
            // tappable links.
            this.messageView.setAutoLinkMask(4);
            this.messageView.setText(this.message);
        }
        if (!TextUtils.isEmpty(this.strA) && this.clickListener != null) {
            this.viewA.setText(this.strA);
            this.viewA.setOnClickListener(this.clickListener);
            this.viewA.setVisibility(View.VISIBLE);
        }
        // Back and outside taps do not close the dialog; only the button's listener can.
        setCancelable(false);
        return custom;
    }

    @Override
    public final void onScreenOrientationChanged() {
        int width = 0;
        // Example: at 2 px per dip the margin is 50 px, so a 1080 px dimension gives a width of
        // 1080 - 100 = 980.
        int margin = DisplayUtils.dipToPx(this.context, 25.0f);
        // Case 0 sizes the dialog from the screen height and case 1 from the width; any other
        // value leaves the width at 0. The height passed as -2 is wrap-content.
        switch (DisplayUtils.getScreenOrientation(this.context)) {
            case 0:
                width = DisplayUtils.getScreenHeight(this.context) - (margin * 2);
                break;
            case 1:
                width = DisplayUtils.getScreenWidth(this.context) - (margin * 2);
                break;
        }
        getWindow().setLayout(width, -2);
    }
}
