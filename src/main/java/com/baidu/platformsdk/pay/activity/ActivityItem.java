package com.baidu.platformsdk.pay.activity;

/**
 * One cashier activity of the cached activity config. id "1" turns prior channels on, "2" marks
 * the channels listed in info (a JSON array of {PayChannelId}) between beginTime and endTime
 * ("yyyy-MM-dd HH:mm:ss") when expired is set.
 */
public class ActivityItem {
    public String id;
    public boolean expired;
    public String beginTime;
    public String endTime;
    public String info;
}
