package com.baidu.platform.action;

import com.baidu.platform.DelayedAction;

public interface ActionHandler {
	/**
	 * Handles one delayed action per call.
	 */
	void dispatch(DelayedAction action);
}
