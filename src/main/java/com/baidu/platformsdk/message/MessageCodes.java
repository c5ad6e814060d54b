package com.baidu.platformsdk.message;

import com.baidu.platformsdk.pay.result.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics event of the SDK, named by its event code (e.g. 74 first login ever, 75 first
 * payment, 57/58 a pay result), with the values it carries.
 */
public class MessageCodes {
    public final int code;
    final JSONObject values = new JSONObject();

    MessageCodes(int code) {
        this.code = code;
    }

    public static MessageCodes create(int code) {
        return new MessageCodes(code);
    }

    /**
     * These factories all equal create(code); each call gives a new event.
     */
    public static MessageCodes getCode(int code) {
        return create(code);
    }

    public static MessageCodes get(int code) {
        return create(code);
    }

    public static MessageCodes of(int code) {
        return create(code);
    }

    public static MessageCodes event(int code) {
        return create(code);
    }

    public static MessageCodes code(int code) {
        return create(code);
    }

    public static MessageCodes getMessage(int code) {
        return create(code);
    }

    public static MessageCodes forCode(int code) {
        return create(code);
    }

    /** A pay result: the result, the platform's order number and the channel's pay code. */
    public MessageCodes build(PayResult result, String orderId, String payCode) {
        // A null result is stored as JSON null, which JSONObject.put treats as removing the key.
        put("result", result == null ? null : result.name());
        put("order", orderId);
        put("payCode", payCode);
        return this;
    }

    final MessageCodes put(String key, Object value) {
        try {
            // JSONObject.put throws for a null key or a non-finite number. Such a value is logged
            // and dropped, and the chain goes on.
            values.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * time is the report time in milliseconds, as MessageUtils passes it.
     */
    final JSONObject toJson(long time) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("time", time);
            json.put("values", values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
