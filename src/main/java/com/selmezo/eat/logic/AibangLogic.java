/*
 * Wraps an AibangApi client so callers can search places, fetch a business's details, comments and
 * pictures, and post a comment. Each request method passes its arguments straight through and
 * returns the client's String result. Any failure from the client propagates to the caller as
 * Exception. The constructor chooses an HTTP proxy once, from the network active at that moment,
 * and hands it to the client; a later network change is only picked up by a new instance.
 */
package com.selmezo.eat.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.aibang.open.client.AibangApi;
import com.selmezo.eat.util.RandomUtil;

import org.apache.http.HttpHost;

public class AibangLogic {

	private AibangApi mAibang;
	private Context mContext;
	ConnectivityManager cm;

	public AibangLogic(Context context) {
		mContext = context;
		// Must be assigned before getProxy runs two lines below, because getProxy reads it; a null
		// manager makes getProxy return no proxy.
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mAibang = new AibangApi("YOUR_AIBANG_API_KEY");
		mAibang.setProxy(getProxy());
	}

	/**
	 * 搜索信息
	 * @param city
	 *            城市
	 * @param q
	 *            搜索关键字
	 * @param cate
	 *            分类
	 * @param as
	 *            排序依据
	 * @param from
	 *            起始记录
	 * @param to
	 *            返回记录
	 * @return
	 * @throws Exception
	 */
	public String search(String city, String area, Float lng, Float lat,
			String q, String cate, Integer rc, Integer as, Integer from,
			Integer to) throws Exception {
		return mAibang.search(city, area, lng, lat, q, cate, rc, as, from, to);
	}

	public String getShopInfo(String id) throws Exception {
		return mAibang.biz(id);
	}

	public String getShopComment(String id, int from, int to) throws Exception {
		return mAibang.comments(id, from, to);
	}

	public String getShopPic(String id, int from, int to) throws Exception {
		return mAibang.pics(id, from, to);
	}

	public String commentShop(String bid, int score, int cost, String details)
			throws Exception {
		// The author nickname is built fresh on each call from a fixed prefix plus the suffix
		// returned by generateString(6), so successive comments need not share a name.
		return mAibang.postComment("大吃货" + RandomUtil.generateString(6), bid,
				score, cost, details);
	}
	
    /**
     * Returns null, meaning direct access, for Wi-Fi, no active network, an unknown network type,
     * an empty extra-info string or an unmatched access point name; only the mobile wap-style
     * names get a proxy host.
     */
    private HttpHost getProxy() {
        HttpHost proxy = null;
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    proxy = null;
                }  else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String extraInfo = ni.getExtraInfo();
                    if (!TextUtils.isEmpty(extraInfo)) {
                        // Matching uses lower-cased substrings, so a name like "CMWAP" still
                        // matches. Net names are tested first, so a name containing both a net and
                        // a wap marker gets no proxy.
                        extraInfo = extraInfo.toLowerCase();
                        if(extraInfo.contains("cmnet") || extraInfo.contains("ctnet") || extraInfo.contains("uninet") || extraInfo.contains("3gnet")){
                        	// net access points connect directly, no proxy
                        }else if ((extraInfo.contains("cmwap")) || (extraInfo.contains("uniwap") || (extraInfo.contains("3gwap")))) {
                            proxy = new HttpHost("10.0.0.172");
                        } else if (extraInfo.contains("ctwap")) {
                            proxy = new HttpHost("10.0.0.200");
                        }
                    }
                }
            }
        }
        return proxy;
    }
}
