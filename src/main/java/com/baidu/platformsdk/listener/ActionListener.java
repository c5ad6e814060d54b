package com.baidu.platformsdk.listener;

/** Told when the user starts an action (e.g. a payment). */
public interface ActionListener {
    /**
     * Can also be called directly to start the action without a tap, as PayCenterActivity does.
     */
    void onAction();
}
