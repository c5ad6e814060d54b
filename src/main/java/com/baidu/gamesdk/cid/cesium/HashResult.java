package com.baidu.gamesdk.cid.cesium;

public final class HashResult {

    /**
     * HashValue has no members and carries no data.
     */
    public static final class HashValue {
    }
}
