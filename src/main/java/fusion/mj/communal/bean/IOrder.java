/*
 * Contract for order replies, which add an id, a signature and a boolean flag to the IResponse
 * fields.
 */
package fusion.mj.communal.bean;

public interface IOrder extends IResponse {

    public String getOrder_id();

    public void setOrder_id(String id);

    public String getOrder_sign();

    public void setOrder_sign(String order_sign);

    void setChapy(boolean chmethod);

    boolean isChapy();
}
