/*
 * Holds an order reply's id, signature and a boolean flag on top of the shared result fields of
 * BaseResultInfo, and meets IOrder with plain getters and setters.
 */
package fusion.mj.communal.bean;

public class BaseOrderId extends BaseResultInfo implements IOrder {

    protected String order_id;
    protected String order_sign;
    /**
     * Starts false. Only setChapy changes it, and isChapy and toString read it.
     */
    protected boolean chmethod = false;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String id) {
        this.order_id = id;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    @Override
    public void setChapy(boolean chap) {
        this.chmethod = chap;
    }

    @Override
    public boolean isChapy() {
        return this.chmethod;
    }

    @Override
    public String toString() {
        return "BaseOrderId [chapy=" + chmethod + ", order_id=" + order_id
                + ", order_sign=" + order_sign + "]" + "";
    }

}
