/*
 * A register reply that adds only a claim time string to BaseResultInfo. toString shows just that
 * field and none of the inherited ones.
 */
package fusion.mj.communal.bean;

public class RegisterStatus extends BaseResultInfo {
    // 若发放道具,领取 时间
    private String equal_date;

    public String getEqual_date() {
        return equal_date;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    @Override
    public String toString() {
        return "RegisterStatus{" +
                "equal_date=" + equal_date +
                '}';
    }
}
