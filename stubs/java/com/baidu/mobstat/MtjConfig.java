package com.baidu.mobstat;

/**
 * Stand-in for the statistics SDK's settings (com.baidu.mobstat.MtjConfig): the push platforms a push id can come
 * from.
 */
public class MtjConfig {

    public enum PushPlatform {
        BAIDUYUN
    }
}
