// Stand-in for the Tencent microblog SDK's TAPI: posts go to a local outbox folder (property eat.stub.outbox, default target/outbox).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicLong;

public class TAPI {

	private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

	public TAPI(String version) {
	}

	/**
	 * 发一条文字微博
	 */
	public String add(OAuthV1 oAuth, String format, String content, String clientip) throws Exception {
		return post(oAuth, content, clientip, null);
	}

	/**
	 * 发一条带图片的微博，picpath 为图片路径
	 */
	public String addPic(OAuthV1 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		return post(oAuth, content, clientip, picpath);
	}

	/**
	 * 存入发件箱：outbox/tencent-<id>.json 为所发微博，图片复制为 outbox/tencent-<id>-<文件名>；
	 * 答 {"ret":0,"msg":"ok","data":{"id","time"}}，未登录 ret 3，图片读不了 ret 1。
	 */
	private String post(OAuthV1 oAuth, String content, String clientip, String picpath) throws Exception {
		JSONObject res = new JSONObject();
		if (oAuth == null || !oAuth.isAuthorized()) {
			return res.put("ret", 3).put("msg", "未登录或授权无效").toString();
		}
		if (picpath != null && !new File(picpath).canRead()) {
			return res.put("ret", 1).put("msg", "图片无法读取: " + picpath).toString();
		}
		// The SDK sends the post to the microblog service and returns the service's reply. This
		// stub ignores format, writes the post to a local outbox, and always answers in JSON.
		long id = sNextId.incrementAndGet();
		long time = System.currentTimeMillis() / 1000;
		File outbox = new File(System.getProperty("eat.stub.outbox", "target/outbox"));
		outbox.mkdirs();
		JSONObject stored = new JSONObject();
		stored.put("id", String.valueOf(id));
		stored.put("time", time);
		stored.put("text", content);
		stored.put("clientip", clientip);
		if (picpath != null) {
			File pic = new File(outbox, "tencent-" + id + "-" + new File(picpath).getName());
			Files.copy(new File(picpath).toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
			stored.put("pic", pic.getAbsolutePath());
		}
		Files.write(new File(outbox, "tencent-" + id + ".json").toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
		JSONObject data = new JSONObject();
		data.put("id", String.valueOf(id));
		data.put("time", time);
		return res.put("ret", 0).put("msg", "ok").put("data", data).toString();
	}

	/**
	 * 没有保持的连接，无事可做
	 */
	public void shutdownConnection() {
	}
}
