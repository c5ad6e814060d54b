/*
 * Contract for a server reply, made of an integer code, a message and a BaseResultInfo.Ciphertext
 * data payload.
 */
package fusion.mj.communal.bean;

public interface IResponse {

    public int getCode();

    public void setCode(int code);

    public String getMsg();

    public void setMsg(String msg);

    public BaseResultInfo.Ciphertext getData();

    public void setData(BaseResultInfo.Ciphertext data);
}
