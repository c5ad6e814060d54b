/*
 * Builds payment requests that may carry a pay password and reads back the order serial and the
 * resulting account money. Three factories create anonymous subclasses that differ in action,
 * success message and the PriceInfo mode that configAmount sets. handleResultCode calls
 * configAmount before filling in the amount, which it stores as a reduced integer with a
 * power-of-ten divisor.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PriceInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordPayRequest extends BasePayRequest<PayResponse> {

    private String password;

    private PasswordPayRequest(Context context, PayChannel channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static PasswordPayRequest createVoucherPay(
            Context context, PayChannel channel, OrderInfo orderInfo) {
        // Each factory overrides configAmount to set a ratio of 1 and a distinct mode: 0 here, 2
        // for coin pay and 1 for simple pay.
        PasswordPayRequest request = new PasswordPayRequest(context, channel, orderInfo) {
            @Override
            protected final void configAmount(PriceInfo priceInfo) {
                priceInfo.ratio = 1.0f;
                priceInfo.mode = 0;
            }
        };
        request.action = 350;
        request.setEncryptType(4);
        request.successNotify = 11;
        return request;
    }

    public static PasswordPayRequest createCoinPay(
            Context context, PayChannel channel, OrderInfo orderInfo) {
        PasswordPayRequest request = new PasswordPayRequest(context, channel, orderInfo) {
            @Override
            protected final void configAmount(PriceInfo priceInfo) {
                priceInfo.ratio = 1.0f;
                priceInfo.mode = 2;
            }
        };
        request.action = 365;
        request.setEncryptType(4);
        request.successNotify = 10;
        return request;
    }

    public static PasswordPayRequest createSimplePay(Context context, PayChannel channel, OrderInfo orderInfo) {
        PasswordPayRequest request = new PasswordPayRequest(context, channel, orderInfo) {
            @Override
            protected final void configAmount(PriceInfo priceInfo) {
                priceInfo.ratio = 1.f;
                priceInfo.mode = 1;
            }
        };
        request.action = 366;
        request.setEncryptType(4);
        request.successNotify = 1;
        return request;
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext client) throws JSONException {
        JSONObject data = super.buildExtraParams(client);
        // PayPassword is added only when a non-empty password is set, on top of every field from
        // BasePayRequest.
        if (!TextUtils.isEmpty(password)) {
            data.put("PayPassword", password);
        }
        return data;
    }

    /**
     * Hook run on each new PriceInfo before the amount is filled in; this base version leaves it
     * unchanged.
     */
    protected void configAmount(PriceInfo priceInfo) {
    }

    @Override
    public final boolean handleResultCode(
            ProtocolContext client, int code, Pair<String, PayResponse> result, JSONObject resultItem) {
        // Non-zero codes return true and leave result untouched.
        if (code == 0) {
            String orderSerial = JsonUtil.getString(resultItem, "CashOrderSerial");
            String errItem = "CashOrderSerial";
            if (!TextUtils.isEmpty(orderSerial)) {
                String moneyString = JsonUtil.getString(resultItem, "AccountMoney");
                errItem = "AccountMoney";
                if (!TextUtils.isEmpty(moneyString)) {
                    // Whitespace is trimmed before parsing; a non-numeric value lands in the catch
                    // and reports an AccountMoney checksum error.
                    moneyString = moneyString.trim();
                    PayResponse response = new PayResponse();
                    response.cashOrderSerial = orderSerial;
                    PriceInfo priceInfo = new PriceInfo();
                    configAmount(priceInfo);
                    try {
                        double yuan = Double.parseDouble(moneyString);
                        long cent = MoneyUtils.toCents(yuan);
                        // The loop keeps temp divided by rate equal to cent divided by 100. E.g.
                        // cent 1250 gives amountCent 125 with divisor 10, and cent 1000 stops at
                        // 10 with divisor 1 because of the break. Cent 0 skips the loop, leaving 0
                        // with divisor 100.
                        long temp = cent;
                        int rate = 100;
                        // Strip trailing zeros from the cent amount, lowering the scale to match
                        while (temp != 0 && (temp % 10) == 0) {
                            temp /= 10;
                            rate = rate / 10;
                            if (rate == 1) {
                                break;
                            }
                        }
                        priceInfo.amountCent = temp;
                        priceInfo.divisor = rate;
                        response.priceInfo = priceInfo;
                        result.second = response;
                        return true;
                    } catch (Exception e) {
                        result.first = getChecksumErrorText("AccountMoney");
                        return false;
                    }
                }
            }
            // Reached when either field is empty; errItem names the first missing one.
            result.first = getErrorText(errItem);
            return false;
        }
        return true;
    }
}
