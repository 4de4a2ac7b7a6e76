// Stand-in for the Sina microblog SDK's Oauth2AccessToken: the token and when it expires.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String mToken;
	private long mExpiresTime;

	/**
	 * @param expiresIn 有效期（秒），空表示不过期
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (expiresIn != null && !"".equals(expiresIn)) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * 令牌非空且未过期
	 */
	public boolean isSessionValid() {
		return mToken != null && !"".equals(mToken)
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}
}
