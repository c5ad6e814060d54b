package com.baidu.platformsdk.listener;

/** Told when a list becomes empty or gets items. */
public interface EmptyListener {
    /**
     * isEmpty is true when the list now has no items.
     */
    void onEmptyChanged(boolean isEmpty);
}
