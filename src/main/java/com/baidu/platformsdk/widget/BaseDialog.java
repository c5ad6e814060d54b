package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the platform dialogs: the content comes from onInflateView when the dialog is first
 * shown, and after each show the subclass sizes the window in onScreenOrientationChanged.
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // Must come before any content is set, which is why it sits in the constructors ahead of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract View onInflateView(LayoutInflater inflater);

    /** Sizes the window for the current orientation; the default keeps the layout's size. */
    public void onScreenOrientationChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once, when the dialog is first shown; views a subclass looks up in onInflateView
        // stay null until then.
        setContentView(onInflateView(LayoutInflater.from(context)));
    }

    @Override
    public void show() {
        super.show();
        // Called on every show, so each show sizes the window again for the screen as it is now.
        onScreenOrientationChanged();
    }
}
