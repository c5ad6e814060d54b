/*
 * Parses the AnnounceList array of a reply into announcements, then picks the ones whose time
 * window contains a given moment. parse is all-or-nothing: a missing array, a non-object entry, or
 * any entry lacking its id, content, begin time or end time makes it return null.
 * getActiveAnnouncements copies the content and url of each matching announcement into
 * AnnouncementItem objects.
 */
package com.baidu.platformsdk.pay.request;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnnouncementList {

	private List<Announcement> announcements;
	
	private AnnouncementList() {
		
	}

	/**
	 * Parses in the device's default time zone. An unparseable string yields 0, which puts that
	 * bound at the epoch.
	 */
	private static long parseTime(String timeString) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(timeString);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0L;
	}
	
	public final static AnnouncementList parse(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("AnnounceList");
		if (array != null) {
			List<Announcement> announcements = new ArrayList<Announcement>();
			for (int i = 0; i < array.length(); i ++) {
				try {
					// getJSONObject throws when the entry is not an object, and the catch turns
					// that into a null result for the whole list.
					JSONObject objectJsonObject = array.getJSONObject(i);
					String announcementId = objectJsonObject.optString("AnnounceId");
					if (TextUtils.isEmpty(announcementId)) {
						return null;
					}
					String content = objectJsonObject.optString("Content");
					if (TextUtils.isEmpty(content)) {
						return null;
					}
					// LinkUrl is optional; optString gives an empty string when the key is absent.
					String linkUrl = objectJsonObject.optString("LinkUrl");
					String beginTimeString = objectJsonObject.optString("BeginTime");
					if (TextUtils.isEmpty(beginTimeString)) {
						return null;
					}
					String endTimeString = objectJsonObject.optString("EndTime");
					if (TextUtils.isEmpty(endTimeString)) {
						return null;
					}
					Announcement announcement = new Announcement();
					announcement.announcementId = announcementId;
					announcement.content = content;
					announcement.url = linkUrl;
					announcement.beginTime = parseTime(beginTimeString);
					announcement.endTime = parseTime(endTimeString);
					announcements.add(announcement);
				} catch (JSONException e) {
					return null;
				}
			}
			AnnouncementList list = new AnnouncementList();
			list.announcements = announcements;
			return list;
		}
		return null;
	}
	
	public final List<AnnouncementItem> getActiveAnnouncements(long currentTime) {
		// Returns an empty list, never null, when nothing was parsed.
		List<AnnouncementItem> items = new ArrayList<AnnouncementItem>(2);
		if (announcements == null) {
			return items;
		}
		for (int i = 0; i < announcements.size(); i ++) {
			Announcement announcement = announcements.get(i);
			// Both bounds are inclusive: with begin 1000 and end 2000, the times 1000 and 2000
			// both match and 2001 does not.
			if (announcement.beginTime <= currentTime && announcement.endTime >= currentTime) {
				AnnouncementItem item = new AnnouncementItem();
				item.content = announcement.content;
				item.url = announcement.url;
				items.add(item);
			}
		}
		return items;
	}
	
}
