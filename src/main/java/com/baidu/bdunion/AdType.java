package com.baidu.bdunion;

/**
 * These values are the strings used as adType in the ad callbacks.
 */
public @interface AdType {
    String SPLASH_AD = "splashAd";
    String INTERSTITIAL_AD = "interstitialAd";
    String BANNER_AD = "banner";
    String REWARD_VIDEO_AD = "rewardVideo";
    String NATIVE_AD = "nativeAd";
}
