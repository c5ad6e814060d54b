package com.baidu.platformsdk.message;

/**
 * A statistics event that ends in success or failure (e.g. 211-214 a pay channel's result).
 */
public class StatsEvent extends MessageCodes {

    StatsEvent(int code) {
        super(code);
    }

    public static StatsEvent create(int code) {
        return new StatsEvent(code);
    }

    public static StatsEvent of(int code) {
        return create(code);
    }

    /**
     * Stored as "success" next to the event's other values. setSuccess and result do the same.
     */
    public StatsEvent setResult(boolean success) {
        put("success", success);
        return this;
    }

    public StatsEvent setSuccess(boolean success) {
        return setResult(success);
    }

    public StatsEvent result(boolean success) {
        return setResult(success);
    }
}
