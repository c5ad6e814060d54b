/*
 * Reads the JSON resource named "bdp_activity_config" with the inherited loadJson inside a task
 * handed to runAsync, and turns its "ActivityList" array into ActivityItem entries on a new
 * ActivityConfig. Each callback inside the task passes code 0. The extra is null when the JSON
 * could not be loaded, and an ActivityConfig otherwise. preloadConfig goes through the same
 * runAsync path, but its task body is empty.
 */
package com.baidu.platformsdk.pay.activity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.JsonFiles;
import com.baidu.platformsdk.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步加载支付活动配置信息.
 */
public final class ActivityConfigLoader extends JsonFiles {

    /**
     * 异步加载支付活动配置信息.
     *
     * @param context context
     * @param cb callback
     */
    public void loadActivityConfig(Context context, ICallback<ActivityConfig> cb) {
        // Loading and parsing happen in ConfigLoadTask.run, and cb gets its result from there, not
        // from this method's return.
        Runnable loadTask = new ConfigLoadTask(context, cb);
        runAsync(loadTask);
    }
    
    /**
     * 提交预取任务; 该任务目前不执行任何操作.
     *
     * @param context context
     */
     public void preloadConfig(Context context){
         Runnable prefetchTask = new PrefetchTask(context);
         runAsync(prefetchTask);
     }
     
     final class PrefetchTask implements Runnable{
         private Context context;
         
         PrefetchTask(Context context){
             this.context = context;
         }
         
         public void run(){
         }
     }

    final class ConfigLoadTask implements Runnable {

        private ICallback<ActivityConfig> cb;
        private Context context;

        ConfigLoadTask(Context context, ICallback<ActivityConfig> cb) {
            this.cb = cb;
            this.context = context;
        }

        public void run() {
            // A null root gives a null extra, while an ActivityConfig with no entries means the
            // file was read but had no usable activities, so callers can tell the two apart.
            JSONObject root = loadJson(context, "bdp_activity_config");
            if (root == null) {
                cb.onCallback(0, null, null);
                return;
            }
            
            ActivityConfig config = new ActivityConfig();
            if ((root == null) || JSONObject.NULL.equals(root)) {
                cb.onCallback(0, null, config);
                return;
            }
            
            try {
                // When "ActivityList" is absent, activities is never assigned here and keeps
                // whatever value ActivityConfig starts with.
                JSONArray dataList = JsonUtil.getJSONArray(root, "ActivityList");
                if (dataList != null) {
                    config.activities = new ArrayList<ActivityItem>();
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject data = dataList.optJSONObject(i);
                        
                        // Entries without an id are skipped, so the list can be shorter than the
                        // JSON array.
                        String id = JsonUtil.getString(data, "ActivityId");
                        if (TextUtils.isEmpty(id)) {
                            continue;
                        }
                        
                        // A missing IsExpire counts as "0", meaning not expired. Any other text
                        // marks the item as expired, for example "1", or even "false".
                        String isExpire = JsonUtil.getString(data, "IsExpire");
                        if (TextUtils.isEmpty(isExpire)) {
                            isExpire = "0";
                        }
                        String beginTime = JsonUtil.getString(data, "BeginTime");
                        String endTime = JsonUtil.getString(data, "EndTime");
                        
                        ActivityItem activity = new ActivityItem();
                        activity.id = id;
                        if (isExpire.equals("0")) {
                            activity.expired = false;                            
                        }else {
                            activity.expired = true;
                        }
                        activity.beginTime = beginTime;
                        activity.endTime = endTime;
                        activity.info = JsonUtil.getString(data, "ActivityInfo");
                        config.activities.add(activity);
                    }
                }
            } catch (Exception e) {
                // If parsing fails partway, the items already added stay in the list, and the
                // partial config is still reported with code 0.
                e.printStackTrace();
            }
            
            cb.onCallback(0, null, config);
        }
    }

}
