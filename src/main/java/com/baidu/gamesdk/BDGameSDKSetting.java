package com.baidu.gamesdk;

/**
 * Settings handed to BDGameSDK.init.
 */
public class BDGameSDKSetting {

    public enum SDKMode {
        ONLINE,
        /** 弱联网: local guest login */
        WEAK_LINE
    }

    public enum Domain {
        DEBUG, RELEASE
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    /**
     * BDGameSDK.init sends this id as its decimal string. A null orientation counts as portrait
     * there.
     */
    private long appID;
    private String appKey;
    private SDKMode mode;
    private Domain domain;
    private Orientation orientation;

    public long getAppID() {
        return appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public SDKMode getMode() {
        return mode;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
