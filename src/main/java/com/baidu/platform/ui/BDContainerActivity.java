package com.baidu.platform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.baidu.platform.SdkManager;
import com.baidu.platform.floatview.AnnounceWebView;
import com.baidu.platform.floatview.FloatWebView;
import com.baidu.platform.launch.ContainerLauncher;
import com.baidu.platform.launch.ViewType;
import com.baidu.platform.view.BaseView;

/**
 * Hosts the platform's H5 pages: function code 10001 the player's page (FloatWebView, url in
 * "bdp_operate_url"), 10002 the announcement (AnnounceWebView). On close the float icon docks again.
 */
public class BDContainerActivity extends Activity {
    private BaseView view;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in initView, or Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ContainerLauncher launcher = SdkManager.getInstance().launcher;
        // The launcher points at this instance until onDestroy clears it; BaseView.onBackPressed
        // finishes through launcher.activity.
        launcher.container = this;
        launcher.activity = this;
        IntentFilter filter = new IntentFilter("com.baidu.platform.close");
        // RECEIVER_NOT_EXPORTED exists from API 33; it keeps other apps from delivering the close
        // broadcast.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        // sdk_view_id wins over function_code; with neither, 0 falls through to the float view.
        int code = getIntent().getIntExtra("sdk_view_id", getIntent().getIntExtra("function_code", 0));
        ViewType type = code == ViewType.VT_AnnounceView.viewId ? ViewType.VT_AnnounceView : ViewType.VT_FloatView;
        initView(type, getIntent().getStringExtra("bdp_operate_url"));
    }

    public void initView(ViewType type, Object arguments) {
        if (view != null) {
            view.onDestroy();
        }
        if (type == ViewType.VT_AnnounceView) {
            view = new AnnounceWebView(this);
            view.setupView(arguments);
        } else {
            view = new FloatWebView(this);
            view.showPage(arguments);
        }
        // A view that built no root would leave an empty screen, so the activity closes instead.
        if (view.getRootView() == null) {
            finish();
            return;
        }
        setContentView(view.getRootView());
    }

    @Override
    public void onBackPressed() {
        if (view != null) {
            view.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        if (view != null) {
            view.onDestroy();
            view = null;
        }
        ContainerLauncher launcher = SdkManager.getInstance().launcher;
        // Clear the launcher only if a newer container has not already taken its place.
        if (launcher.container == this) {
            launcher.container = null;
            launcher.activity = null;
        }
        Intent intent = new Intent("com.baidu.platform.ACTION_H5_CLOSE");
        // Limited to this package, so only this app hears that the page closed.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
