// Stand-in for the Sina microblog SDK's FriendshipsAPI: friends from a data file (property eat.stub.sina.friends, default stubs/data/sina_friends.json).
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FriendshipsAPI {

	private Oauth2AccessToken mToken;

	public FriendshipsAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	/**
	 * 关注列表：从 cursor 起的 count 个，回调
	 * {"users":[…],"next_cursor","previous_cursor","total_number"}，没有下一页时 next_cursor 为 0。
	 */
	public void friends(int count, int cursor, RequestListener listener) {
		if (mToken == null || !mToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token", 21301));
			return;
		}
		try {
			// The SDK requests friends from the service over the network. This stub pages through
			// a local JSON file and calls the listener before returning.
			File file = new File(System.getProperty("eat.stub.sina.friends", "stubs/data/sina_friends.json"));
			JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			JSONArray users = new JSONArray();
			int end = Math.min(all.length(), cursor + count);
			for (int i = cursor; i < end; i++) {
				users.put(all.getJSONObject(i));
			}
			JSONObject res = new JSONObject();
			res.put("users", users);
			res.put("next_cursor", end < all.length() ? end : 0);
			res.put("previous_cursor", Math.max(0, cursor - count));
			res.put("total_number", all.length());
			listener.onComplete(res.toString());
		} catch (IOException e) {
			listener.onIOException(e);
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage(), 10001));
		}
	}
}
