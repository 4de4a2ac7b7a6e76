// Stand-in for the Sina microblog SDK's WeiboAuthListener (sign-in callback).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values: access_token, expires_in */
	void onComplete(Bundle values);
}
