/*
 * Process-wide feature switches and UI style flags, reached only through SingletonHolder.INSTANCE
 * because the constructor is private; the holder class makes the JVM create the one instance
 * lazily on first access. The constructor turns pay, login, log, SSO and share off and debug and
 * update on, and sets each style to "0" and each show flag to "1"; the remaining strings start
 * null and grayMode and checkBaiduToken start false.
 */
package com.baidu.platformsdk.protocol;

public final class SwitchConfig {

    public boolean payEnabled;
    public boolean loginEnabled;
    public boolean logEnabled;
    boolean debugEnabled;
    public boolean ssoEnabled;
    public boolean shareEnabled;
    public boolean updateEnabled;
    public String titleStyle;
    public String titleShow;
    public String rotateStyle;
    public String rotateShow;
    public String exitStyle;
    public String exitShow;
    public String loadingStyle;
    /** Gray release mode from the guest login's sdk_guest_config; requests then carry "Gray: 1". */
    public boolean grayMode;
    public boolean checkBaiduToken;
    public String showLoginDefault;
    public String supportGuest;
    public String loginList;
    public String registDefault;
    public String upgradeDefault;
    public String allowGuestPay;
    public String dontNeedNotifyCp;


    private SwitchConfig() {
        this.payEnabled = false;
        this.loginEnabled = false;
        this.logEnabled = false;
        this.debugEnabled = true;
        this.ssoEnabled = false;
        this.shareEnabled = false;
        this.updateEnabled = true;
        this.titleStyle = "0";
        this.titleShow = "1";
        this.rotateStyle = "0";
        this.rotateShow = "1";
        this.exitStyle = "0";
        this.exitShow = "1";
        this.loadingStyle = "0";


    }

    public static final class SingletonHolder {

        public static final SwitchConfig INSTANCE = new SwitchConfig();
    }

}
