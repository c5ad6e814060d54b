/*
 * Asks the cash server for the account balance and turns the reply into a PriceInfo holding the
 * balance, the vouchers and the kudian entries. Each of the three factories fixes action 301 and
 * encrypt type 4. Each also sets a balance type of 0, 1 or 2, plus an anonymous subclass whose
 * applyResultOptions sets ratio 1.0 and a mode equal to that type. buildExtraParams sends the
 * token, type and money. On a zero result code, handleResultCode parses the reply, calls
 * applyResultOptions on the filled PriceInfo, then wraps it by balance type: an
 * AccountBalanceResponse for 0, a VerifyPasswordResult for 2, or the bare PriceInfo for 1.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.PriceInfo;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result type is Object because handleResultCode stores one of three different types in
 * result.second, chosen by balanceType.
 */
public class AccountBalanceRequest extends BaseRequest<Object> {
    private String accessToken;
    private int balanceType;
    private long money;
    /**
     * Public and set by callers after a factory returns; only the exact string "true" is added to
     * the request parameters, and any other value, null included, is left out.
     */
    public String purchaseBaiduGoods;

    private AccountBalanceRequest(Context context, String serverHost, ProtocolContext protocolContext) {
        super(context, serverHost, protocolContext);
    }

    /**
     * Type 0 also reads PayPasswordSet and returns an AccountBalanceResponse.
     */
    public static AccountBalanceRequest createBalanceRequest0(Context context, String accessToken, long money) {
        AccountBalanceRequest balanceRequest = new AccountBalanceRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance()) {
            @Override
            protected void applyResultOptions(PriceInfo priceInfo) {
                // Mode 0 mirrors the balanceType of 0 set below; the base applyResultOptions does
                // nothing, so each factory's override is the only place ratio and mode are set.
                priceInfo.ratio = 1.0F;
                priceInfo.mode = 0;
            }
        };
        // Action 301 and encrypt type 4 are the same in all three factories; only balanceType and
        // the mode in the override differ.
        balanceRequest.action = 301;
        balanceRequest.setEncryptType(4);
        balanceRequest.accessToken = accessToken;
        balanceRequest.balanceType = 0;
        balanceRequest.money = money;

        return balanceRequest;
    }

    /**
     * Type 2 reads PayPasswordSet as a verified flag and returns a VerifyPasswordResult; only
     * codes 0 and 2 are accepted there.
     */
    public static AccountBalanceRequest createBalanceRequest2(Context context, String accessToken, long money) {
        AccountBalanceRequest balanceRequest = new AccountBalanceRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance()) {
            @Override
            protected void applyResultOptions(PriceInfo priceInfo) {
                priceInfo.ratio = 1.0F;
                priceInfo.mode = 2;
            }
        };
        balanceRequest.action = 301;
        balanceRequest.setEncryptType(4);
        balanceRequest.accessToken = accessToken;
        balanceRequest.balanceType = 2;
        balanceRequest.money = money;

        return balanceRequest;
    }

    /**
     * Type 1 returns the bare PriceInfo and never reads PayPasswordSet.
     */
    public static AccountBalanceRequest createBalanceRequest1(Context context, String accessToken, long money) {
        AccountBalanceRequest balanceRequest = new AccountBalanceRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance()) {
            @Override
            protected void applyResultOptions(PriceInfo priceInfo) {
                priceInfo.ratio = 1.0F;
                priceInfo.mode = 1;
            }
        };
        balanceRequest.action = 301;
        balanceRequest.setEncryptType(4);
        balanceRequest.accessToken = accessToken;
        balanceRequest.balanceType = 1;
        balanceRequest.money = money;

        return balanceRequest;
    }

    @Override
    public final String resolvePath() {
        if (!TextUtils.isEmpty(SdkConfig.cashUrl)) {
            return SdkConfig.cashUrl;
        }

        return super.resolvePath();
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        params.put("BalanceType", String.valueOf(balanceType));
        params.put("Money", String.valueOf(money));
        if ("true".equals(purchaseBaiduGoods)) {
            params.put("isPurchaseBaiduGoods", purchaseBaiduGoods);
        }

        return params;
    }

    /**
     * Called once per successful parse, after vouchers and kudians are filled and before the
     * amount is split into amountCent and divisor.
     */
    protected void applyResultOptions(PriceInfo priceInfo) {

    }

    @Override
    public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, Object> result, JSONObject responseJson) {
        if (resultCode == 0) {
            String amountYuan = JsonUtil.getString(responseJson, "AccountMoney");
            if (!TextUtils.isEmpty(amountYuan)) {
                amountYuan = amountYuan.trim();
                PriceInfo priceInfo = new PriceInfo();
                JSONArray vouchersArray = JsonUtil.getJSONArray(responseJson, "VouchersList");
                // A missing or empty VouchersList leaves priceInfo.vouchers unassigned by this
                // method rather than set to an empty list.
                if (vouchersArray != null && vouchersArray.length() > 0) {
                    List<PayItem> vouchers = new ArrayList<>();
                    priceInfo.vouchers = vouchers;
                    for (int idx = 0; idx < vouchersArray.length(); idx++) {
                        JSONObject voucherJson = vouchersArray.optJSONObject(idx);
                        // One bad entry fails the whole response; vouchers already added are
                        // discarded with the PriceInfo.
                        if (voucherJson == null) {
                            result.first = getErrorText("VouchersList");
                            return false;
                        }

                        Number voucherMoney = JsonUtil.getNumber(voucherJson, "VouchersMoney");
                        if (voucherMoney == null) {
                            result.first = getErrorText("VouchersMoney");
                            return false;
                        }
                        // VouchersMoney is divided by 100 before it is stored, so 1250 becomes
                        // 12.5.
                        double voucherYuan = voucherMoney.doubleValue() / 100.0;

                        String voucherExpireTime = JsonUtil.getString(voucherJson, "ExpireTime");
                        if (TextUtils.isEmpty(voucherExpireTime)) {
                            result.first = getErrorText("ExpireTime");
                            return false;
                        }


                        String actionInfo = JsonUtil.getString(voucherJson, "ActionInfo");
                        if (TextUtils.isEmpty(actionInfo)) {
                            result.first = getErrorText("ActionInfo");
                            return false;
                        }

                        // VoucherType codes 1 to 4 map to the four PayItemType values; a missing
                        // field or any other code keeps the type at 0.
                        int voucherType = 0;
                        Number voucherTypeNum = JsonUtil.getNumber(voucherJson, "VoucherType");
                        if (voucherTypeNum != null) {
                            switch (voucherTypeNum.intValue()) {
                                case 1:
                                    voucherType = PayItem.PayItemType.CASH_ACCOUNT;
                                    break;
                                case 2:
                                    voucherType = PayItem.PayItemType.CASH_COUPON;
                                    break;
                                case 3:
                                    voucherType = PayItem.PayItemType.CASH_GIFTBAG;
                                    break;
                                case 4:
                                    voucherType = PayItem.PayItemType.KUDIAN;
                                    break;
                            }
                        }

                        // These fields are optional: a missing one is stored as whatever
                        // JsonUtil.getString returns, and no error is raised.
                        String conditionDesc = JsonUtil.getString(voucherJson, "conditionAvalibleDesc");
                        String aboutToExpire = JsonUtil.getString(voucherJson, "AboutToExpire");
                        String useType = JsonUtil.getString(voucherJson, "UseType");
                        String voucherName = JsonUtil.getString(voucherJson, "VoucherName");
                        String ableUser = JsonUtil.getString(voucherJson, "AbleUser");
                        String diffConditionMoney = JsonUtil.getString(voucherJson, "DiffConditionMoney");
                        String voucherDiscount = JsonUtil.getString(voucherJson, "VoucherDiscount");
                        Boolean platform = JsonUtil.getBoolean(voucherJson, "platform");
                        PayItem payItem = new PayItem();
                        payItem.amount = voucherYuan;
                        payItem.expireTime = voucherExpireTime;
                        payItem.type = voucherType;
                        ExtraActions actions = new ExtraActions();
                        actions.promoInfo = actionInfo;
                        payItem.extraActions = actions;
                        payItem.conditionDesc = conditionDesc;
                        payItem.aboutToExpire = aboutToExpire;
                        payItem.useType = useType;
                        payItem.voucherName = voucherName;
                        payItem.ableUser = ableUser;
                        payItem.diffConditionMoney = diffConditionMoney;
                        payItem.voucherDiscount = voucherDiscount;
                        payItem.platform = platform;
                        vouchers.add(payItem);
                    }
                }

                Number voucherIsSupFloat = JsonUtil.getNumber(responseJson, "VoucherIsSupFloat");
                // Only a VoucherIsSupFloat of exactly 0 gives true; 1, any other number, or a
                // missing field all give false.
                if (voucherIsSupFloat != null && voucherIsSupFloat.intValue() == 0) {
                    priceInfo.voucherSupportsFloat = true;
                } else {
                    priceInfo.voucherSupportsFloat = false;
                }

                // KudianSupFloat follows the same rule: true only for 0.
                Number kudianSupFloat = JsonUtil.getNumber(responseJson, "KudianSupFloat");
                if (kudianSupFloat != null && kudianSupFloat.intValue() == 0) {
                    priceInfo.kudianSupportsFloat = true;
                } else {
                    priceInfo.kudianSupportsFloat = false;
                }

                JSONArray kudianArray = JsonUtil.getJSONArray(responseJson, "KudianList");
                if (kudianArray != null && kudianArray.length() > 0) {
                    List<PayOptions> kudians = new ArrayList<>();
                    priceInfo.kudians = kudians;
                    for (int idx = 0; idx < kudianArray.length(); idx++) {
                        JSONObject kudianJson = kudianArray.optJSONObject(idx);
                        if (kudianJson == null) {
                            result.first = getErrorText("KudianList");
                            return false;
                        }

                        // Unlike VouchersMoney, KudianMoney is stored as read, not divided by 100.
                        Number kudianMoney = JsonUtil.getNumber(kudianJson, "KudianMoney");
                        if (kudianMoney == null) {
                            result.first = getErrorText("KudianMoney");
                            return false;
                        }

                        String kudianExpireTime = JsonUtil.getString(kudianJson, "ExpireTime");
                        if (TextUtils.isEmpty(kudianExpireTime)) {
                            result.first = getErrorText("ExpireTime");
                            return false;
                        }

                        String actionInfo = JsonUtil.getString(kudianJson, "ActionInfo");
                        if (TextUtils.isEmpty(actionInfo)) {
                            result.first = getErrorText("ActionInfo");
                            return false;
                        }

                        // Only codes 1 and 2 map to a PayMode; a missing field or anything else
                        // keeps the mode at 0.
                        int kudianType = 0;
                        Number kudianTypeNum = JsonUtil.getNumber(kudianJson, "KudianType");
                        if (kudianTypeNum != null) {
                            switch (kudianTypeNum.intValue()) {
                                case 1:
                                    kudianType = PayOptions.PayMode.TYPE_ONE;
                                    break;
                                case 2:
                                    kudianType = PayOptions.PayMode.TYPE_TWO;
                                    break;
                                default:
                                    break;
                            }
                        }

                        PayOptions kudianItem = new PayOptions();
                        kudianItem.amount = kudianMoney.doubleValue();
                        // The kudian ExpireTime string is stored in label, not in an expiry field.
                        kudianItem.label = kudianExpireTime;
                        kudianItem.mode = kudianType;
                        ExtraActions actions = new ExtraActions();
                        actions.voucherInfo = actionInfo;
                        kudianItem.actionInfo = actions;
                        kudians.add(kudianItem);
                    }
                }

                // Runs after both lists are filled, so an override sees the whole parsed
                // PriceInfo.
                applyResultOptions(priceInfo);

                try {
                    // Strip trailing zeros from the cent amount, shrinking the divisor to match
                    long amountCent = MoneyUtils.toCents(Double.parseDouble(amountYuan));
                    int divisor = 100;
                    // Example, if toCents gives 1250 for 12.50: one pass makes 125 with divisor
                    // 10, then 125 % 10 stops it, giving 125/10. An amount of 30 gives 3000, then
                    // 300/10, then 30/1, where the break stops it. A zero balance stays 0 over
                    // 100.
                    while (amountCent != 0 &&
                            amountCent % 10 == 0) {
                        amountCent /= 10;
                        divisor /= 10;
                        if (divisor == 1) {
                            break;
                        }
                    }
                    priceInfo.amountCent = amountCent;
                    priceInfo.divisor = divisor;
                } catch (Exception e) {
                    // Any exception here, a non-numeric AccountMoney included, is reported as a
                    // checksum error on AccountMoney.
                    result.first = getChecksumErrorText("AccountMoney");
                    return false;
                }

                // Types 0 and 2 each return their own wrapper here; only type 1 falls through to
                // the bare PriceInfo below.
                if (balanceType == 0) {
                    AccountBalanceResponse setPasswordResult = new AccountBalanceResponse();
                    setPasswordResult.priceInfo = priceInfo;
                    String payPasswordSet = JsonUtil.getString(responseJson, "PayPasswordSet");
                    try {
                        // parseInt throws on a null or non-numeric PayPasswordSet, which lands in
                        // the catch with the same error as an out-of-range code.
                        int payPassSet = Integer.parseInt(payPasswordSet);
                        // Codes 0, 1 and 2 are copied into status unchanged; any other number
                        // fails.
                        if (payPassSet == 0) {
                            setPasswordResult.status = 0;
                        } else if (payPassSet == 1) {
                            setPasswordResult.status = 1;
                        } else if (payPassSet == 2) {
                            setPasswordResult.status = 2;
                        } else {
                            result.first = getChecksumErrorText("PayPasswordSet");
                            return false;
                        }
                    } catch (Exception e) {
                        result.first = getChecksumErrorText("PayPasswordSet");
                        return false;
                    }

                    result.second = setPasswordResult;
                    return true;
                } else if (balanceType == 2) {
                    VerifyPasswordResult verifyPasswordResult = new VerifyPasswordResult();
                    verifyPasswordResult.priceInfo = priceInfo;
                    String payPasswordSet = JsonUtil.getString(responseJson, "PayPasswordSet");
                    try {
                        int payPassSet = Integer.parseInt(payPasswordSet);
                        // Here code 1 is rejected: only 0 (not verified) and 2 (verified) are
                        // accepted.
                        if (payPassSet == 0) {
                            verifyPasswordResult.verified = false;
                        } else if (payPassSet == 2) {
                            verifyPasswordResult.verified = true;
                        } else {
                            result.first = getChecksumErrorText("PayPasswordSet");
                            return false;
                        }
                    } catch (Exception e) {
                        result.first = getChecksumErrorText("PayPasswordSet");
                        return false;
                    }

                    result.second = verifyPasswordResult;
                    return true;
                }


                // Reached for balance type 1, the only type without a wrapper; the method then
                // returns true at the end.
                result.second = priceInfo;
            } else {
                // A zero result code with a blank AccountMoney counts as a failure, not as an
                // empty balance.
                result.first = getErrorText("AccountMoney");
                return false;
            }
        }

        // Also returned for any non-zero result code, with result left as it was.
        return true;
    }
}
