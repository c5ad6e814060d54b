package com.baidu.platform.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.SdkManager;
import com.baidu.platform.util.ResourceUtil;

/**
 * A view shown by BDContainerActivity: it builds rootView in setupView/showPage.
 */
public class BaseView {
    private final Context ownerContext;
    protected ViewGroup rootView;

    public BaseView(Context context) {
        this.ownerContext = context;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * While rootView is null this throws NullPointerException.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public String getStringRes(String name) {
        return ownerContext.getString(ResourceUtil.getStringId(ownerContext, name));
    }

    /**
     * Does nothing here, so rootView stays null and BDContainerActivity finishes.
     */
    public void setupView(Object arguments) {
    }

    public void showPage(Object arguments) {
    }

    public void onDestroy() {
    }

    /**
     * Closes whatever activity the launcher holds, not necessarily the one that created this view.
     */
    public void onBackPressed() {
        Activity activity = SdkManager.getInstance().launcher.activity;
        if (activity != null) {
            activity.finish();
        }
    }
}
