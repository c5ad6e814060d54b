package com.baidu.platform.floatview;

/**
 * Lets floatView.refresh() be passed wherever a Runnable is expected, such as a handler post.
 */
final class UiRefreshTask implements Runnable {
    final FloatView floatView;

    UiRefreshTask(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        floatView.refresh();
    }
}
