/*
 * Holds an order status reply on top of BaseResultInfo: a CP order id, a status flag, a type, an
 * amount, money and a claim time. buildJson writes the same fields back out as a JSONObject.
 */
package fusion.mj.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatus extends BaseResultInfo {

    private String cp_order_id;
    private boolean stauts;
    private String type;
    private float amount;
    private float money;
    // 若发放道具,领取 时间
    private String equal_date = "";

    public String getEqual_date() {
        return equal_date;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public boolean isStauts() {
        return stauts;
    }

    public float getAmount() {
        // Keeps the stored value and divides it on each read. For example 600 reads back as 6.0,
        // and because this is float division, 150 gives 1.5.
        return amount / 100;
    }

    public String gettype() {
        return type;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "OrderStatus{" +
                "cp_order_id='" + cp_order_id + '\'' +
                ", stauts=" + stauts +
                ", type=" + type +
                ", amount=" + amount +
                ", money=" + money +
                ", equal_date=" + equal_date +
                '}';
    }


    /**
     * Keys match the field names except the flag, which goes out as "status".
     */
    public JSONObject buildJson() {
        JSONObject obj = new JSONObject();
        // A JSONException is caught and printed, and the object built up to that point is still
        // returned.
        try {
            obj.put("status", stauts);
            obj.put("equal_date", equal_date);
            obj.put("cp_order_id", cp_order_id);
            // Writes the raw stored amount, not the divided value from getAmount, so a stored 600
            // goes out as 600.
            obj.put("amount", amount);
            obj.put("type", type);
            obj.put("money", money);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
