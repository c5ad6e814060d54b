package fusion.mj.communal.bean;

/**
 * The fusion server's answer to user/login: the account and the login signature.
 */
public class ServerLoginResult extends BaseResultInfo {

    /**
     * The field names match the reply's JSON keys, underscores included. A renamed field is no
     * longer filled.
     */
    private String user_id;
    private String new_sign;
    private String f_channel;
    private String timestamp;
    private String guid;
    private String cp_ext;
    private String age;
    private String adultStatus;
    private String isVisitors;

    /**
     * These have getters only: they are filled from the reply, not by callers.
     */
    public String getUser_id() {
        return user_id;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getF_channel() {
        return f_channel;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAdultStatus() {
        return adultStatus;
    }

    public void setAdultStatus(String adultStatus) {
        this.adultStatus = adultStatus;
    }

    public String getIsVisitors() {
        return isVisitors;
    }

    public void setIsVisitors(String isVisitors) {
        this.isVisitors = isVisitors;
    }

    @Override
    public String toString() {
        return "ServerLoginResult{user_id=" + user_id + ", f_channel=" + f_channel + ", timestamp=" + timestamp + '}';
    }
}
