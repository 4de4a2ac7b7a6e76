// Stand-in for the Tencent microblog SDK's OAuthV1: the signed-in user's token and secret.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oauthToken;
	private String oauthTokenSecret;

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	/**
	 * 令牌和密钥都非空
	 */
	public boolean isAuthorized() {
		return oauthToken != null && !"".equals(oauthToken) && oauthTokenSecret != null
				&& !"".equals(oauthTokenSecret);
	}
}
