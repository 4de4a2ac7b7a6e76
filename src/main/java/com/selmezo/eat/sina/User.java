/*
 * Minimal Weibo user holding an id and a display name, filled from the friends JSON in
 * FriendActivity.
 */
package com.selmezo.eat.sina;

/**
 * 新浪微博用户（好友列表用）
 */
public class User {

	private String id;
	private String screenName;	// 昵称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
}
