package com.baidu.platformsdk.pay.request;

import com.baidu.platformsdk.pay.error.ExtraActions;

import java.util.List;

/**
 * The activity list (374) and the extra actions it carries.
 */
public class ActivityListResponse {
    public List<ActivityItem> activityList;
    public ExtraActions extraActions;
}
