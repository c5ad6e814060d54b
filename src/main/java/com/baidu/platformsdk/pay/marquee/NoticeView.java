/*
 * Shows a NoticeManager's notices as a scrolling marquee inside an inflated layout, and opens a
 * clicked notice's link in a web page. The constructor inflates the layout and builds the marquee
 * once. Later, updateVisibility shows the view and rebuilds the marquee when notices exist, and
 * hides it when there are none. The adapter reads the manager through a static field, so every
 * instance uses the manager passed to the most recently constructed NoticeView.
 */
package com.baidu.platformsdk.pay.marquee;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceLookup;
import com.baidu.platformsdk.utils.ToastUtil;

public final class NoticeView extends LinearLayout
{
  private MarqueeTextView noticeList;
  /**
   * Static, so it is shared by all instances and overwritten by each constructor call.
   */
  public static NoticeManager noticeManager;
  private LinearLayout contentLayout;

  public NoticeView(Context context, NoticeManager manager)
  {
    super(context);
    noticeManager = manager;
    View view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_layout_activity_notices", "layout"), null);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the layout fills the width and takes the
    // height of its content.
    addView(view, new LinearLayout.LayoutParams(-1, -2));
    this.contentLayout = ((LinearLayout)findViewById(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_layout_notice_content", "id")));
    refresh();
    // Hides the outer NoticeView; updateVisibility shows it again once notices exist.
    setVisibility(noticeManager.hasNotices() ? View.VISIBLE : View.GONE);
  }

  private void createNoticeList()
  {
    this.noticeList = new MarqueeTextView(getContext());
    this.noticeList.setOnClickTextCallback(new MarqueeTextView.OnTextClickListener()
    {
      public final void onTextClick(String url)
      {
        // Notices without a link do nothing on click, and a failure to open the web page shows a
        // toast instead of propagating.
        if (TextUtils.isEmpty(url))
          return;
        try
        {
          WebActivity.show(NoticeView.this.getContext(), ResourceLookup.getString(NoticeView.this.getContext(), "bdp_paycenter_payment_notice"), url);
        }
        catch (Exception exception)
        {
          ToastUtil.show(NoticeView.this.getContext(), ResourceLookup.getString(NoticeView.this.getContext(), "bdp_paycenter_tips_cannot_open_webapp"));
        }
      }
    });
    this.noticeList.setAdapter(new TextAdapter()
    {
      public final int getCount()
      {
        // Count and texts are read live from the manager's list, so the adapter reflects items
        // added after the marquee was built.
        return NoticeView.noticeManager.notices.size();
      }

      public final String getClickValue(int index)
      {
        return NoticeView.noticeManager.notices.get(index).url;
      }

      public final String getText(int index)
      {
        return NoticeView.noticeManager.notices.get(index).content;
      }

      public final boolean isClickable(int index)
      {
        // A notice is clickable only when its url is non-empty.
        return !TextUtils.isEmpty(getClickValue(index));
      }
    });
  }

  private void refresh()
  {
    // With no notices, the current marquee, if any, is left as it is.
    if ((noticeManager.notices == null) || (noticeManager.notices.isEmpty()))
      return;
    if (this.noticeList != null)
    {
      // The old marquee is reset before its reference is dropped; a fresh one is then built,
      // swapped into contentLayout and started.
      this.noticeList.reset();
      this.noticeList = null;
    }
    createNoticeList();
    this.contentLayout.removeAllViews();
    this.contentLayout.addView(this.noticeList, new LinearLayout.LayoutParams(-1, -2));
    this.noticeList.scroll();
  }

  protected final void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // The marquee is reset whenever the view leaves the window, as refresh does before discarding
    // it.
    if (this.noticeList != null)
      this.noticeList.reset();
  }

  /**
   * Boolean overload: true maps to VISIBLE and false to GONE, so a hidden view takes no space.
   */
  public final void setVisibility(boolean visible)
  {
    setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public final void updateVisibility()
  {
    if (noticeManager.hasNotices())
    {
      setVisibility(View.VISIBLE);
      refresh();
      return;
    }
    setVisibility(View.GONE);
  }
}
