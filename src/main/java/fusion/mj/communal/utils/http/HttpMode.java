/*
 * Names the two request methods, each with a numeric code and its HTTP verb text.
 */
package fusion.mj.communal.utils.http;

public enum HttpMode {
    Get(1), Post(2);
    private int Code;

    private HttpMode(int code) {
        Code = code;
    }

    public int getCode() {
        return Code;
    }

    @Override
    public String toString() {
        return this.getCode() == Get.getCode() ? "GET" : "POST";
    }
}
