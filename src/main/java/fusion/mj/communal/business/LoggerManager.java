/*
 * Sends log entries to a server on a background thread through one shared instance. init replaces
 * the default channel name and version that go with each request. log queues a task that builds
 * the three parameters, looks up the log URL and posts it. The reply is parsed as a SlideBean, and
 * nothing is done with its result.
 */
package fusion.mj.communal.business;

import fusion.mj.communal.bean.BaseResultInfo;
import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用日志类
 */
public class LoggerManager {
    /**
     * Created eagerly when the class loads, and get() returns this same object on every call.
     */
    static LoggerManager instance = new LoggerManager();
    /**
     * 渠道名
     */
    private String channelName = "daqian";
    /**
     * 渠道版本
     */
    private String channelVersion = "1.0";

    public static LoggerManager get() {
        return instance;
    }

    /**
     * 初始化, 修改渠道名和渠道版本
     *
     * @param channelName    渠道名
     * @param channelVersion 渠道版本
     */
    public void init(String channelName, String channelVersion) {
        // Queued tasks read these fields when they run, not when log is called, so call init first
        // for the new values to apply.
        this.channelName = channelName;
        this.channelVersion = channelVersion;
    }

    /**
     * 在后台线程上报日志
     */
    public void log(final String type, final String log_type, final String desc) {
        // Returns at once, and the request runs later on the ThreadManager executor, so no failure
        // inside the task reaches the caller of log.
        ThreadManager.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> paras = new HashMap<>();
                        paras.put("type", type);
                        paras.put("log_type", log_type);
                        paras.put("desc", desc);
                        String url = PolymerUrls.getInstance().getUrl(3, "log", "buoy_log");
                        // The cast relies on the returned object being a BaseResultInfo, and
                        // SlideBean, the class asked for, is one.
                        BaseResultInfo result = (BaseResultInfo) PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, paras, SlideBean.class);
                        // A nonzero code, or no answer at all, is ignored.
                        if (result != null && result.getCode() != 0) {
                        }
                    }
                });

    }

}
