// Stand-in for the Tencent microblog SDK's sign-in (OAuthV1Client): grants a token and secret at once, no web page.
package com.tencent.weibo.oauthv1;

import java.util.UUID;

public class OAuthV1Client {

	/**
	 * 登录：给 oAuth 填上新发放的令牌和密钥
	 */
	public static void authorize(OAuthV1 oAuth) {
		oAuth.setOauthToken(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setOauthTokenSecret(UUID.randomUUID().toString().replace("-", ""));
	}
}
