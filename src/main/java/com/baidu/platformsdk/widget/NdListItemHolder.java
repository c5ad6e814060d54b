package com.baidu.platformsdk.widget;

import android.view.View;

/**
 * The views of one row of a PaginationAdapter, kept as the row view's tag.
 */
public abstract class NdListItemHolder {

    /** The row the holder shows now. */
    int position;

    public abstract void initView(View view);

    /** A click on the row view is reported to the adapter as onItemClick(position). */
    public void applyClick(View view, final PaginationAdapter adapter) {
        // The position is read when the click happens, so a recycled row reports the row it shows
        // now, not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onItemClick(position);
            }
        });
    }
}
