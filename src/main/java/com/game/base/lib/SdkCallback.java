package com.game.base.lib;

/** One answer: code 1 carries {"url":...}, code 0 carries {"msg":...}. */
public interface SdkCallback {

    void callback(int code, String json);
}
