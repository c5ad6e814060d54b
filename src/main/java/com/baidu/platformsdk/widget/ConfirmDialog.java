package com.baidu.platformsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * A message with two buttons, A on the left and B on the right. A button left without text is
 * hidden. A button of type notSuggestion is drawn grey, the suggested one in the accent colour.
 */
public class ConfirmDialog extends BaseDialog {

    public enum ButtonType {
        suggestion, notSuggestion
    }

    private String content;
    private String textA;
    private String textB;
    private View.OnClickListener listenerA;
    private View.OnClickListener listenerB;
    /**
     * Only button A takes a type; button B is always drawn as the suggested one.
     */
    private ButtonType typeA = ButtonType.suggestion;
    private TextView contentView;
    private TextView buttonA;
    private TextView buttonB;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog setContent(String content) {
        this.content = content;
        // Before the first show the views are null; the text is kept in the field and applied in
        // onInflateView.
        if (contentView != null) {
            contentView.setText(content);
        }
        return this;
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener) {
        return setButtonA(text, listener, ButtonType.suggestion);
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        this.textA = text;
        this.listenerA = listener;
        this.typeA = type;
        if (buttonA != null) {
            bindButton(buttonA, textA, listenerA, typeA);
        }
        return this;
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        this.textB = text;
        this.listenerB = listener;
        if (buttonB != null) {
            bindButton(buttonB, textB, listenerB, ButtonType.suggestion);
        }
        return this;
    }

    private static void bindButton(TextView button, String text, View.OnClickListener listener, ButtonType type) {
        // Only null hides the button; an empty string still shows an empty button.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setTextColor(type == ButtonType.notSuggestion ? Color.rgb(153, 153, 153) : Color.rgb(51, 136, 255));
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        // Layout and ids are looked up by name in the host app's package, so resources with these
        // names must exist there.
        View view = inflater.inflate(id("bdp_dialog_confirm", "layout"), null);
        contentView = (TextView) view.findViewById(id("txtContent", "id"));
        buttonA = (TextView) view.findViewById(id("btnA", "id"));
        buttonB = (TextView) view.findViewById(id("btnB", "id"));
        contentView.setText(content);
        bindButton(buttonA, textA, listenerA, typeA);
        bindButton(buttonB, textB, listenerB, ButtonType.suggestion);
        return view;
    }

    @Override
    public void onScreenOrientationChanged() {
        int margin = DisplayUtils.dp2px(context, 25.0f);
        int shortEdge = Math.min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
        // Width is the short screen edge less 25dp on each side, so it is the same in both
        // orientations; -2 is WRAP_CONTENT. Example at density 3 with a 1080px short edge: 1080 -
        // 2 * 75 = 930px.
        getWindow().setLayout(shortEdge - margin * 2, -2);
    }

    private int id(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
