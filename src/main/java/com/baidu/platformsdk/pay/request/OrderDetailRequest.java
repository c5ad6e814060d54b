/*
 * Requests one page of the user's order history from the cash URL and turns the reply into an
 * OrderPage. The factory fixes the page size at 20 and stores the token, order type, time filter
 * and page index, which buildExtraParams sends as they are. handleResultCode accepts a page only
 * if TotalPage and OrderList exist and every order carries all nine required fields; a single
 * incomplete entry rejects the whole page.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

public final class OrderDetailRequest extends BaseRequest<OrderPage> {

    /**
     * pageSize is always 20 when built by create; pageIndex comes from the caller unchecked.
     */
    private int pageIndex;
    private int pageSize;
    private String accessToken;
    private String orderType;
    private String orderTime;

    private OrderDetailRequest(Context context, String path, ProtocolContext client) {
        super(context, path, client);
    }

    public static OrderDetailRequest create(
            Context context, String accesstoken, String orderType, String orderTime, int pageIndex) {
        // The token is passed in by the caller rather than read from the login state.
        OrderDetailRequest request = new OrderDetailRequest(
                context, SdkConfig.cashUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.action = 303;
        request.accessToken = accesstoken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = 20;
        request.pageIndex = pageIndex;
        return request;
    }

    @Override
    public final String resolvePath() {
        // cashUrl is read at call time; an empty value falls back to the base path.
        String url = SdkConfig.cashUrl;
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return super.resolvePath();
    }

    @Override
    public final JSONObject buildExtraParams(ProtocolContext client) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("AccessToken", accessToken);
        data.put("OrderType", orderType);
        data.put("OrderTime", orderTime);
        // Page size and index are sent as JSON numbers, unlike the string fields above.
        data.put("PageSize", pageSize);
        data.put("PageIndex", pageIndex);
        return data;
    }

    @Override
    public final boolean handleResultCode(
            ProtocolContext client, int code, Pair<String, OrderPage> result, JSONObject resultItem) {
        // Non-zero codes pass through as true with no result set.
        if (code == 0) {
            // errKey names the top-level field that failed: TotalPage when it is missing or not a
            // number, otherwise OrderList.
            String errKey = "TotalPage";
            Number totalPage = JsonUtil.getNumber(resultItem, errKey);
            if (totalPage != null) {
                errKey = "OrderList";
                JSONArray orderListArray = JsonUtil.getArray(resultItem, errKey);
                if (orderListArray != null) {
                    List<OrderItem> orderItemList = new ArrayList<>();
                    // An empty OrderList skips parsing and yields an empty page that still carries
                    // TotalPage.
                    if (orderListArray.length() > 0) {
                        try {
                            for (int i = 0; i < orderListArray.length(); ++i) {
                                // getJSONObject throws when an element is not an object, and the
                                // catch below reports that as an OrderList checksum error.
                                JSONObject childItem = orderListArray.getJSONObject(i);
                                String appName = JsonUtil.getString(childItem, "AppName");
                                // errItem trails each lookup, so after a failed check it names the
                                // first missing field; fields are checked in the order AppName,
                                // OrderType, CashOrderSerial, ItemName, Amount, StartDateTime,
                                // OrderStatus, StateMsg, PayName.
                                String errItem = "AppName";
                                if (!TextUtils.isEmpty(appName)) {
                                    String serviceName = JsonUtil.getString(childItem, "OrderType");
                                    errItem = "OrderType";
                                    if (!TextUtils.isEmpty(serviceName)) {
                                        String serialNum = JsonUtil.getString(childItem, "CashOrderSerial");
                                        errItem = "CashOrderSerial";
                                        if (!TextUtils.isEmpty(serialNum)) {
                                            String productName = JsonUtil.getString(childItem, "ItemName");
                                            errItem = "ItemName";
                                            if (!TextUtils.isEmpty(productName)) {
                                                String orderPrice = JsonUtil.getString(childItem, "Amount");
                                                errItem = "Amount";
                                                if (!TextUtils.isEmpty(orderPrice)) {
                                                    String purchaseDate = JsonUtil.getString(childItem, "StartDateTime");
                                                    errItem = "StartDateTime";
                                                    if (!TextUtils.isEmpty(purchaseDate)) {
                                                        String orderStatus = JsonUtil.getString(childItem, "OrderStatus");
                                                        errItem = "OrderStatus";
                                                        if (!TextUtils.isEmpty(orderStatus)) {
                                                            String orderDescription = JsonUtil.getString(childItem, "StateMsg");
                                                            errItem = "StateMsg";
                                                            if (!TextUtils.isEmpty(orderDescription)) {
                                                                String payName = JsonUtil.getString(childItem, "PayName");
                                                                errItem = "PayName";
                                                                if (!TextUtils.isEmpty(payName)) {
                                                                    // The constructor receives the server fields under
                                                                    // other names: OrderType as serviceName, ItemName as
                                                                    // productName, Amount as orderPrice, StartDateTime
                                                                    // as purchaseDate and StateMsg as orderDescription.
                                                                    OrderItem item = new OrderItem(
                                                                            appName, serviceName, serialNum, productName,
                                                                            orderPrice, purchaseDate, orderStatus, orderDescription, payName);
                                                                    orderItemList.add(item);
                                                                    // continue skips the error exit below, so reaching
                                                                    // that exit means some field was empty.
                                                                    continue;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // One incomplete entry fails the whole page and discards items
                                // already parsed, e.g. a third order with no ItemName reports
                                // "ItemName".
                                result.first = getErrorText(errItem);
                                return false;
                            }
                        } catch (JSONException e) {
                            result.first = getChecksumErrorText("OrderList");
                            return false;
                        }
                    }
                    // intValue truncates a fractional TotalPage, e.g. 3.7 becomes 3.
                    result.second = new OrderPage(orderItemList, totalPage.intValue());
                    return true;
                }
            }
            result.first = getErrorText(errKey);
            return false;
        }
        return true;
    }
}
