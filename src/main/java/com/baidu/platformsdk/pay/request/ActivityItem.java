package com.baidu.platformsdk.pay.request;

/**
 * An activity of the activity list; shown in the marquee with its message (content) and link (url).
 */
public class ActivityItem extends AnnouncementItem {
    /**
     * Names the activity; the text and link come from AnnouncementItem.
     */
    public String activityId;
}
