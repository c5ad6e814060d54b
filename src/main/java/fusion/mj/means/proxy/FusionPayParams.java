/*
 * Holds one payment request's product, price, role, server and order data as a mutable bean. It
 * fills in defaults for unit price and quantity when they are read, checks the values with verify
 * and flattens them into an Android Bundle. Callers fill the fields through the setters and must
 * attach the order object with setNafOrder before buildBundle; verify gives a pass or fail answer.
 * The defaults in getPer_price and getBuyNum are written back to the fields, so verify and
 * buildBundle only see them if those getters ran first.
 */
package fusion.mj.means.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.utils.various.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 存储支付参数
 */

public class FusionPayParams {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Prices are integers, and verify requires totalPrice to equal per_price times buyNum. With
     * per_price 100 and buyNum 6, only a totalPrice of 600 passes.
     */
    private int totalPrice;
    /**
     * Zero means unset, and getPer_price then falls back to totalPrice.
     */
    private int per_price;
    private int ratio;
    /**
     * Zero means unset, and getBuyNum reads it as 1.
     */
    private int buyNum;
    private int remainCoinNum;

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String extension;

    /**
     * Appears in toString, but buildBundle replaces the orderId key with the order id taken from
     * nafOrder.
     */
    private String orderId;
    private String partyName;
    //服务器时间
    private long time;
    //server 充值回调地址
    private String callBackUrl;
    //h5充值链接
    private String h5PayUrl;

    //额外数据
    private HashMap<String, String> spare;

    /**
     * Order object attached by setNafOrder and read back through getFusionOrder. buildBundle reads
     * its id and signature, so a null value here makes buildBundle throw NullPointerException.
     */
    private IOrder nafOrder;


    public IOrder getFusionOrder() {
        return nafOrder;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Defaults the unit price to the total and stores it, so an unset price becomes the full
     * amount. With totalPrice 600 and per_price 0, this returns 600 and leaves per_price at 600
     * from then on.
     */
    public int getPer_price() {
        if (per_price == 0) {
            per_price = totalPrice;
        }
        return per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Treats an unset quantity as one purchase and stores that back. Negative values are returned
     * unchanged.
     */
    public int getBuyNum() {
        if (buyNum == 0) {
            buyNum = 1;
        }
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 不建议使用 改用setServerId(String)
     */
    @Deprecated
    public void setServerId(int serverId) {
        // Stores the number in decimal string form, so 1001 becomes "1001".
        this.serverId = String.valueOf(serverId);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }


    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    /**
     * Runs every check without stopping at the first failure and returns false if any one fails.
     * It reads buyNum and per_price straight from the fields. So with totalPrice 600, per_price 0
     * and buyNum 1, the price check fails unless getPer_price was called first, and a zero buyNum
     * fails unless getBuyNum ran.
     */
    public boolean verify() {
        StringBuilder result = new StringBuilder().append("FusionPayParams verify:\n");
        boolean verifyResult = true;

        if(buyNum <= 0){
            verifyResult = false;
            result.append("buyNum 数据不能小于等于0");
            result.append('\n');
        }

        if (TextUtils.isEmpty(callBackUrl) || !RegexUtils.isURL(callBackUrl)) {
            verifyResult = false;
            result.append("callBackUrl 参数为空或者不是合法的url").append("\n");
        }

        if (TextUtils.isEmpty(orderId)) {
            verifyResult = false;
            result.append("orderId 参数为空").append("\n");
        }

        // Exact integer product check: per_price 100 and buyNum 3 require totalPrice 300, and any
        // other total fails.
        if (totalPrice != per_price * buyNum) {
            verifyResult = false;
            result.append("totalPrice 不等于 per_price 乘以 buyNum").append("\n");
        }

        if (TextUtils.isEmpty(productName)) {
            verifyResult = false;
            result.append("productName 参数为空").append("\n");
        } else {
            // Any digit anywhere in the name fails, so "Gold x60" is rejected while "Gold" passes.
            Pattern p = Pattern.compile("[0-9]+");
            Matcher m = p.matcher(productName);
            if (m.find()) {
                verifyResult = false;
                result
                        .append("productName 参数非法，如:‘元宝’:合法,‘10元宝’:非法'")
                        .append("\n");
            }
        }

        if (TextUtils.isEmpty(roleId)) {
            verifyResult = false;
            result
                    .append("roleId 参数为空")
                    .append("\n");
        }

        if (TextUtils.isEmpty(roleName)) {
            verifyResult = false;
            result
                    .append("roleName 参数为空")
                    .append("\n");
        }

        // Unlike the other checks, an empty serverId only adds a note and leaves verifyResult
        // unchanged.
        if (TextUtils.isEmpty(serverId)) {
            result
                    .append(String.format(Locale.getDefault(), "serverId 参数为%s 检查该参数是否是正确的", this.serverId))
                    .append("\n");
        }

        if(TextUtils.isEmpty(serverName)){
            verifyResult = false;
            result.append("serverName 参数为空").append("\n");
        }
        return verifyResult;
    }

    @Override
    public String toString() {
        return "FusionPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                ", nafOrder=" + nafOrder +
                '}';
    }

    /**
     * Copies the fields under keys that match their names. It uses the raw fields rather than the
     * defaulting getters, so per_price and buyNum stay zero here if they were never set or read.
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("productName", productName);
        bundle.putString("productDesc", productDesc);
        bundle.putInt("totalPrice", totalPrice);
        bundle.putInt("per_price", per_price);
        bundle.putInt("ratio", ratio);
        bundle.putInt("buyNum", buyNum);
        bundle.putInt("remainCoinNum", remainCoinNum);
        bundle.putString("serverId", serverId);
        bundle.putString("serverName", serverName);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putInt("roleLevel", roleLevel);
        bundle.putString("vip", vip);
        bundle.putString("extension", extension);
        bundle.putString("orderId", orderId);
        bundle.putString("partyName", partyName);
        bundle.putLong("time", time);
        bundle.putString("callBackUrl", callBackUrl);
        bundle.putString("h5PayUrl", h5PayUrl);
        // Overwrites the orderId put above with the id from nafOrder, so the bundle carries the
        // attached order's id and its signature together.
        bundle.putString("orderId", nafOrder.getOrder_id());
        bundle.putString("orderSign", nafOrder.getOrder_sign());
        // spare is sent as a single JSON object string, and the key is left out entirely when
        // spare is null.
        if (spare != null)
            bundle.putString("spare",new JSONObject(spare).toString());
        return bundle;
    }

}
