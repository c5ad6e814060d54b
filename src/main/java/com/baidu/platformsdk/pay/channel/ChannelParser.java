/*
 * Builds the list of payment channel groups from a server JSON response. parseChannels walks the
 * array and looks up a parser by group ID. Each parser's parseChannel first checks the group-level
 * fields, then fills each sub-channel in two passes: fillBaseFields sets the common fields, then
 * the subclass's matchChannel sets the type-specific ones. A group or sub-channel that fails any
 * check is dropped without failing the whole response, so the result holds only entries that
 * passed every check. The helpers parseAmountRange, parseLongList and parseIntList report success
 * in the first member of a Pair and put the parsed value in the second, which is null when the
 * flag is false.
 */
package com.baidu.platformsdk.pay.channel;

import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.gamecard.GameCardOrder;
import com.baidu.platformsdk.pay.channel.gamecard2.CardInfo;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.channel.PayErrorInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.utils.JsonUtil;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's "PaymentChannel" array into PayChannelGroup groups, one parser per group ID; IDs
 * with no parser are skipped.
 */
public class ChannelParser {
    
    /**
     * Maps a group ID to its parser. It is filled once in the static initializer and only read
     * afterwards. The parser classes declare no fields, so one instance per ID serves every call.
     */
    private static Map<String, ChannelParserBase> parsers;
    
    static {
        // Keys are matched exactly, case included, against each PaymentChannel entry's "ID". Each
        // parser then accepts its own sub-channel IDs, which can differ from the key: the "AliPay"
        // group takes sub-channels "AliKuai" and "AliFast".
        parsers = new HashMap<String, ChannelParser.ChannelParserBase>();
        parsers.put("AliPay", new AliPayParser());
        parsers.put("TencentPay", new TencentPayParser());
        parsers.put("Mo9Pay", new Mo9PayParser());
        parsers.put("RechargeCardPay", new RechargeCardPayParser());
        parsers.put("Bean91Pay", new Bean91PayParser());
        parsers.put("KubiPay", new KubiPayParser());
        parsers.put("BaiduBeanPay", new BaiduBeanPayParser());
        parsers.put("GameCardPay", new GameCardPayParser());
        parsers.put("QQWalletPay", new QQWalletPayParser());
        parsers.put("WeixinWallet", new WeixinWalletPayParser());
    }
    
    /**
     * Returns an empty list, never null, when "PaymentChannel" is missing. Elements with an empty
     * ID, or whose parser returns null, are skipped, and the rest keep their array order. A
     * JSONException ends the loop, and the groups parsed before it are still returned.
     */
    public static List<PayChannelGroup> parseChannels(JSONObject jo) {
        List<PayChannelGroup> channels = new ArrayList<PayChannelGroup>();
        try {
            JSONArray ja = jo.optJSONArray("PaymentChannel");
            if (ja == null) {
                ChannelParser.class.getSimpleName();
                LogUtils.log();
                return channels;
            }
            for (int i = 0; i < ja.length(); i += 1) {
                // The cast assumes every array element is a JSON object.
                JSONObject jo2 = (JSONObject) ja.get(i);
                String id = JsonUtil.getString(jo2, "ID");
                if (TextUtils.isEmpty(id)) {
                    ChannelParser.class.getSimpleName();
                    new StringBuilder().append("ID absent:").append(jo2.toString());
                    LogUtils.log();
                    continue;
                }
                // Lookup is by exact key, so an ID differing only in case finds no parser.
                ChannelParserBase channel = parsers.get(id);
                if (channel != null) {
                    PayChannelGroup payChannel = channel.parseChannel(id, jo2);
                    if (payChannel != null) {
                        channels.add(payChannel);
                    }
                } else {
                    ChannelParser.class.getSimpleName();
                    LogUtils.log();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channels;
    }
    
    /**
     * Splits a comma-separated list of money amounts, converts each with MoneyUtils.toCents and
     * sorts them ascending, so callers can take the last element as the largest. Any piece that
     * fails to parse makes the whole result (false, null); that includes the empty piece in
     * "10,,20". Example: "50,10" gives (true, [toCents(10), toCents(50)]). The argument must be
     * non-null, as it is trimmed directly.
     */
    private static Pair<Boolean, List<Long>> parseLongList(String str) {
        str = str.trim();
        
        List<Long> ls = new ArrayList<Long>(1);
        String[] vs = str.split(",");
        for (int i = 0; i < vs.length; i += 1) {
            try {
                // Double.parseDouble ignores surrounding whitespace, so " 20" parses here.
                long v = MoneyUtils.toCents(Double.parseDouble(vs[i]));
                ls.add(v);
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Long>>(false, null);
            }
        }
        Collections.sort(ls);
        return new Pair<Boolean, List<Long>>(true, ls);
    }
    
    /**
     * Same contract as parseLongList, but for plain integers with no conversion. Integer.parseInt
     * rejects surrounding spaces, so "16, 19" fails while "16,19" gives (true, [16, 19]).
     */
    private static Pair<Boolean, List<Integer>> parseIntList(String str) {
        str = str.trim();
        
        List<Integer> ls = new ArrayList<Integer>(1);
        String[] vs = str.split(",");
        for (int i = 0; i < vs.length; i += 1) {
            try {
                int v = Integer.parseInt(vs[i]);
                ls.add(v);
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Integer>>(false, null);
            }
        }
        Collections.sort(ls);
        return new Pair<Boolean, List<Integer>>(true, ls);
    }
    
    /**
     * Holds the per-group parsing shared by every channel type. Subclasses only override
     * matchChannel, which checks a sub-channel's ID and attaches its payInfo of type T and its
     * serviceKey.
     */
    static abstract class ChannelParserBase<T> {
        
        /**
         * Fills the fields every sub-channel shares and returns false at the first required field
         * that is missing or malformed. Fields set before the failure stay on the object, which
         * the caller then discards. PayID and PayType are required. AmountLimit, QueryTime and
         * AmountList are optional but must parse when present, and HintText falls back to "".
         */
        private static boolean fillBaseFields(JSONObject jo, PayChannel<?> channel) {
            channel.id = jo.optString("ID");
            channel.name = jo.optString("Name");

            String payId = JsonUtil.getString(jo, "PayID");
            if (TextUtils.isEmpty(payId)) {
                ChannelParser.class.getSimpleName();
                new StringBuilder().append("PayID absent:").append(jo.toString());
                LogUtils.log();
                return false;
            }
            channel.payId = payId;
            
            String payType = JsonUtil.getString(jo, "PayType");
            if (TextUtils.isEmpty(payType)) {
                ChannelParser.class.getSimpleName();
                new StringBuilder().append("PayType absent:").append(jo.toString());
                LogUtils.log();
                return false;
            }
            channel.payType = payType;
            
            // A blank or absent AmountLimit yields the range 0 to Long.MAX_VALUE, while a
            // non-blank value without a comma rejects the sub-channel.
            Pair<Boolean, Pair<Long, Long>> range = parseAmountRange(JsonUtil.getString(jo, "AmountLimit"));
            if (range.first == false) {
                ChannelParser.class.getSimpleName();
                LogUtils.log();
                return false;
            }
            channel.minAmount = range.second.first;
            channel.maxAmount = range.second.second;
            
            // Absent QueryTime leaves queryTime at its default; a present value that is not an
            // integer after trimming rejects the sub-channel.
            String qt = JsonUtil.getString(jo, "QueryTime");
            if (!TextUtils.isEmpty(qt)) {
                qt = qt.trim();
                try {
                    channel.queryTime = Integer.parseInt(qt);
                } catch (Exception e) {
                    e.printStackTrace();
                    ChannelParser.class.getSimpleName();
                    LogUtils.log();
                    return false;
                }
            }
            
            String hintText = JsonUtil.getString(jo, "HintText");
            if (TextUtils.isEmpty(hintText)) {
                hintText = "";
            }
            channel.hintText = hintText;
            
            // Trimming first makes a whitespace-only AmountList count as absent, leaving amounts
            // untouched and the sub-channel valid.
            String amounts = JsonUtil.getString(jo, "AmountList");
            if (amounts != null) {
                amounts = amounts.trim();
            }
            if (TextUtils.isEmpty(amounts)) {
                return true;
            }
            
            Pair<Boolean, List<Long>> res = parseLongList(amounts);
            if (res.first == false) {
                ChannelParser.class.getSimpleName();
                LogUtils.log();
                return false;
            }
            channel.amounts = res.second;
            return true;
        }
        
        /**
         * Rejects every sub-channel by default, so a parser that does not override this can never
         * produce a group.
         */
        boolean matchChannel(String channelId, JSONObject jo, PayChannel<T> chlParsed) {
            return false;
        }
        
        /**
         * Returns null unless the group has a Name, a Channel array and at least one sub-channel
         * that passes both fillBaseFields and matchChannel. matchChannel receives the
         * sub-channel's own ID, not the group ID passed here.
         */
        final PayChannelGroup parseChannel(String channelId, JSONObject jo) {
            PayChannelGroup channelParsed = new PayChannelGroup();
            channelParsed.id = channelId;
            
            String cName = JsonUtil.getString(jo, "Name");
            if (TextUtils.isEmpty(cName)) {
                ChannelParserBase.class.getSimpleName();
                new StringBuilder().append("Name absent:").append(jo.toString());
                LogUtils.log();
                return null;
            }
            channelParsed.name = cName;
            
            String offerDesc = JsonUtil.getString(jo, "SpecialOfferDesc");
            if (!TextUtils.isEmpty(offerDesc)) {
                channelParsed.specialOfferDesc = offerDesc;
            }
            
            // ActionType is optional. Values 0 to 4 are stored as is and any other integer is
            // stored as 0. A non-numeric value leaves actionType as it was: "7" gives 0, while
            // "abc" changes nothing.
            String atStr = JsonUtil.getString(jo, "ActionType");
            if (!TextUtils.isEmpty(atStr)) {
                try {
                    int actionType = Integer.parseInt(atStr);
                    if (actionType == 0
                            || actionType == 1
                            || actionType == 2
                            || actionType == 3
                            || actionType == 4) {
                        channelParsed.actionType = actionType;
                    } else {
                        channelParsed.actionType = 0;
                        ChannelParserBase.class.getSimpleName();
                        new StringBuilder().append("ActionType format mismatch:").append(jo.toString());
                        LogUtils.log();
                    }
                } catch (Exception e) {
                    ChannelParserBase.class.getSimpleName();
                    new StringBuilder().append("ActionType format mismatch:").append(jo.toString());
                    LogUtils.log();
                }
            }
            
            JSONArray jArray = jo.optJSONArray("Channel");
            if (jArray == null) {
                ChannelParserBase.class.getSimpleName();
                new StringBuilder().append("Channel absent:").append(jo.toString());
                LogUtils.log();
                return null;
            }
            List<PayChannel<?>> channels = new ArrayList<PayChannel<?>>(1);
            // Each element is handled on its own. getJSONObject throws for a non-object element,
            // and the catch skips just that element so the rest are still parsed.
            for (int m = 0; m < jArray.length(); m += 1) {
                try {
                    JSONObject jo2 = jArray.getJSONObject(m);
                    PayChannel<T> chl = new PayChannel<T>();
                    // fillBaseFields runs first because it sets chl.id, which matchChannel reads.
                    // The short-circuit means matchChannel never runs for a sub-channel whose base
                    // fields failed.
                    if (fillBaseFields(jo2, chl) == false || matchChannel(chl.id, jo2, chl) == false) {
                        chl = null;
                    }
                    if (chl != null) {
                        channels.add(chl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ChannelParserBase.class.getSimpleName();
                    new StringBuilder().append("Channel mismatch:").append(jo.toString());
                    LogUtils.log();
                }
            }
            if (channels.size() > 0) {
                channelParsed.channels = channels;
            } else {
                ChannelParserBase.class.getSimpleName();
                new StringBuilder().append("Channel absent:").append(jo.toString());
                LogUtils.log();
                return null;
            }
            return channelParsed;
        }
        
    }
    
    /**
     * Accepts only the sub-channel ID "WeixinWallet". Every parser typed on PayErrorInfo attaches
     * the same PayErrorInfo.DEFAULT reference rather than data built per channel.
     */
    static final class WeixinWalletPayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("WeixinWallet".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "WeixinWallet";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Registered under "QQWalletPay" but accepts sub-channels whose ID is "QQWallet", and gives
     * them the serviceKey "QQWalletPay".
     */
    static final class QQWalletPayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("QQWallet".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "QQWalletPay";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Builds a GameCardOrder from the required BankID, AmountList and Ratio and the optional
     * CardNoLengthLimit and CardPswLengthLimit. It rejects the sub-channel at the first failure,
     * and only then is payInfo left unset.
     */
    static class GameCardPayParser extends ChannelParserBase<GameCardOrder> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<GameCardOrder> chlParsed) {
            if ("GameCard".equals(channelId) == false) {
                return false;
            }
            
            GameCardOrder order = new GameCardOrder();
            
            String cType = JsonUtil.getString(jo, "BankID");
            if (TextUtils.isEmpty(cType)) {
                GameCardPayParser.class.getSimpleName();
                new StringBuilder().append("BankID absent:").append(jo.toString());
                LogUtils.log();
                return false;
            }
            order.bankId = cType;
            
            // AmountList is required here. maxAmount is overwritten with the largest listed
            // amount, replacing the upper bound fillBaseFields took from AmountLimit. Example:
            // "50,10,30" sorts to toCents of 10, 30, 50, so maxAmount becomes toCents(50).
            String amounts = JsonUtil.getString(jo, "AmountList");
            if (TextUtils.isEmpty(amounts) == false) {
                Pair<Boolean, List<Long>> res = ChannelParser.parseLongList(amounts);
                if (res.first == false || res.second.size() <= 0) {
                    GameCardPayParser.class.getSimpleName();
                    LogUtils.log();
                    return false;
                }
                order.amounts = res.second;
                chlParsed.maxAmount = res.second.get(res.second.size() - 1);
            } else {
                GameCardPayParser.class.getSimpleName();
                new StringBuilder().append("AmountList absent:").append(jo.toString());
                LogUtils.log();
                return false;
            }
            
            String ratio = JsonUtil.getString(jo, "Ratio");
            if (TextUtils.isEmpty(ratio)) {
                GameCardPayParser.class.getSimpleName();
                new StringBuilder().append("Ratio absent:").append(jo.toString());
                LogUtils.log();
                return false;
            }
            try {
                // Ratio must parse as a double and is stored as order.rate without conversion.
                order.rate = Double.parseDouble(ratio);
            } catch (Exception e) {
                e.printStackTrace();
                GameCardPayParser.class.getSimpleName();
                LogUtils.log();
                return false;
            }
            
            // Trimming first makes a blank CardNoLengthLimit count as absent; a present value must
            // give a non-empty integer list.
            String indexes = JsonUtil.getString(jo, "CardNoLengthLimit");
            if (indexes != null) {
                indexes = indexes.trim();
            }
            if (TextUtils.isEmpty(indexes) == false) {
                Pair<Boolean, List<Integer>> res = parseIntList(indexes);
                if (res.first == false || res.second.size() <= 0) {
                    GameCardPayParser.class.getSimpleName();
                    LogUtils.log();
                    return false;
                }
                order.cardNumberLengths = res.second;
            }
            
            String counts = JsonUtil.getString(jo, "CardPswLengthLimit");
            if (counts != null) {
                counts = counts.trim();
            }
            // Without CardPswLengthLimit the order is attached with cardPwdLengths unset. Both
            // success paths set payInfo and serviceKey the same way.
            if (TextUtils.isEmpty(counts)) {
                chlParsed.payInfo = order;
                chlParsed.serviceKey = "GameCardPay";
                return true;
            }
            
            Pair<Boolean, List<Integer>> res = parseIntList(counts);
            if (res.first == false) {
                GameCardPayParser.class.getSimpleName();
                LogUtils.log();
                return false;
            }
            
            order.cardPwdLengths = res.second;
            
            chlParsed.payInfo = order;
            chlParsed.serviceKey = "GameCardPay";
            return true;
            
        }
        
    }
    
    /**
     * Accepts sub-channel ID "BaiduBean". PayChannelFilter later lifts the BaiduBeanPay group out
     * of the general list into its own field.
     */
    static final class BaiduBeanPayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("BaiduBean".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "BaiduBeanPay";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Accepts sub-channel ID "Kubi". PayChannelFilter removes the KubiPay group for logged-in
     * accounts of type 2.
     */
    static final class KubiPayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("Kubi".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "KubiPay";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Accepts sub-channel ID "Bean91". PayChannelFilter removes the Bean91Pay group for logged-in
     * accounts of type 1.
     */
    static final class Bean91PayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("Bean91".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "Bean91Pay";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Runs the same checks as GameCardPayParser except Ratio, and builds a CardInfo instead. Card
     * number lengths go to indexes and password lengths to counts. Here a present
     * CardPswLengthLimit must also give a non-empty list.
     */
    static class RechargeCardPayParser extends ChannelParserBase<CardInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<CardInfo> chlParsed) {
            if ("RechargeCard".equals(channelId) == false) {
                return false;
            }
            
            CardInfo cardInfo = new CardInfo();
            
            String cName = JsonUtil.getString(jo, "BankID");
            if (TextUtils.isEmpty(cName)) {
                RechargeCardPayParser.class.getSimpleName();
                new StringBuilder().append("BankID absent:").append(jo.toString());
                LogUtils.log();
                return false;
            }
            cardInfo.bankId = cName;
            
            String amounts = JsonUtil.getString(jo, "AmountList");
            if (amounts != null) {
                amounts = amounts.trim();
            }
            if (TextUtils.isEmpty(amounts) == false) {
                Pair<Boolean, List<Long>> res = parseLongList(amounts);
                if (res.first == false || res.second.size() <= 0) {
                    RechargeCardPayParser.class.getSimpleName();
                    LogUtils.log();
                    return false;
                }
                cardInfo.amounts = res.second;
                // The sorted list ends with its largest amount, which replaces maxAmount just as
                // in GameCardPayParser.
                chlParsed.maxAmount = res.second.get(res.second.size() - 1);
            } else {
                RechargeCardPayParser.class.getSimpleName();
                new StringBuilder().append("AmountList absent:").append(jo.toString());
                LogUtils.log();
                return false;
            }
            
            String indexes = JsonUtil.getString(jo, "CardNoLengthLimit");
            if (indexes != null) {
                indexes = indexes.trim();
            }
            if (TextUtils.isEmpty(indexes) == false) {
                Pair<Boolean, List<Integer>> res = parseIntList(indexes);
                if (res.first == false || res.second.size() <= 0) {
                    RechargeCardPayParser.class.getSimpleName();
                    LogUtils.log();
                    return false;
                }
                cardInfo.indexes = res.second;
            }
            
            String counts = JsonUtil.getString(jo, "CardPswLengthLimit");
            if (counts != null) {
                counts = counts.trim();
            }
            if (TextUtils.isEmpty(counts)) {
                chlParsed.payInfo = cardInfo;
                chlParsed.serviceKey = "RechargeCardPay";
                return true;
            }
            
            Pair<Boolean, List<Integer>> res = parseIntList(counts);
            if (res.first == false || res.second.size() <= 0) {
                RechargeCardPayParser.class.getSimpleName();
                LogUtils.log();
                return false;
            }
            cardInfo.counts = res.second;
            
            chlParsed.payInfo = cardInfo;
            chlParsed.serviceKey = "RechargeCardPay";
            return true;
            
        }
        
    }
    
    /**
     * Accepts sub-channel ID "Mo9Credit". For this group, PayChannelFilter.hasOptionAtLeast tests
     * a payment amount against each sub-channel's maxAmount.
     */
    static final class Mo9PayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("Mo9Credit".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "Mo9Pay";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Accepts only sub-channel ID "TencentWap", giving it serviceKey "TencentPay".
     */
    static final class TencentPayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("TencentWap".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "TencentPay";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Maps the two sub-channel IDs "AliKuai" and "AliFast" to the same serviceKey "AliPay".
     */
    static final class AliPayParser extends ChannelParserBase<PayErrorInfo> {
        
        @Override
        final boolean matchChannel(String channelId, JSONObject jo, PayChannel<PayErrorInfo> chlParsed) {
            if ("AliKuai".equals(channelId) || 
                    "AliFast".equals(channelId)) {
                chlParsed.payInfo = PayErrorInfo.DEFAULT;
                chlParsed.serviceKey = "AliPay";
                return true;
            }
            return false;
        }
        
    }
    
    /**
     * Parses "min,max" split at the first comma, and either side may be empty. A blank whole
     * string is valid and means 0 to Long.MAX_VALUE, while a non-blank string without a comma
     * fails. Examples: "1,500" gives toCents(1) and toCents(500). ",500" keeps min at 0, and "10,"
     * keeps max at Long.MAX_VALUE. "100" and "1,2,3" both return (false, null), since "2,3" is not
     * a number. Nothing checks that min is below max.
     */
    private static Pair<Boolean, Pair<Long, Long>> parseAmountRange(String amountRange) {
        long min = 0;
        long max = Long.MAX_VALUE;
        if (amountRange != null) {
            amountRange = amountRange.trim();
        }
        if (TextUtils.isEmpty(amountRange)) {
            return new Pair<Boolean, Pair<Long, Long>>(true, new Pair<Long, Long>(min, max));
        }
        
        int p = amountRange.indexOf(",");
        if (p == -1) {
            return new Pair<Boolean, Pair<Long, Long>>(false, null);
        }
        
        String str1 = amountRange.substring(0, p);
        String str2 = amountRange.substring(p + 1);
        
        if (TextUtils.isEmpty(str1) == false) {
            str1 = str1.trim();
            try {
                min = MoneyUtils.toCents(Double.parseDouble(str1));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(false, null);
            }
        }
        if (TextUtils.isEmpty(str2) == false) {
            str2 = str2.trim();
            try {
                max = MoneyUtils.toCents(Double.parseDouble(str2));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(false, null);
            }
        }
        return new Pair<Boolean, Pair<Long, Long>>(true, new Pair<Long, Long>(min, max));
    }
    
}
