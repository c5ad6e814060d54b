/*
 * Callback through which the card page hands back the chosen card channel, the amount in cents,
 * the card number and the password for submission.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import com.baidu.platformsdk.pay.channel.PayChannel;

/**
 * 渠道卡信息提交接口，负责消费金额，卡号以及密码的输入
 */
public interface CardPaySubmitListener {

    void onCardSubmit(PayChannel<GameCardOrder> payChannel, long payCent, String cardNum, String cardPwd);
}
