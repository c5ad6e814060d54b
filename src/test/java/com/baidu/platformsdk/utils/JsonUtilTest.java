package com.baidu.platformsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The answers' fields as the requests read them: numbers sent as text or as numbers, absent or
 * null fields as null (the requests test for null/empty), booleans, a body that is no JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilTest {

    @Test
    public void readsAnswerFieldsAsTheRequestsExpect() throws Exception {
        JSONObject answer = JsonUtil.parse("{\"Status\":\"2\",\"OnlineTime\":300,\"rigister\":true,"
                + "\"isH5\":\"false\",\"UserName\":null,\"Money\":\"x\"}");
        assertEquals(2, JsonUtil.getNumber(answer, "Status").intValue());
        assertEquals(300L, JsonUtil.getNumber(answer, "OnlineTime").longValue());
        // Text that is no number reads as null, and so does an absent field.
        assertNull(JsonUtil.getNumber(answer, "Money"));
        assertNull(JsonUtil.getNumber(answer, "KeepAliveTime"));
        assertEquals(Boolean.TRUE, JsonUtil.getBoolean(answer, "rigister"));
        // optBoolean reads the text "false"; getBoolean is used on a JSON boolean.
        assertEquals(Boolean.FALSE, JsonUtil.optBoolean(answer, "isH5"));
        // A JSON null gives null, not the text "null".
        assertNull(JsonUtil.getString(answer, "UserName"));
        assertNull(JsonUtil.getString(answer, "AccessToken"));
        // A body that is no JSON gives null instead of throwing.
        assertNull(JsonUtil.parseJson("<html>"));
    }
}
