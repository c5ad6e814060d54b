/*
 * Guide dialog for upgrading a guest account, with upgrade, give-up and close controls. The
 * setters store listeners and the upgrade button's visibility; onInflateView reads them once, so
 * they must be set before inflation. Back is ignored, and the window width follows the same
 * orientation rule as the other guest dialogs.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;

public class GuestUpgradeGuideDialog extends BaseDialog {

    private Button btnUpgrade;
    /**
     * Unlike the other fields this one is package-private, so other classes in the widget package
     * can reach it.
     */
    View btnGiveUpAccount;
    private View.OnClickListener upgrade_listener;
    private String guest;//游客帐号
    private String content;//帐号提示文字
    private ImageView imgClose;
    private View.OnClickListener close_listener;
    private View.OnClickListener enter_game_listener;
    private View.OnClickListener give_up_listener;
    private boolean visible = true;//false不可见，true可见

    public GuestUpgradeGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceUtil.getResourceId(context,
                "bdp_dialog_visitor_bind_guide", "layout"), null);
        btnUpgrade = (Button) view.findViewById(ResourceUtil.getResourceId(context,
                "btnUpgrade", "id"));
        btnGiveUpAccount = view.findViewById(ResourceUtil.getResourceId(
                context, "btn_give_up_account", "id"));
        imgClose = (ImageView) view.findViewById(ResourceUtil.getResourceId(
                context, "imgClose", "id"));

        btnUpgrade.setOnClickListener(upgrade_listener);
        // When visible is false, the upgrade button is removed from the layout, although its
        // listener is still attached.
        btnUpgrade.setVisibility(visible ? View.VISIBLE : View.GONE);
        imgClose.setOnClickListener(close_listener);
        btnGiveUpAccount.setOnClickListener(give_up_listener);

        return view;
    }

    @Override
    public void onScreenOrientationChanged() {
        // Orientation 1 sizes the window from the screen width and 0 from the screen height, each
        // minus 15dp on both sides; any other value gives width 0.
        int orientation = DisplayUtils.getScreenOrientation(context);
        int width = 0;
        int margin = DisplayUtils.dp2px(context, 15);
        if (orientation == 1) {
            width = DisplayUtils.getScreenWidth(context) - margin*2;
        }else if(orientation == 0){
            width = DisplayUtils.getScreenHeight(context) - margin*2;
        }

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Stores the listener and visibility together, so a caller cannot set one without the other.
     */
    public GuestUpgradeGuideDialog setUpgradeListener(boolean visible, View.OnClickListener listener){
        this.upgrade_listener = listener;
        this.visible = visible;
        return this;
    }
    public GuestUpgradeGuideDialog setEnterGameListener(View.OnClickListener listener){
        this.enter_game_listener = listener;
        return this;
    }
    public GuestUpgradeGuideDialog setColseListener(View.OnClickListener listener){
        this.close_listener = listener;
        return this;
    }
    public GuestUpgradeGuideDialog setGiveUpListener(View.OnClickListener listener){
        this.give_up_listener = listener;
        return this;
    }
    public GuestUpgradeGuideDialog setContent(String guest, String content){
        this.guest = guest;
        this.content = content;
        return this;
    }
    /**
     * Empty override: back cannot dismiss the dialog, which leaves the close and give-up controls
     * as the ways out.
     */
    @Override
    public void onBackPressed() {

    }
}
