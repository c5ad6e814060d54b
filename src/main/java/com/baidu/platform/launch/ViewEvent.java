package com.baidu.platform.launch;

/**
 * Declares no constants, so no value of this type exists besides null.
 */
public enum ViewEvent {
}
