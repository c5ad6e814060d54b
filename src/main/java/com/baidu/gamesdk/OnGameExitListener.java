package com.baidu.gamesdk;

/**
 * Called when the player confirms the exit dialog.
 */
public interface OnGameExitListener {
    /**
     * Called only after a result code of 0.
     */
    void onGameExit();
}
