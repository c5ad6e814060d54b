package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the one-tap login SDK's click callback of a custom view on the authorisation page
 * (cn.jiguang.verifysdk.api.JVerifyUIClickCallback).
 */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
