// Stand-in for the shop directory SDK's client: answers from a local shop data file.
package com.aibang.open.client;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the shop directory SDK's client. It answers from a local shop data file (system
 * property eat.stub.shops, default stubs/data/shops.json) and keeps posted comments as JSON lines,
 * one file per shop, in a folder (eat.stub.comments, default target/stub-comments).
 */
public class AibangApi {

	private static final String[] BIZ_KEYS = { "id", "name", "addr", "tel", "cate", "rate", "cost",
			"desc", "lng", "lat", "img_url" };

	private String mKey;
	private HttpHost mProxy;

	public AibangApi(String key) {
		mKey = key;
	}

	/**
	 * Kept for the caller; nothing is sent through it.
	 */
	public void setProxy(HttpHost proxy) {
		mProxy = proxy;
	}

	/**
	 * 搜索商户: city, q and cate filter, as is the radius in metres around the searcher (lng/lat,
	 * else the data file's point for the longest matching prefix of area), items from..to
	 * (1-based, a null to means ten items).
	 */
	public String search(String city, String area, Float lng, Float lat, String q, String cate,
			Integer rc, Integer as, Integer from, Integer to) throws Exception {
		JSONObject data = load();
		double[] at = null;
		if (lng != null && lat != null) {
			at = new double[] { lng, lat };
		} else if (area != null) {
			// 最长前缀匹配的区域
			JSONObject areas = data.getJSONObject("areas");
			String best = null;
			for (Iterator<String> it = areas.keys(); it.hasNext();) {
				String key = it.next();
				if (area.startsWith(key) && (best == null || key.length() > best.length()))
					best = key;
			}
			if (best != null) {
				JSONObject p = areas.getJSONObject(best);
				at = new double[] { p.getDouble("lng"), p.getDouble("lat") };
			}
		}
		JSONArray shops = data.getJSONArray("shops");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		final List<Double> dists = new ArrayList<Double>();
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			if (!isEmpty(city) && !city.startsWith(shop.getString("city")))
				continue;
			if (!isEmpty(q) && !shop.getString("name").contains(q) && !shop.getString("cate").contains(q)
					&& !shop.getString("desc").contains(q))
				continue;
			if (!isEmpty(cate) && !cate.equals(shop.getString("top")) && !shop.getString("cate").contains(cate))
				continue;
			JSONObject biz = copy(shop);
			if (at != null) {
				double d = distance(at[0], at[1], shop.getDouble("lng"), shop.getDouble("lat"));
				if (as != null && d > as)
					continue;
				biz.put("dist", String.format(Locale.US, "%.2f", d / 1000));
				dists.add(d);
			} else {
				biz.put("dist", "");
				dists.add(0d);
			}
			hits.add(biz);
		}
		// 按距离排序
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < hits.size(); i++)
			order.add(i);
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Double.compare(dists.get(a), dists.get(b));
			}
		});
		int start = from == null ? 1 : from;
		int end = to == null ? start + 9 : to;
		JSONArray page = new JSONArray();
		for (int i = start - 1; i < end && i < order.size(); i++)
			page.put(hits.get(order.get(i)));
		JSONObject res = new JSONObject();
		res.put("total", hits.size());
		res.put("result_num", page.length());
		res.put("bizs", new JSONObject().put("biz", page));
		return res.toString();
	}

	/**
	 * 商户详情, or an error object for an unknown id.
	 */
	public String biz(String id) throws Exception {
		JSONObject shop = find(id);
		if (shop == null)
			return new JSONObject().put("error", "商户不存在: " + id).toString();
		JSONObject biz = copy(shop);
		biz.put("work_time", shop.getString("work_time"));
		return new JSONObject().put("biz", biz).toString();
	}

	/**
	 * 商户评论: the stored comments of the shop, items from..to (1-based).
	 */
	public String comments(String id, int from, int to) throws Exception {
		JSONArray list = new JSONArray();
		File file = commentFile(id);
		int total = 0;
		if (file.exists()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.length() == 0)
					continue;
				total++;
				if (total >= from && total <= to)
					list.put(new JSONObject(line));
			}
		}
		JSONObject res = new JSONObject();
		res.put("total", total);
		res.put("result_num", list.length());
		res.put("comments", new JSONObject().put("comment", list));
		return res.toString();
	}

	/**
	 * 商户图片: the shop's picture, if it has one.
	 */
	public String pics(String id, int from, int to) throws Exception {
		JSONObject shop = find(id);
		int total = shop != null && !isEmpty(shop.getString("img_url")) ? 1 : 0;
		JSONArray list = new JSONArray();
		if (total == 1 && from <= 1 && to >= 1)
			list.put(new JSONObject().put("url", shop.getString("img_url")));
		JSONObject res = new JSONObject();
		res.put("total", total);
		res.put("result_num", list.length());
		res.put("pics", new JSONObject().put("pic", list));
		return res.toString();
	}

	/**
	 * 发表评论: appends the comment to the shop's file and answers with it.
	 */
	public String postComment(String nick, String bid, int score, int cost, String details)
			throws Exception {
		if (find(bid) == null)
			return new JSONObject().put("error", "商户不存在: " + bid).toString();
		JSONObject comment = new JSONObject();
		comment.put("nick", nick);
		comment.put("bid", bid);
		comment.put("score", String.valueOf(score));
		comment.put("cost", String.valueOf(cost));
		comment.put("details", details);
		comment.put("time", String.valueOf(System.currentTimeMillis()));
		File file = commentFile(bid);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file, true);
		try {
			out.write((comment.toString() + "\n").getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		return new JSONObject().put("comment", comment).toString();
	}

	private JSONObject load() throws Exception {
		File file = new File(System.getProperty("eat.stub.shops", "stubs/data/shops.json"));
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	private JSONObject find(String id) throws Exception {
		JSONArray shops = load().getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++)
			if (shops.getJSONObject(i).getString("id").equals(id))
				return shops.getJSONObject(i);
		return null;
	}

	private File commentFile(String id) {
		return new File(System.getProperty("eat.stub.comments", "target/stub-comments"), id + ".jsonl");
	}

	private static JSONObject copy(JSONObject shop) throws Exception {
		JSONObject biz = new JSONObject();
		for (String key : BIZ_KEYS)
			biz.put(key, shop.getString(key));
		return biz;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Great-circle distance in metres.
	 */
	private static double distance(double lng1, double lat1, double lng2, double lat2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
