/*
 * Collects the notice items for a payment session from two asynchronous queries into one list that
 * a view reads. The announcement query appends what it returns. The user-info query keeps only
 * activity items that have text, puts them at the front, and merges any extra actions into the
 * session's voucher info. Each time the list grows, session.refreshNotices is called so the
 * display can rebuild.
 */
package com.baidu.platformsdk.pay.marquee;

import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.request.ActivityItem;
import com.baidu.platformsdk.pay.request.ActivityListResponse;
import com.baidu.platformsdk.pay.request.AnnouncementItem;
import com.baidu.platformsdk.task.PaymentDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NoticeManager
{
  /**
   * Starts empty and is only added to here; nothing in this class removes or replaces items.
   */
  public List<AnnouncementItem> notices = null;
  PaymentSession session;

  public NoticeManager(PaymentSession session)
  {
    this.session = session;
    this.notices = new ArrayList();
  }

  public final boolean hasNotices()
  {
    return (this.notices != null) && (!this.notices.isEmpty());
  }

  public final void loadNotices()
  {
    // The resultCode is not checked here; only a non-empty list changes anything, and it is added
    // at the end.
    PaymentDispatcher.queryAnnounce(this.session.getContext(), new ICallback()
    {
      public final void onCallback(int resultCode, String message, Object data)
      {
        List list = (List)data;
        if ((list != null) && (!list.isEmpty()))
        {
          NoticeManager.this.notices.addAll(list);
          NoticeManager.this.session.refreshNotices();
        }
      }
    });
    PaymentDispatcher.queryUserInfo(this.session.getContext(), new ICallback()
    {
      public final void onCallback(int resultCode, String message, Object data)
      {
        ActivityListResponse response = (ActivityListResponse)data;
        // A non-zero result or a missing response leaves both the notice list and the voucher info
        // unchanged.
        if ((resultCode != 0) || (response == null))
          return;
        List<AnnouncementItem> activities;
        if ((response.activityList != null) && (!response.activityList.isEmpty()))
        {
          activities = new ArrayList();
          Iterator<ActivityItem> iterator = response.activityList.iterator();
          while (iterator.hasNext())
          {
            AnnouncementItem item = iterator.next();
            if (!TextUtils.isEmpty(item.content))
              activities.add(item);
          }
        }
        else
        {
          activities = null;
        }
        if ((activities != null) && (!activities.isEmpty()))
        {
          // Inserting at index 0 puts activities ahead of announcements whichever query answers
          // first. If announcements [A] arrive first and activities [B] later, the list becomes
          // [B, A]; in the other order B is added and A appended, again [B, A].
          NoticeManager.this.notices.addAll(0, activities);
          NoticeManager.this.session.refreshNotices();
          MessageUtils.send(NoticeManager.this.session.getContext(), MessageCodes.create(40));
        }
        ExtraActions extraActions = response.extraActions;
        if (extraActions != null)
        {
          // voucherInfo is created on first use, so later responses merge into the same object
          // instead of replacing it.
          if (NoticeManager.this.session.voucherInfo == null)
            NoticeManager.this.session.voucherInfo = new ExtraActions();
          NoticeManager.this.session.voucherInfo.mergeFrom(extraActions);
        }
      }
    });
  }
}
