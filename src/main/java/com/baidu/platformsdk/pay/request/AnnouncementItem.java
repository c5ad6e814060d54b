package com.baidu.platformsdk.pay.request;

/**
 * One line of the cashier's notice marquee, with an optional link.
 */
public class AnnouncementItem {
    public String content;
    public String url;
}
