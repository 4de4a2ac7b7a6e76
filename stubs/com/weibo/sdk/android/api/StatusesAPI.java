// Stand-in for the Sina microblog SDK's StatusesAPI: posts go to a local outbox folder (property eat.stub.outbox, default target/outbox).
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
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class StatusesAPI {

	private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

	private Oauth2AccessToken mToken;

	public StatusesAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	/**
	 * 发一条文字微博，lat/lon 为十进制度数
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, lat, lon, listener);
	}

	/**
	 * 发一条带图片的微博，file 为图片路径
	 */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, lat, lon, listener);
	}

	/**
	 * 存入发件箱：outbox/sina-<id>.json 为所发微博，图片复制为 outbox/sina-<id>-<文件名>；
	 * 回调所建微博的 JSON。
	 */
	private void post(String content, String file, String lat, String lon, RequestListener listener) {
		if (mToken == null || !mToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token", 21301));
			return;
		}
		if (file != null && !new File(file).canRead()) {
			listener.onError(new WeiboException("cannot read picture: " + file, 20005));
			return;
		}
		long id = sNextId.incrementAndGet();
		// The SDK uploads the post to the microblog service over the network. This stub writes the
		// post, and any copied picture, only into a local outbox folder, then hands that same JSON
		// to the listener.
		File outbox = new File(System.getProperty("eat.stub.outbox", "target/outbox"));
		try {
			JSONObject status = new JSONObject();
			status.put("id", id);
			status.put("idstr", String.valueOf(id));
			status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
			status.put("text", content);
			JSONObject geo = new JSONObject();
			geo.put("type", "Point");
			geo.put("coordinates", new JSONArray().put(Double.parseDouble(lat)).put(Double.parseDouble(lon)));
			status.put("geo", geo);
			outbox.mkdirs();
			if (file != null) {
				File pic = new File(outbox, "sina-" + id + "-" + new File(file).getName());
				Files.copy(new File(file).toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
				status.put("original_pic", pic.getAbsolutePath());
			}
			String json = status.toString();
			Files.write(new File(outbox, "sina-" + id + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
			listener.onComplete(json);
		} catch (IOException e) {
			listener.onIOException(e);
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage(), 10001));
		}
	}
}
