/*
 * Holds one announcement filled in by AnnouncementList: its id, text, optional link, and a
 * validity window in epoch milliseconds, stored in package-private fields that the parser sets
 * directly.
 */
package com.baidu.platformsdk.pay.request;

public final class Announcement {

	String announcementId;
	
	String content;
	
	String url;
	
	long beginTime;
	
	long endTime;

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("Announcement [id:");
		builder.append(announcementId);
		builder.append(", content:");
		builder.append(content);
		builder.append(", url:");
		builder.append(url == null ? "" : url);
		builder.append("]");
		return builder.toString();
	}
	
}
