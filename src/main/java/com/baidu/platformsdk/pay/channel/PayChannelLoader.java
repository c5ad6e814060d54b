/*
 * Supplies the payment channel groups read by PayChannelFilter. loadChannels uses runAsync to read
 * the cached "bdp_pay" JSON, fetching and caching it from the server only when no cache exists,
 * then parses it with ChannelParser. storePcv refreshes that cache through runAsync and writes the
 * pcv value to "bdp_pref" only after the new JSON was saved.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.JsonFiles;
import com.baidu.platformsdk.pay.request.PaymentChannelRequest;
import com.baidu.platformsdk.protocol.HttpRequestExecutor;

import java.util.List;

import org.json.JSONObject;

public final class PayChannelLoader extends JsonFiles {

    /**
     * 支付内部详细信息配置文件名
     */
    private static final String PAY_CHANNEL_JSON = "bdp_pay";

    /**
     * commit writes synchronously, and its boolean result is ignored.
     */
    protected static void savePcv(Context context, String pcv) {
        SharedPreferences prefs = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pcv", pcv);
        editor.commit();
    }

    /**
     * pcv is written only when the request returns code 0 with data and saveJson reports success;
     * any failure leaves the previously stored pcv as it was.
     */
    final class SavePcvTask implements Runnable {

        Context context;
        String pcv;

        SavePcvTask(Context context, String pcv) {
            this.pcv = pcv;
            this.context = context;
        }

        @Override
        public final void run() {
            PaymentChannelRequest request = PaymentChannelRequest.create(context);
            HttpRequestExecutor.create().executeRequest(request, new ICallback() {

                @Override
                public void onCallback(int errorCode, String msg, Object data) {
                    JSONObject res = (JSONObject) data;
                    if (errorCode == 0 && res != null) {
                        boolean isSuc = saveJson(context, res, PAY_CHANNEL_JSON);
                        if (isSuc) {
                            savePcv(context, pcv);
                        }
                    }
                }

            });
        }

    }

    public final void storePcv(Context context, String pcv) {
        runAsync(new SavePcvTask(context, pcv));
    }

    final class LoadChannelsTask implements Runnable {

        Context context;
        ICallback<List<PayChannelGroup>> callback;

        LoadChannelsTask(Context context, ICallback<List<PayChannelGroup>> callback) {
            this.callback = callback;
            this.context = context;
        }

        /**
         * Always reports code 0, even when parsing yields an empty list.
         */
        final void deliverChannels(JSONObject res) {
            ChannelParser parser = new ChannelParser();
            List<PayChannelGroup> channels = parser.parseChannels(res);
            this.callback.onCallback(0, null, channels);
        }

        @Override
        public final void run() {
            // When no cache exists, the stored pcv is reset to "0" before the fetch. A successful
            // response is saved, ignoring saveJson's result, and then delivered; any error reports
            // Integer.MIN_VALUE with null data.
            JSONObject res = loadJson(context, PAY_CHANNEL_JSON);
            if (res == null) {
                savePcv(context, "0");
                PaymentChannelRequest request = PaymentChannelRequest.create(context);
                HttpRequestExecutor.create().executeRequest(request, new ICallback() {

                    @Override
                    public void onCallback(int errorCode, String msg, Object data) {
                        JSONObject res = (JSONObject) data;
                        if (errorCode == 0 && res != null) {
                            PayChannelLoader.this.saveJson(context, res, PAY_CHANNEL_JSON);
                            deliverChannels(res);
                        } else {
                            callback.onCallback(Integer.MIN_VALUE, null, null);
                        }
                    }

                });
            } else {
                deliverChannels(res);
            }
        }

    }

    public final void loadChannels(Context context, ICallback<List<PayChannelGroup>> callback) {
        runAsync(new LoadChannelsTask(context, callback));
    }

}
