package com.bytedance.applog;

/**
 * Stand-in for the app-analytics SDK's log sink (com.bytedance.applog.ILogger).
 */
public interface ILogger {
    void log(String msg, Throwable throwable);
}
