/*
 * Payment result callback: success receives the order number, failure receives an error message.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * 支付结果回调接口
 *
 */
public interface payListener {
    public void onPaySuc(String orderNo);
    public void onPayFail(String errMsg);
}
