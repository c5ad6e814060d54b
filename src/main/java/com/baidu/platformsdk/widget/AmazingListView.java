package com.baidu.platformsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list the paged lists are shown in; the next page is asked for by PaginationAdapter when
 * its last row is drawn.
 */
public class AmazingListView extends ListView {

    /**
     * Both constructors only pass through; the two-argument one is used when the list is inflated
     * from a layout.
     */
    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
