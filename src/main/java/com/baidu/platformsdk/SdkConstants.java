package com.baidu.platformsdk;

/**
 * What the game gives PlatformSdk.init: app id and key, channel, server environment and orientation.
 */
public class SdkConstants {
    /**
     * PlatformSdk.init also sends this number, as decimal text, as the account id.
     */
    public long appId;
    public String appKey;
    public String channel;
    /** One of Environment. */
    public int domain;
    /** 1 portrait, 0 landscape. */
    public int orientation;

    public SdkConstants() {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public static final class Environment {
        public static final int DEFAULT = 0;
        public static final int DEBUG = 1;
        public static final int RELEASE = 2;
        /**
         * PRODUCTION is an alias of RELEASE, so both select 2.
         */
        public static final int PRODUCTION = RELEASE;
    }
}
