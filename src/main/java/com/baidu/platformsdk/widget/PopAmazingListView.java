/*
 * Popup window wrapping an AmazingListView, created only through build(). The constructor makes
 * the list and sets it as the content, so setAdapter and setOnItemSelectedListener can be called
 * at any time after build. Each showAsDropDown first sizes the popup from the anchor, then shows
 * it.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public class PopAmazingListView extends PopupWindow {

    /**
     * The popup height is this many anchor heights. For example, a 120px anchor gives a 360px
     * popup.
     */
    private static final int MAX_ITEMS = 3;

    private Context mContext;
    private AmazingListView mAmazingListView;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    private PopAmazingListView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public static PopAmazingListView build(Context context) {
        return new PopAmazingListView(context);
    }

    private void initView() {

        // Focusable together with outside-touchable lets a tap outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        buildAmazingListView();
    }

    private void buildAmazingListView() {
        mAmazingListView = new AmazingListView(mContext);
        // This runs from the constructor, before any setter, so the listener is always null here;
        // a listener set later is passed to the list by its setter.
        if (null != mOnItemSelectedListener) {
            mAmazingListView.setOnItemSelectedListener(mOnItemSelectedListener);
        }
        setContentView(mAmazingListView);
    }

    /**
     * Recomputed at every show, so the popup follows the anchor's current size. An anchor that has
     * not been laid out yet gives 0 by 0.
     */
    private void setParam(View anchor) {
        setWidth(anchor.getWidth());
        setHeight(anchor.getHeight() * MAX_ITEMS);
    }

    public void setAdapter(ListAdapter mAdapter) {
        mAmazingListView.setAdapter(mAdapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
        // Kept in the field and also passed straight to the list, because the list already exists
        // once the constructor has finished.
        mAmazingListView.setOnItemSelectedListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setParam(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setParam(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
