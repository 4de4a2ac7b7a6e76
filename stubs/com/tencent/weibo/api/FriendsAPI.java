// Stand-in for the Tencent microblog SDK's FriendsAPI: fans from a data file (property eat.stub.tencent.fans, default stubs/data/tencent_fans.json).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FriendsAPI {

	public FriendsAPI(String version) {
	}

	/**
	 * 听众列表：从 startindex 起的 reqnum 个，答
	 * {"ret":0,"msg":"ok","data":{"info":[{"name","nick"}],"nextstartpos"}}，未登录 ret 3。
	 */
	public String fanslist(OAuthV1 oAuth, String format, String reqnum, String startindex, String mode,
			String install) throws Exception {
		JSONObject res = new JSONObject();
		if (oAuth == null || !oAuth.isAuthorized()) {
			return res.put("ret", 3).put("msg", "未登录或授权无效").toString();
		}
		// The SDK requests fans from the service over the network. This stub ignores format, mode
		// and install, and pages through a local JSON file instead.
		File file = new File(System.getProperty("eat.stub.tencent.fans", "stubs/data/tencent_fans.json"));
		JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		int start = Integer.parseInt(startindex);
		int end = Math.min(all.length(), start + Integer.parseInt(reqnum));
		JSONArray info = new JSONArray();
		for (int i = start; i < end; i++) {
			info.put(all.getJSONObject(i));
		}
		JSONObject data = new JSONObject();
		data.put("info", info);
		data.put("nextstartpos", end);
		return res.put("ret", 0).put("msg", "ok").put("data", data).toString();
	}

	/**
	 * 没有保持的连接，无事可做
	 */
	public void shutdownConnection() {
	}
}
