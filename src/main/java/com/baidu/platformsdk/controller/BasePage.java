/*
 * Base for a page in a PageHost stack: the host builds it through createView and onViewCreated,
 * then drives onShow, canGoBack and onDestroy. The page calls back into the host to push or
 * replace pages, set the activity result or finish. Subclasses override the protected hooks, while
 * the final methods carry the shared plumbing. A page records the orientation it was last seen in,
 * so a later restore can report a rotation. It also owns a loading dialog bound to the host
 * activity.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.platformsdk.PayCallbackHelper;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BasePage {
    public PageHost host;
    public Bundle savedState;

    private int pendingRequestCode = 0;
    /**
     * -1 until the first onShow(true); after that, the orientation recorded when the page was
     * shown or last restored.
     */
    private int lastOrientation = -1;
    private static int sequence = 0;
    private LoadingDialog loadingDialog;

    // 本页面注册的callback缓存列表
    private List<PayCallbackHelper<?>> callbacks;
    private List<BroadcastReceiver> receivers;

    // 标记当前是否可以返回上一层级
    boolean backEnabled = true;

    public BasePage(PageHost pageHost) {
        this.host = pageHost;

        // The host and its activity must already be set, because the dialog is built against
        // host.activity at construction.
        loadingDialog = new LoadingDialog(host.activity);

        callbacks = new ArrayList<PayCallbackHelper<?>>();
        receivers = new ArrayList<BroadcastReceiver>();
    }

    protected android.view.View createView(Activity activity) {
        // OVERRIDE ME
        return null;
    }

    protected void onViewCreated(android.app.Activity activity, android.view.View view) {
        // OVERRIDE ME
    }

    /**
     * One-shot match used by PageHost.dispatchActivityResult: a hit resets the pending code to 0,
     * so a second result with the same code is not taken by this page again.
     */
    final boolean matchRequestCode(int requestCode) {
        // 如果有匹配上的requestCode，直接将其清空
        if (pendingRequestCode == requestCode) {
            pendingRequestCode = 0;
            return true;
        }
        return false;
    }

    /**
     * The host calls this when the page leaves the stack. It flags each registered callback as
     * cancelled and unregisters each receiver, then empties both lists so a repeat call does
     * nothing more.
     */
    protected void onDestroy() {
        // 清理本页面注册的callback和广播
        for (int i = 0; i < callbacks.size(); i++) {
            PayCallbackHelper<?> helper = callbacks.get(i);
            if (helper != null) {
                helper.cancelled = true;
            }
        }
        callbacks.clear();

        for (int i = 0; i < receivers.size(); i++) {
            BroadcastReceiver receiver = receivers.get(i);
            if (receiver != null) {
                host.activity.unregisterReceiver(receiver);
            }
        }
        receivers.clear();
    }

    /**
     * The host calls this with true right after the view is built, and with false when the page is
     * restored to the top or popTop notifies it. Example: a page shown at orientation 0 and later
     * restored at 1 gets onOrientationChanged, and 1 becomes the recorded value; restored again at
     * 1, nothing fires.
     */
    final void onShow(boolean visible, Bundle savedState) {
        if (visible) {
            // 这里记录当前orientation，以便可以处理在当前页面发生orientation变化。
            lastOrientation = DisplayUtils.getOrientation(host.activity);
        } else {
            int orientation = DisplayUtils.getOrientation(host.activity);
            if (orientation != lastOrientation) {
                onOrientationChanged();
                lastOrientation = orientation;
            }
        }
        onVisibilityChanged(visible, savedState);
    }

    /**
     * when page is being shown or hidden
     *
     * @param visible is page visible
     * @param savedState bundle passed when the page is shown, may be null
     */
    protected void onVisibilityChanged(boolean visible, android.os.Bundle savedState) {
        // OVERRIDE ME
    }

    protected void onOrientationChanged() {
        // OVERRIDE ME
    }

    public boolean canGoBack() {
        return false;
    }

    public final void pushController(BasePage page, android.os.Bundle savedState) {
        host.pushController(page, savedState);
    }

    public final void replaceController(BasePage page, android.os.Bundle savedState) {
        host.replaceController(page, savedState);
    }

    public final <T extends android.os.Parcelable> void setResultWithData(int resultCode,
                                                                          String resultDesc) {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        // The cast selects the Parcelable overload of putExtra; a bare null would match several
        // overloads.
        intent.putExtra("intent_key_callback_extradata", (Parcelable) null);
        host.activity.setResult(android.app.Activity.RESULT_OK, intent);
    }

    public final <T extends Parcelable> void finishWithResult(int resultCode, String resultDesc) {
        // The result is set before finishAll calls activity.finish, so it is in place when the
        // activity closes.
        setResultWithData(resultCode, resultDesc);
        host.finishAll();
    }

    public final Context getAppContext() {
        return host.activity.getApplicationContext();
    }

    // the hosting activity: pages inflate views, show dialogs and start activities with it
    public final Context getContext() {
        return host.activity;
    }

    // 虚方法，默认只要存在上一级则可以回退, 如有特殊需求，子类可根据需求override
    protected boolean isBackEnabled() {
        return backEnabled;
    }

    /**
     * when controller needs to show loading dialog
     * dialog MUST be hidden in hideLoading()
     */
    public final void showLoading(String loadingMessage) {
        // Skipped once the activity is finishing, so the dialog is not shown on a window that is
        // going away; hideLoading uses the same guard.
        if (host.activity != null && !host.activity.isFinishing()) {
            loadingDialog.loadStatusShow(loadingMessage);
        }
    }

    public final void showLoadingRes(int loadingMessageResId) {
        if (host.activity != null && !host.activity.isFinishing()) {
            loadingDialog.loadStatusShow(loadingMessageResId);
        }
    }

    /**
     * hides the loading dialog
     */
    public final void hideLoading() {
        if (host.activity != null && !host.activity.isFinishing()) {
            loadingDialog.loadStatusHide();
        }
    }
}
