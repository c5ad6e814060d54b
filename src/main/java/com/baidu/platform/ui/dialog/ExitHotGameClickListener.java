/*
 * Handles a click in the exit dialog by dismissing it and, when SdkConfig.hotGameUrl is set,
 * recording a bd_exit_hot statistic and opening that URL. The URL goes to a float view through
 * BDGameSDK when its mIService is present; otherwise BDContainerActivity is launched through
 * SdkManager's launcher and a jump-hot-game broadcast follows.
 */
package com.baidu.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkManager;
import com.baidu.platform.info.SdkInfoHolder;
import com.baidu.platform.statistic.StatisticHelper;
import com.baidu.platform.util.SdkConfig;
import com.baidu.platform.ui.BDContainerActivity;

/**
 * Exit-dialog click that dismisses first, then opens SdkConfig.hotGameUrl if one is set.
 */
public final class ExitHotGameClickListener implements
        android.view.View.OnClickListener {
    final Dialog dialog;
    final Activity activity;
    final LoginAdDialog owner;

    public ExitHotGameClickListener(LoginAdDialog owner, Dialog dialog, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Dismissal comes first and does not depend on any check, so the dialog closes even when
        // no hot game URL is configured.
        dialog.dismiss();

        if (SdkConfig.hotGameUrl != null) {
            StatisticHelper.getInstance();
            StatisticHelper.getInstance();
            StatisticHelper.sendStatistic(activity, "bd_exit_hot");

            if (BDGameSDK.mIService != null) {
                Log.i("GameService", "start showFloatView:" + SdkConfig.hotGameUrl);
                try {
                    // An empty URL skips the float view silently, though the statistic above was
                    // already sent; exceptions from showFloatView are only printed.
                    if (!TextUtils.isEmpty(SdkConfig.hotGameUrl)) {
                        // Float view mode is 1 when SdkConfig.useH5Style is set, otherwise
                        // 2.
                        int mode = SdkConfig.useH5Style ? 1 : 2;
                        BDGameSDK.showFloatView(
                                (Activity) activity, mode, SdkConfig.hotGameUrl,
                                SdkInfoHolder.getInfo().buildLoginInfo());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }else {

                // function_code 10001 is the same value LoginAdDialog's jumpToH5 uses; the URL
                // extra is added only when non-empty, so an empty URL still launches the container
                // without it.
                Intent i = new Intent(activity, BDContainerActivity.class);
                i.putExtra("function_code", 10001);
                if (!TextUtils.isEmpty(SdkConfig.hotGameUrl)) {
                    i.putExtra("bdp_operate_url", SdkConfig.hotGameUrl);
                }

                SdkManager.getInstance().launcher.launch(activity, i);

                final Intent jumpHotIntent = new Intent("com.baidu.platform.ACTION_JUMP_HOTGAME");
                activity.sendBroadcast(jumpHotIntent);
            }

        }
    }
}
