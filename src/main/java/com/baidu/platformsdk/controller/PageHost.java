/*
 * Keeps a stack of pages for one activity and shows only the top page's view in the container.
 * Pushing detaches the top view but keeps its page, replacing and popping destroy the top page,
 * and popAndShow reattaches the next page and reports it with onShow(false, null). Receivers
 * registered here and callbacks in the public list belong to the whole host; finishAll releases
 * them, destroys every page and finishes the activity. Activity results are routed top-down to the
 * first page whose request code matches.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.platformsdk.PayCallbackHelper;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class PageHost {
    /**
     * Ordered bottom to top. The last entry is the visible page, and its view is the only one the
     * host keeps in the container.
     */
    private List<StackEntry> entries;
    public Activity activity;
    private ViewGroup container;

    // 主页面注册的callback和广播
    public List<PayCallbackHelper<?>> callbacks;
    private List<BroadcastReceiver> receivers;

    static final class StackEntry {
        public View view;
        public BasePage controller;
    }

    private PageHost(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        entries = new ArrayList<StackEntry>();
        callbacks = new ArrayList<PayCallbackHelper<?>>();
        receivers = new ArrayList<BroadcastReceiver>();
    }

    public static PageHost create(Activity activity, ViewGroup container) {
        return new PageHost(activity, container);
    }

    /**
     * Returns false on an empty stack.
     */
    private boolean popControllers(int count) {
        // Removes pages from the top, detaching each view and destroying its page before dropping
        // the entry.
        int size = entries.size();
        if (size <= 0) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            StackEntry entry = entries.get(size - 1 - i);
            container.removeView(entry.view);
            entry.controller.onDestroy();
            entries.remove(size - 1 - i);
        }

        return true;
    }

    private void showController(BasePage controller, android.os.Bundle savedState) {
        StackEntry entry = new StackEntry();
        controller.savedState = savedState;
        entry.controller = controller;
        entry.view = controller.createView(activity);

        entries.add(entry);

        // The first page in the stack has nothing below it, so its back flag is off; every later
        // page gets it on.
        if (entries.size() >= 2) {
            controller.backEnabled = true;
        } else {
            controller.backEnabled = false;
        }

        // The view is attached before onViewCreated, and onShow(true, ...) comes last so the page
        // records its orientation only once it is fully built.
        container.addView(entry.view);
        controller.onViewCreated(activity, entry.view);
        controller.onShow(true, savedState);
    }

    /**
     * Detaches the view without destroying the page; the entry stays so restoreTopView can
     * reattach the same view later.
     */
    private void removeTopView() {
        int size = entries.size();
        if (size <= 0) {
            return;
        }

        StackEntry entry = entries.get(size - 1);
        container.removeView(entry.view);
    }

    private boolean restoreTopView() {
        int size = entries.size();
        if (size <= 0) {
            return false;
        }

        StackEntry entry = entries.get(size - 1);
        container.addView(entry.view);
        // false marks a restore, so the page compares the current orientation with the value it
        // recorded when shown.
        entry.controller.onShow(false, null);

        return true;
    }

    private boolean topCanGoBack() {
        int size = entries.size();
        if (size <= 0) {
            return false;
        }

        StackEntry entry = entries.get(size - 1);
        return entry.controller.canGoBack();
    }

    /**
     * Tracked so finishAll can unregister it. Only this app can reach it: from Android 13 it is not
     * exported, before that a sender needs this app's signature permission (the manifest's
     * PACKAGE.permission.INNER_BROADCAST).
     */
    public final android.content.Intent registerReceiver(BroadcastReceiver receiver,
                                                         IntentFilter filter) {
        receivers.add(receiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return activity.registerReceiver(receiver, filter, activity.getPackageName() + ".permission.INNER_BROADCAST", null);
    }

    public final void unregisterReceiver(BroadcastReceiver receiver) {
        // Dropped from the list first so finishAll does not unregister it a second time, which
        // Android rejects with IllegalArgumentException.
        receivers.remove(receiver);
        activity.unregisterReceiver(receiver);
    }

    public final void pushController(BasePage controller, android.os.Bundle savedState) {
        hideKeyboard();
        removeTopView();
        showController(controller, savedState);
    }

    public final void replaceController(BasePage controller, android.os.Bundle savedState) {
        hideKeyboard();
        popControllers(1);
        showController(controller, savedState);
    }

    /**
     * Returns false when no page remains after the pop, including when the stack was already
     * empty.
     */
    public final boolean popAndShow() {
        popControllers(1);
        return restoreTopView();
    }

    /**
     * A top page whose canGoBack returns true handles back itself, and nothing is popped.
     * Otherwise the top page is destroyed and the one below is restored, giving false when none is
     * left.
     */
    public final boolean goBack() {
        if (topCanGoBack()) {
            return true;
        }
        return popAndShow();
    }

    /**
     * Removes nothing: it hides the keyboard and tells the top page it is being hidden.
     */
    public final void popTop() {
        int size = entries.size();
        if (size <= 0) {
            return;
        }
        hideKeyboard();
        StackEntry entry = entries.get(size - 1);
        entry.controller.onShow(false, null);
    }

    public final void finishAll() {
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
                activity.unregisterReceiver(receiver);
            }
        }
        receivers.clear();

        int size = entries.size();

        // Walks top to bottom. Only the top view is still attached, so it alone is removed, while
        // every page gets onDestroy.
        for (int i = size - 1; i >= 0; i--) {
            StackEntry entry = entries.get(i);
            if (i == entries.size() - 1) {
                container.removeView(entry.view);
            }
            entry.controller.onDestroy();
        }
        entries.clear();
        activity.finish();
    }

    public final <T extends Parcelable> void setResultWithData(int resultCode,
            String resultDesc, T extraData) {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", extraData);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Needs the focused view's window token; with nothing focused, the keyboard is left alone.
     */
    public final void hideKeyboard() {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        List<StackEntry> localList = entries;
        if (localList != null) {
            // Checks the top page first. The first match stops dispatch, and matching clears that
            // page's pending code.
            for (int i = localList.size() - 1; i >= 0; i--) {
                StackEntry entry = localList.get(i);
                if (entry.controller.matchRequestCode(requestCode)) {
                    // 如果有匹配上的requestCode,则直接中断后续分发
                    return;
                }
            }
        }
        PageHost.class.getSimpleName();
        new StringBuilder("Miss Controller onActivityResult, requestCode:").append(requestCode)
                .append(", resultCode:").append(resultCode)
                .append(", intent:").append(data != null ? data.toString() : "null");
        LogUtils.log();
    }

}
