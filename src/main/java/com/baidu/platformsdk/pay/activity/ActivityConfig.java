package com.baidu.platformsdk.pay.activity;

import java.util.List;

/**
 * The cached cashier activity config (file bdp_activity_config).
 */
public class ActivityConfig {
    public List<ActivityItem> activities;
}
