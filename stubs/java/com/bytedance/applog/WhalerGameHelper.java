package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for the app-analytics SDK's play/ad/coin events (com.bytedance.applog.WhalerGameHelper): each one is an
 * event, named after the method, with its arguments, handed to AppLog.onEventV3. The last argument (extra fields)
 * goes in as "extra" when given.
 */
public class WhalerGameHelper {

    public enum Result {
        SUCCESS, FAIL
    }

    public static void adButtonClick(String adType, String positionType, String position, JSONObject extra) {
        GameReportHelper.report("ad_button_click", "ad_type", adType, "ad_position_type", positionType,
                "ad_position", position, "extra", extra);
    }

    public static void adShow(String adType, String positionType, String position, JSONObject extra) {
        GameReportHelper.report("ad_show", "ad_type", adType, "ad_position_type", positionType,
                "ad_position", position, "extra", extra);
    }

    public static void adShowEnd(String adType, String positionType, String position, String result,
                                 JSONObject extra) {
        GameReportHelper.report("ad_show_end", "ad_type", adType, "ad_position_type", positionType,
                "ad_position", position, "result", result, "extra", extra);
    }

    public static void levelUp(int level, int exp, String method, int afterLevel, JSONObject extra) {
        GameReportHelper.report("levelup", "lev", level, "get_exp", exp, "method", method, "aflev", afterLevel,
                "extra", extra);
    }

    public static void startPlay(String ectypeName, JSONObject extra) {
        GameReportHelper.report("start_play", "ectype_name", ectypeName, "extra", extra);
    }

    public static void endPlay(String ectypeName, Result result, int duration, JSONObject extra) {
        GameReportHelper.report("end_play", "ectype_name", ectypeName, "result", result.name(),
                "duration", duration, "extra", extra);
    }

    public static void getCoins(String coinType, String method, int coinNum, JSONObject extra) {
        GameReportHelper.report("get_coins", "coin_type", coinType, "method", method, "coin_num", coinNum,
                "extra", extra);
    }

    public static void costCoins(String coinType, String method, int coinNum, JSONObject extra) {
        GameReportHelper.report("cost_coins", "coin_type", coinType, "method", method, "coin_num", coinNum,
                "extra", extra);
    }

    public static void gameInitInfo(int level, String coinType, int coinLeft, JSONObject extra) {
        GameReportHelper.report("game_init_info", "lev", level, "coin_type", coinType, "coin_left", coinLeft,
                "extra", extra);
    }
}
