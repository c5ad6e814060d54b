package com.baidu.platform.util;

/**
 * SDK设置
 * 
 */
public final class SdkConfig {
    public static boolean enabled;
    public static String sessionToken = "";
    public static String appSecret = "FXJNjZXqSPEQ0eQC7Im7URm2";
    public static String appId = ""; 
    public static String appKey = "";
    public static String deviceToken = null;
    private static String actionPrefix = "";
    /**
     * Computed once when the class loads, so later changes to actionPrefix do not affect it.
     */
    public static final String getInfoAfterLoginAction = actionPrefix + "getInfoAfterLogin";
    /**
     * OperateRequest overwrites this on every successful response.
     */
    public static int orientation = 1;
    /** 浮窗H5样式: float view pages open in mode 1 (else 2) */
    public static boolean useH5Style;
    /** 1: the float icon docks to the edges in landscape */
    public static int floatStyle;
    public static String hotGameUrl;
    
    public static int sdkState = 0;
    /**
     * 当前SDK是否初始化
     */
    public static boolean inited = false;
    /**
     * 当前用户是否登录
     */
    public static boolean loggedIn = false;
}
