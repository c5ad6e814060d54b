package fusion.mj.communal.urlRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import fusion.mj.communal.bean.UrlResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/** The envelope's error paths: no reply and a refused call must not read as SUCESS_CODE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolymerApiUtilTest {

    private final Map<String, String> params = Collections.singletonMap("channel", "vyou");

    @Test
    public void noReplyIsNotSuccess() {
        // the settings URL as the emptied base makes it: no host, so no reply
        UrlResult result = PolymerApiUtil.postNafApi(PolymerUrls.getInstance().getUrl("", "api_url", "get_setting"), params, UrlResult.class);
        // -1 marks no reply, and the data stays null.
        assertEquals(-1, result.getCode());
        assertNull(result.getData());
    }

    @Test
    public void refusedCallKeepsTheServersCodeAndMessage() {
        // The server refuses an ac it does not know.
        UrlResult result = PolymerApiUtil.postNafApi("https://rh-api.example/?ct=api_url&ac=nothing", params, UrlResult.class);
        // Code 1 and the message are passed through from the server's answer unchanged.
        assertEquals(1, result.getCode());
        assertEquals("unknown api api_url/nothing", result.getMsg());
    }
}
