package com.baidu.platformsdk.update;

/**
 * A newer game package offered by the platform: where to get it, its size (bytes, as the update
 * dialog shows it) and whether the update is forced.
 */
public final class GameUpdateModel {
    public String url;
    /**
     * 0 when the answer has no numeric ApkSize.
     */
    public double apkSize;
    /**
     * True only when ForceUpdate is the string "1".
     */
    public boolean force;
}
