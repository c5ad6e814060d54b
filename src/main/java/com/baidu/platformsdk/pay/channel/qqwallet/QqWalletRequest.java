package com.baidu.platformsdk.pay.channel.qqwallet;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.request.BasePayRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Creates a QQ wallet order; answered like the other web-paid channels with the order serial and
 * the URL to pay it on. Its action number is 389.
 */
public final class QqWalletRequest extends BasePayRequest<QqWalletResponse> {

    private QqWalletRequest(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static QqWalletRequest create(Context context, PayChannel<?> channel, OrderInfo orderInfo) {
        QqWalletRequest request = new QqWalletRequest(context, channel, orderInfo);
        // 389 selects the QQ wallet order call.
        request.action = 389;
        request.setEncryptType(4);
        return request;
    }

    @Override
    public final boolean handleResultCode(ProtocolContext client, int code,
            Pair<String, QqWalletResponse> result, JSONObject resultItem) {
        // Non-zero codes are not parsed here.
        if (code != 0) {
            return true;
        }
        // errKey moves on with each check, so the error names whichever field, CashOrderSerial or
        // JumpURL, is missing first.
        String errKey = "CashOrderSerial";
        String cashOrderSerial = JsonUtil.getString(resultItem, errKey);
        if (!TextUtils.isEmpty(cashOrderSerial)) {
            errKey = "JumpURL";
            String jumpUrl = JsonUtil.getString(resultItem, errKey);
            if (!TextUtils.isEmpty(jumpUrl)) {
                QqWalletResponse response = new QqWalletResponse();
                response.cashOrderSerial = cashOrderSerial;
                response.jumpUrl = jumpUrl;
                result.second = response;
                return true;
            }
        }
        result.first = getErrorText(errKey);
        // Returns false with first set when a success answer lacks a field.
        return false;
    }
}
