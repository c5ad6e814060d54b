/*
 * Requests one page of a user's order detail records from the cash server and converts the reply
 * into a BeanDetailPage holding the items and the total page count. The factory stores the filter
 * and paging values as strings, and buildExtraParams sends them unchanged. handleResultCode then
 * checks the reply field by field. The variable key tracks the field being checked, so a missing
 * field yields an error text naming it in pair.first, with a false return.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BeanDetailRequest extends BaseRequest<BeanDetailPage> {
	
	private String accessToken;
	
	private String orderType;
	
	private String orderTime;
	
	private String pageSize;
	
	private String pageIndex;
	
	private BeanDetailRequest(Context context, String path, ProtocolContext protocolContext) {
		super(context, path, protocolContext);
	}
	
	/**
	 * The filter and paging values are passed through as strings; nothing here checks their format
	 * or range.
	 */
	public final static BeanDetailRequest newOrderList(Context context, String accessToken, String orderType,
													  String orderTime, String pageSize, String pageIndex) {
		BeanDetailRequest request = new BeanDetailRequest(context, SdkConfig.cashUrl, ProtocolContext.getInstance());
		request.setEncryptType(4);
		request.action = 302;
		request.accessToken = accessToken;
		request.orderType = orderType;
		request.orderTime = orderTime;
		request.pageSize = pageSize;
		request.pageIndex = pageIndex;
		return request;
	}

	@Override
	public final String resolvePath() {
		return TextUtils.isEmpty(SdkConfig.cashUrl) ? super.resolvePath() : SdkConfig.cashUrl;
	}

	@Override
	public final JSONObject buildExtraParams(ProtocolContext protocolContext) throws JSONException {
		JSONObject extraParamsObject = new JSONObject();
		extraParamsObject.put("AccessToken", accessToken);
		extraParamsObject.put("OrderType", orderType);
		extraParamsObject.put("OrderTime", orderTime);
		extraParamsObject.put("PageSize", pageSize);
		extraParamsObject.put("PageIndex", pageIndex);
		return extraParamsObject;
	}

	@Override
	public final boolean handleResultCode(ProtocolContext protocolContext, int resultCode, Pair<String, BeanDetailPage> pair,
			JSONObject jsonObject) {
		if (resultCode != 0) {
			return true;
		}
		// key always holds the name of the last field looked up, so each failure branch can report
		// which field was missing.
		String key = null;
		String errorString = null;
		key = "TotalPage";
		Number numberTotalPage = JsonUtil.getNumber(jsonObject,
				key);
		// TotalPage must be present as a number before the list is read; otherwise the reply fails
		// with an error naming TotalPage.
		if (numberTotalPage != null) {
			key = "OrderList";
			JSONArray orderListArray = JsonUtil.getJSONArray(
					jsonObject, key);
			if (orderListArray != null) {
				List<BeanDetailItem> list = new ArrayList<BeanDetailItem>();
				// An empty OrderList skips the loop and yields a page with no items but with the
				// reported total page count.
				if (orderListArray.length() > 0) {
					try {
						for (int i = 0; i < orderListArray.length(); i++) {
							JSONObject orderJsonObject = orderListArray
									.getJSONObject(i);
							key = "OrderType";
							Number numberOrderType = JsonUtil
									.getNumber(orderJsonObject, key);
							// The first record missing a required field stops the loop. Records
							// already added are discarded, because a set errorString makes the
							// method return false.
							if (numberOrderType == null) {
								errorString = getErrorText(key);
								break;
							}
							int orderType = numberOrderType.intValue();

							key = "OrderSerial";
							String orderSerial = JsonUtil.getString(
									orderJsonObject, key);
							if (TextUtils.isEmpty(orderSerial)) {
								errorString = getErrorText(key);
								break;
							}

							key = "Amount";
							String amount = JsonUtil.getString(orderJsonObject, key);
							if (TextUtils.isEmpty(amount)) {
								errorString = getErrorText(key);
								break;
							}

							key = "StartDateTime";
							String startDateTime = JsonUtil.getString(
									orderJsonObject, key);
							if (TextUtils.isEmpty(startDateTime)) {
								errorString = getErrorText(key);
								break;
							}

							key = "Channel";
							String channel = JsonUtil.getString(orderJsonObject, key);
							if (TextUtils.isEmpty(channel)) {
								errorString = getErrorText(key);
								break;
							}

							// OrderMoney and ItemName are not checked, so whatever
							// JsonUtil.getString returns for them is passed to the item.
							key = "OrderMoney";
							String orderMoney = JsonUtil.getString(
									orderJsonObject, key);

							key = "ItemName";
							String itemName = JsonUtil.getString(orderJsonObject,
									key);
							BeanDetailItem item = new BeanDetailItem(
									orderType, orderSerial, amount,
									startDateTime, channel, orderMoney, itemName);
							list.add(item);
						}
					} catch (JSONException e) {
						// A record that is not a JSON object stops parsing with a checksum error
						// naming OrderList.
						errorString = getChecksumErrorText("OrderList");
					}
				}
				if (errorString == null) {
					BeanDetailPage detailPage = new BeanDetailPage(list,
							numberTotalPage.intValue());
					pair.second = detailPage;
					return true;
				}
			} else {
				// key is still OrderList here, so the error names the missing array.
				errorString = getErrorText(key);
			}
		} else {
			// key is still TotalPage here, so the error names the missing count.
			errorString = getErrorText(key);
		}
		pair.first = errorString;
		return false;
	}

}
