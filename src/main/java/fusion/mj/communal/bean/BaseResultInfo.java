package fusion.mj.communal.bean;

/**
 * The server's reply envelope {code, msg, data:{d, ts}}; subclasses add the fields of the decrypted d.
 */
public class BaseResultInfo implements IResponse {

    /**
     * -1 until a reply sets it: every caller reads code != 0 as failure, so a request that got no reply
     * (PolymerApiUtil makes a new instance then) must not read as SUCESS_CODE 0.
     */
    private int code = -1;
    private String msg;
    /**
     * Stays null when the reply carries no data object.
     */
    private Ciphertext data;

    /**
     * Gson uses a no-argument constructor when one exists, so the field initialiser sets code to
     * -1 before parsing. Without this constructor, Gson would leave code at 0.
     */
    public BaseResultInfo() {
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Ciphertext getData() {
        return data;
    }

    @Override
    public void setData(Ciphertext data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + '}';
    }

    /**
     * The encrypted payload: d is decrypted with a key made from ts.
     */
    public static class Ciphertext {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        @Override
        public String toString() {
            return "Ciphertext{d=" + d + ", ts=" + ts + '}';
        }
    }
}
