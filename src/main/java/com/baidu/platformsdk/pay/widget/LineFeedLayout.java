package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a row is full. One child can
 * be marked as selected (setViewClickBg); -1 selects none.
 */
public class LineFeedLayout extends ViewGroup {
    private static final int GAP = 8;
    /**
     * -1 means no child is selected.
     */
    private int selectIndex = -1;

    public LineFeedLayout(Context context) {
        super(context);
    }

    public LineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setViewClickBg(View view) {
        setViewClickBg(indexOfChild(view));
    }

    public void setViewClickBg(int index) {
        // An index at or beyond the child count clears the selection to -1. For example,
        // indexOfChild gives -1 for a view that is not a child, which selects nothing.
        selectIndex = index < getChildCount() ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectIndex);
            // The selected child is orange and every other child grey; colors are reapplied to all
            // children on each call.
            child.setBackgroundColor(i == selectIndex ? Color.parseColor("#FF9933") : Color.parseColor("#EEEEEE"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An UNSPECIFIED size is 0, which would wrap every child. MAX_VALUE keeps everything
            // on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x check keeps a child wider than the row on the current line, so no empty row is
            // produced above it.
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            // GAP follows every child, including the last one. Two 100-wide children with no
            // padding give width 216.
            x += w + GAP;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // No GAP is added below the last row.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width with the same wrap rule as onMeasure. Rows match the measured
        // ones only when both widths agree.
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            // Children keep their measured size; GONE children take no space and no gap.
            child.layout(x, y, x + w, y + h);
            x += w + GAP;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
