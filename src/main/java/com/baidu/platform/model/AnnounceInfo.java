package com.baidu.platform.model;

/**
 * Answer of the operate request: the player's page, the announcement page and the unread count.
 */
public final class AnnounceInfo {
	public String operateUrl;
	public int landscapeFlag;
	public String announceUrl;
	/**
	 * Plain holder; the strings stay null and the ints 0 until the caller fills them.
	 */
	public int unreadCount;
}
