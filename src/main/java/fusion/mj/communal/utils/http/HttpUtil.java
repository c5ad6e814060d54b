/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, or null on any
 * failure.
 */
package fusion.mj.communal.utils.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static String executeHttpGet(String url) {
        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        String result = null;
        try {
            URL Url = new URL(url);
            conn = (HttpURLConnection) Url.openConnection();
            conn.setReadTimeout(5000);
            // Reads with the platform default charset, and the 5000 ms limit covers each read, not
            // connecting.
            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String s = "";
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((s = br.readLine()) != null)
                sb.append(s);
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, and the null result left by a caught exception is
            // still returned.
            if (conn != null)
                conn.disconnect();
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

}
