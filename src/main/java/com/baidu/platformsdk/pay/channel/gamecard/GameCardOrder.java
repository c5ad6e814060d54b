/*
 * Per-channel card data: a bank id, an exchange rate, the face amounts offered, and the allowed
 * card number and password lengths.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import java.util.ArrayList;
import java.util.List;

public final class GameCardOrder {
    public String bankId;
    public double rate; // 兑换比率

    public List<Long> amounts = new ArrayList<Long>();

    // 下面两个字段决定渠道卡的充值卡号、密码的长度限制
    public List<Integer> cardNumberLengths = new ArrayList<Integer>(1);
    public List<Integer> cardPwdLengths = new ArrayList<Integer>(1);
}
