/*
 * Handles the activity-config response for a list of payment channels. It records in preferences
 * whether prior channels are enabled, and marks channels named by an in-service activity with
 * action type 99. The flag is cleared first and set again only if a type "1" activity is present,
 * so a failed or empty response leaves it off. The channel objects are changed in place, so the
 * caller sees the new action types. Finally it reports through CallbackAdapter: 0 for a usable
 * response, Integer.MIN_VALUE otherwise.
 */
package com.baidu.platformsdk.pay.marquee;

import android.text.TextUtils;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.activity.ActivityConfig;
import com.baidu.platformsdk.pay.activity.ChannelIdParser;
import com.baidu.platformsdk.pay.activity.ActivityItem;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.utils.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public final class PriorChannelCallback
  implements ICallback
{
  final ICallback callback;
  final PaymentSession session;
  final PriorChannelStore store;
  final List channels;

  public PriorChannelCallback(PriorChannelStore store, PaymentSession session, List channels, ICallback callback)
  {
    this.store = store;
    this.session = session;
    this.channels = channels;
    this.callback = callback;
  }

  public final void onCallback(int resultCode, String message, Object data)
  {
    ActivityConfig config = (ActivityConfig)data;
    PriorChannelStore.setPriorChannelOpen(this.session.getContext(), false);
    if ((resultCode == 0) && (config != null) && (config.activities != null))
    {
      for (ActivityItem activity : config.activities)
      {
        // Each activity counts as in service unless its time window is checked and fails.
        boolean inService = true;
        // type "1" switches prior channels on, type "2" raises the priority of the listed channels
        if (activity.id.equals("1"))
        {
          PriorChannelStore.setPriorChannelOpen(this.session.getContext(), true);
          continue;
        }
        if (activity.id.equals("2"))
        {
          if (activity != null)
          {
            // The time window is checked only when the expired flag is set; otherwise the activity
            // stays in service.
            if (activity.expired)
            {
              // a missing start or end time is replaced by a moment well before or after now
              if (TextUtils.isEmpty(activity.beginTime))
                activity.beginTime = DateUtil.format(DateUtil.toDate(ServerTime.getServerTime() - 1112096768L), "yyyy-MM-dd HH:mm:ss");
              if (TextUtils.isEmpty(activity.endTime))
                activity.endTime = DateUtil.format(DateUtil.toDate(ServerTime.getServerTime() + 1112096768L), "yyyy-MM-dd HH:mm:ss");
              Date startDate = DateUtil.parse(activity.beginTime, "yyyy-MM-dd HH:mm:ss");
              Date endDate = DateUtil.parse(activity.endTime, "yyyy-MM-dd HH:mm:ss");
              Date now = new Date();
              // The window excludes both ends: with begin 10:00 and end 12:00, 11:00 is in
              // service, while exactly 10:00 or 12:00 is not.
              if ((!now.after(startDate)) || (!now.before(endDate)))
                inService = false;
            }
            if (inService)
            {
              String channelIdJson = activity.info;
              // activity.info holds the JSON that lists channel ids; a null or JSON-null value
              // skips marking.
              if ((channelIdJson != null) && (!JSONObject.NULL.equals(channelIdJson)))
              {
                ChannelIdParser parser = new ChannelIdParser(channelIdJson);
                if ((parser.channelIds != null) && (!parser.channelIds.isEmpty()))
                {
                  for (String channelId : parser.channelIds)
                  {
                    // Every channel whose id equals a listed id is marked, so repeated ids in
                    // either list all match.
                    for (PayChannelGroup channel : (List<PayChannelGroup>)this.channels)
                    {
                      if (channelId.equals(channel.id))
                        channel.actionType = 99;
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Success is reported only after all activities have been processed; with no callback, the
      // marking still stands.
      if (this.callback != null)
      {
        CallbackAdapter.wrap(this.callback).onCallback(0, null, null);
        return;
      }
    }
    else if (this.callback != null)
    {
      // Integer.MIN_VALUE reports a failed or empty response to the caller.
      CallbackAdapter.wrap(this.callback).onCallback(-2147483648, null, null);
    }
  }
}
