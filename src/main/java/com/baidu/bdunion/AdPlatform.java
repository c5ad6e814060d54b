package com.baidu.bdunion;

/**
 * These values are the strings passed as adPlatform in the reporter callbacks.
 */
public @interface AdPlatform {
    //穿山甲
    String PANGLE = "csj";
    //快手
    String KUAI_SHOU = "ks";
    String MINTEGRAL = "mintegral";
    //优量汇
    String YOU_LIANG_HUI = "ylh";
    //Facebook
    String FACEBOOK = "facebook";
    //ONEWAY
    String ONEWAY = "oneway";
    //SIGMOB
    String SIGMOB = "sigmob";
    //ADMOB
    String ADMOB = "admob";
    //VUNGLE
    String VUNGLE = "vungle";
    //UNITY
    String UNITY = "unity";
    //IRONSOURCE
    String IRONSOURCE = "is";
    //ADTIMING
    String ADTIMING = "adtiming";
    //百青藤
    String BAIDU = "bqt";

    String OTHER = "other";
}
