package com.baidu.platform.floatview;

/**
 * Implemented by whoever reacts to a shake; the call carries no data.
 */
public interface ShakeListener {
    void onShake();
}
