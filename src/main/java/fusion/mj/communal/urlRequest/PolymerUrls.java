/*
 * Holds one shared set of base service URLs, loaded from a JSON string by init and looked up by
 * the TYPE_ constants. The getUrl variants then add either a path or ct/ac query parameters to the
 * chosen base. Until init succeeds, every base is "" and the URL builders return only the parts
 * they add.
 */
package fusion.mj.communal.urlRequest;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PolymerUrls {

    /**
     * Each TYPE_ value selects one field in getBaseUrl; any number outside 0–12 gives an empty
     * base.
     */
    public static final int TYPE_ZF = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_HB = 2;
    public static final int TYPE_RHA = 3;
    public static final int TYPE_PFA = 4;
    public static final int TYPE_PFP = 5;
    public static final int TYPE_PFL = 6;
    public static final int TYPE_NOTICE_X = 7;
    public static final int TYPE_NOTICE_Y = 8;
    public static final int TYPE_STRATEGY = 9;
    public static final int TYPE_GIFT = 10;
    public static final int TYPE_HOT = 11;
    public static final int TYPE_VIP = 12;
    public static String PARPY_URL = "";
    /**
     * Created eagerly, so getInstance never returns null, and every caller shares the same fields.
     */
    private static PolymerUrls _instance = new PolymerUrls();
    private String zf = "";
    private String user = "";
    private String hb = "";
    private String rha = "";
    private String pfa = "";
    private String pfp = "";
    private String pfl = "";
    private String notice_x = "";
    private String notice_y = "";
    private String strategy = "";
    private String gift = "";
    private String hot = "";
    private String vip = "";

    public static PolymerUrls getInstance() {
        return _instance;
    }

    /**
     * An empty string leaves every field unchanged. A malformed string makes the JSONObject
     * constructor throw before any field is assigned, so the old values also stay. Keys missing
     * from valid JSON reset their field to "".
     */
    public void init(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            zf = jsonObject.optString("zf", "");
            user = jsonObject.optString("user", "");
            hb = jsonObject.optString("hb", "");
            rha = jsonObject.optString("rha", "");
            pfa = jsonObject.optString("pfa", "");
            pfp = jsonObject.optString("pfp", "");
            pfl = jsonObject.optString("pfl", "");
            notice_x = jsonObject.optString("notice_x", "");
            notice_y = jsonObject.optString("notice_y", "");
            strategy = jsonObject.optString("strategy", "");
            gift = jsonObject.optString("gift", "");
            hot = jsonObject.optString("hot", "");
            vip = jsonObject.optString("vip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a slash only when the base lacks one: base "B" and path "pay" give "B/pay", and an
     * unknown type gives "/pay".
     */
    public String getUrl(int type, String path) {
        StringBuffer url = getBaseUrl(type);
        if (!url.toString().endsWith("/")) {
            url.append("/");
        }

        url.append(path);

        return url.toString();
    }

    public String getUrl(int type, String ct, String ac) {

        StringBuffer baseUrl = getBaseUrl(type);
        return getUrl(baseUrl.toString(), ct, ac);
    }

    public String getUrl(String baseUrl, String ct, String ac) {
        return getUrlStringBuffer(baseUrl, ct, ac).toString();
    }

    /**
     * "?" and "&" are always added, even when ct or ac is empty. With base "B", ct "user" and an
     * empty ac, the result is "B?ct=user&".
     */
    public StringBuffer getUrlStringBuffer(String baseUrl, String ct, String ac) {

        StringBuffer stringBuffer = new StringBuffer(baseUrl);
        stringBuffer.append("?");

        if (!TextUtils.isEmpty(ct)) {
            stringBuffer.append("ct=");
            stringBuffer.append(ct);
        }

        stringBuffer.append("&");

        if (!TextUtils.isEmpty(ac)) {
            stringBuffer.append("ac=");
            stringBuffer.append(ac);
        }

        return stringBuffer;
    }

    /**
     * Returns a new StringBuffer each time, so callers may append to it without changing the
     * stored base.
     */
    public StringBuffer getBaseUrl(int type) {
        StringBuffer stringBuffer;
        switch (type) {

            case TYPE_ZF:
                stringBuffer = new StringBuffer(zf);
                break;
            case TYPE_USER:
                stringBuffer = new StringBuffer(user);
                break;
            case TYPE_HB:
                stringBuffer = new StringBuffer(hb);
                break;
            case TYPE_RHA:
                stringBuffer = new StringBuffer(rha);
                break;
            case TYPE_PFA:
                stringBuffer = new StringBuffer(pfa);
                break;
            case TYPE_PFP:
                stringBuffer = new StringBuffer(pfp);
                break;
            case TYPE_PFL:
                stringBuffer = new StringBuffer(pfl);
                break;
            case TYPE_NOTICE_X:
                stringBuffer = new StringBuffer(notice_x);
                break;
            case TYPE_NOTICE_Y:
                stringBuffer = new StringBuffer(notice_y);
                break;
            case TYPE_STRATEGY:
                stringBuffer = new StringBuffer(strategy);
                break;
            case TYPE_GIFT:
                stringBuffer = new StringBuffer(gift);
                break;
            case TYPE_HOT:
                stringBuffer = new StringBuffer(hot);
                break;
            case TYPE_VIP:
                stringBuffer = new StringBuffer(vip);
                break;
            default:
                stringBuffer = new StringBuffer();
        }

        return stringBuffer;
    }

    /**
     * true selects notice_y and false selects notice_x.
     */
    public String getNotice(boolean isApk) {
        return isApk ? notice_y : notice_x;
    }
}
