package com.baidu.platformsdk.protocol;

import java.io.Serializable;

/**
 * Serializable so that entries can be passed or stored as whole objects.
 */
public final class ConfigEntry implements Serializable {
    public String appId;
    public String appKey;
    public int versionCode;
    public String versionName;
    public String url;
    public int port;
    public String path;
}
