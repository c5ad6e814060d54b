package com.evtalix.sdk.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * js调用sdk方法code定义
 */
@Retention(RetentionPolicy.CLASS)
public @interface JSCode {
    /**
     * 登陆
     */
    int LOGIN = 1;
    /**
     * 注销
     */
    int LOGOUT = 2;
    /**
     * 支付
     */
    int PAY = 3;
    /**
     * 实名认证
     */
    int REAL_NAME = 4;
    /**
     * 进入游戏
     */
    int ENTER_DATE = 5;
    /**
     * 切换账号
     */
    int SWITCH_ACCOUNT = 6;
    /**
     * 退出游戏
     */
    int EXIIT = 7;

}
