package fusion.mj.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds thirteen URL strings from a server reply under short keys. buildJson writes all of them
 * back into a JSON string under the same key names.
 */
public class UrlResult extends BaseResultInfo {

    private String zf;
    private String user;
    private String hb;
    private String rha;
    private String pfa;
    private String pfp;
    private String pfl;
    private String notice_x;
    private String notice_y;
    private String vip_kefu;
    private String hot;
    private String msg_list;
    private String coupon;

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getZf() {
        return this.zf;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return this.user;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public String getHb() {
        return this.hb;
    }

    public void setRha(String rha) {
        this.rha = rha;
    }

    public String getRha() {
        return this.rha;
    }

    public void setPfa(String pfa) {
        this.pfa = pfa;
    }

    public String getPfa() {
        return this.pfa;
    }

    public void setPfp(String pfp) {
        this.pfp = pfp;
    }

    public String getPfp() {
        return this.pfp;
    }

    public void setPfl(String pfl) {
        this.pfl = pfl;
    }

    public String getPfl() {
        return this.pfl;
    }

    /**
     * notice_x, notice_y and coupon have no accessor in this class, and buildJson is the only
     * place here that reads them.
     */
    public String getVip() {
        return vip_kefu;
    }

    public String getHot() {
        return hot;
    }

    public String getMsgList() {
        return msg_list;
    }


    public String buildJson() {
        JSONObject result = null;
        try {
            // Starts from an empty object. In org.json, put with a null value removes the key, so
            // unset fields are left out of the output.
            result = new JSONObject("{}");
            result.put("zf", zf);
            result.put("user", user);
            result.put("hb", hb);
            result.put("rha", rha);
            result.put("pfa", pfa);
            result.put("pfp", pfp);
            result.put("pfl", pfl);
            result.put("notice_x", notice_x);
            result.put("notice_y", notice_y);
            result.put("vip_kefu", vip_kefu);
            result.put("hot", hot);
            result.put("msg_list", msg_list);
            result.put("coupon", coupon);
        } catch (JSONException e) {
            e.printStackTrace();

            return "{}";
        }
        return result.toString();

    }
}
