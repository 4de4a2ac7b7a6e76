/*
 * Runs a food search for a city, area and query off the UI thread and presents the results.
 * onPreExecute plays an optional sound and shows a waiting dialog. doInBackground merges two paged
 * searches, sorts them by distance, drops repeated ids and moves entries with an image to the
 * front. onPostExecute either fills a list view set through setListView or opens
 * SearchResultGroup, then closes the dialog and restarts the optional shake listener, so
 * setListView and setItemTextView take effect only if called before execute.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmezo.eat.R;
import com.selmezo.eat.logic.AibangLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.AiSearchModel;
import com.selmezo.eat.view.ShakeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAsyncTask extends AsyncTask<Void, Void, List<AiBiz>> {
	private Context mContext;
	private AibangLogic mAibang;
	private Dialog dialog;
	private TextView message;
	private ListView mListView;
	private TextView mItemTextView;
	private ShakeListener mShakeListener;
	private SoundManager mSoundManager;
	private String city;
	private String area;
	private String condition;
	/**
	 * Fixed category passed to both searches.
	 */
	private final String type = "美食";
	/**
	 * These defaults are always replaced by the constructor's from and to.
	 */
	private int mfrom = 1;
	private int mto = 9;

	public SearchAsyncTask(Context context, String city, String area, String condition, int from, int to,
			ShakeListener listener, SoundManager soundManager) {
		mAibang = new AibangLogic(context);
		mfrom = from;
		mto = to;
		mContext = context;
		this.city = city;
		this.area = area;
		this.condition = condition;
		mShakeListener = listener;
		mSoundManager = soundManager;
	}

	/**
	 * With a list view set, results are shown in it; without one, as from SearchActivity, a
	 * SearchResultGroup screen is opened.
	 */
	public void setListView(ListView lv) {
		mListView = lv;
	}

	/**
	 * This view is made visible only when a search set up with a list view finds nothing.
	 */
	public void setItemTextView(TextView itemTextView) {
		mItemTextView = itemTextView;
	}

	@Override
	protected void onPreExecute() {
		try {
			if (mSoundManager != null)
				mSoundManager.playSound("sound");
			// Same dialog layout and style as SearchActivity's waiting dialog, with its own
			// message.
			View view = View.inflate(mContext, R.layout.layout_alert_loaction, null);
			dialog = new Dialog(mContext, R.style.locationdialog);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(320, 200);
			dialog.setContentView(view, layoutParams);
			// 按返回键是否取消
			dialog.setCancelable(true);
			// 点击外部是否取消
			dialog.setCanceledOnTouchOutside(true);
			message = (TextView) view.findViewById(R.id.dia_msg);
			message.setText("正在为您搜索");
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(List<AiBiz> aiList) {
		// doInBackground always returns a list, possibly empty, so the size decides the branch.
		if (aiList != null && aiList.size() > 0) {
			if (mListView == null) {
				Intent intent = new Intent(mContext, SearchResultGroup.class);
				intent.putExtra("condition", condition);
				// The list is the ArrayList built in doInBackground, passed as a Serializable
				// extra together with the query.
				intent.putExtra("res", (Serializable) aiList);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			} else {
				SearchResultAdapter adapter = new SearchResultAdapter(mContext, aiList);
				mListView.setAdapter(adapter);
			}
		} else {
			if (mListView != null) {
				// An adapter over the empty list clears the results shown earlier.
				SearchResultAdapter adapter = new SearchResultAdapter(mContext, aiList);
				mListView.setAdapter(adapter);

				if (mItemTextView != null)
					mItemTextView.setVisibility(View.VISIBLE);
			}
			Toast.makeText(mContext, "没有为您找到合适的美食。", Toast.LENGTH_SHORT).show();
		}
		// Runs in both branches, so the dialog always closes and shake detection resumes when a
		// listener was given.
		if (dialog != null)
			dialog.dismiss();
		if (mShakeListener != null)
			mShakeListener.start();
	}

	@Override
	protected List<AiBiz> doInBackground(Void... params) {
		List<AiBiz> mResAiList = new ArrayList<AiBiz>();
		List<AiBiz> mAiList = new ArrayList<AiBiz>();
		List<AiBiz> mTAiList = new ArrayList<AiBiz>();

		List<AiBiz> mHaveMAiBizs = new ArrayList<AiBiz>();
		List<AiBiz> mNoMAiBizs = new ArrayList<AiBiz>();
		try {
			// Two searches share the paging start, and the second asks for twice the end. With 1
			// and 20 the first covers 1–20 and the second 1–40.
			// A failed search leaves its list empty, so the other search's results still show.
			try {
				// Both searches differ only in the seventh argument and the end of the page range.
				String resultFirst = mAibang.search(city, area, null, null, condition, type, 6, 5000, mfrom, mto);
				Log.d("aibang", resultFirst);
				AiSearchModel model = parse(new JSONObject(resultFirst));
				if (model != null && model.getAiList() != null && model.getAiList().size() > 0)
					mAiList = model.getAiList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String resultTwo = mAibang.search(city, area, null, null, condition, type, 5, 5000, mfrom, mto * 2);
				AiSearchModel model = parse(new JSONObject(resultTwo));
				if (model != null && model.getAiList() != null && model.getAiList().size() > 0)
					mTAiList = model.getAiList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mResAiList.addAll(mAiList);
			mResAiList.addAll(mTAiList);
			// Sorting before deduplication means the first copy of an id in distance order is the
			// one kept.
			ComparatorAi comparator = new ComparatorAi();
			// 按照距离排序
			Collections.sort(mResAiList, comparator);
			// 去重复
			removeDuplicateWithOrder(mResAiList);
			// Entries are split by whether they have an image URL; because Collections.sort is
			// stable and each group keeps its order, both stay sorted by distance, e.g. ""
			// (image), "0.5" (none), "1.2" (image) becomes "", "1.2", "0.5".
			for (AiBiz aiBiz : mResAiList) {
				String imgUrl = aiBiz.getImgUrl();
				if (imgUrl != null && !"".equals(imgUrl)) {
					mHaveMAiBizs.add(aiBiz);
				} else {
					mNoMAiBizs.add(aiBiz);
				}
			}
			mResAiList.clear();
			// 将含有图片的排在前面
			mResAiList.addAll(mHaveMAiBizs);
			mResAiList.addAll(mNoMAiBizs);
			return mResAiList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResAiList;
	}

	/**
	 * Keeps the first element for each id and rebuilds the list in place, so the caller's list
	 * reference stays valid.
	 */
	private void removeDuplicateWithOrder(List<AiBiz> list) {
		Set<String> set = new HashSet<String>();
		List<AiBiz> newList = new ArrayList<AiBiz>();
		for (Iterator<AiBiz> iter = list.iterator(); iter.hasNext();) {
			AiBiz element = iter.next();
			if (set.add(element.getId()))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}

	class ComparatorAi implements Comparator<AiBiz> {
		@Override
		public int compare(AiBiz first, AiBiz second) {
			// dist is compared as a number of kilometres; an empty one counts as 0.
			return Double.compare(toKm(first.getDist()), toKm(second.getDist()));
		}

		private double toKm(String dist) {
			// A null or empty dist counts as 0 and sorts first; any other text must parse as a
			// double or the comparison throws.
			return dist == null || "".equals(dist) ? 0 : Double.parseDouble(dist);
		}

	}

	/**
	 * org.json getters throw on a missing key, so one item lacking any field makes this throw and
	 * the caller discards that whole search.
	 */
	private AiSearchModel parse(JSONObject jsonObj) throws Exception {
		AiSearchModel model = new AiSearchModel();
		if (jsonObj == null)
			return model;
		model.setTotal(jsonObj.getInt("total"));
		model.setNum(jsonObj.getInt("result_num"));
		JSONObject jsonBiz = jsonObj.getJSONObject("bizs");
		if (jsonBiz == null)
			return model;
		JSONArray bizArray = jsonBiz.getJSONArray("biz");
		if (bizArray == null)
			return model;
		List<AiBiz> aiList = new ArrayList<AiBiz>();
		AiBiz aiBiz;
		JSONObject item;
		for (int i = 0; i < bizArray.length(); i++) {
			item = bizArray.getJSONObject(i);
			aiBiz = new AiBiz();
			aiBiz.setId(item.getString("id"));
			aiBiz.setName(item.getString("name"));
			aiBiz.setAddr(item.getString("addr"));
			aiBiz.setTel(item.getString("tel"));
			aiBiz.setCate(item.getString("cate"));
			aiBiz.setRate(item.getString("rate"));
			aiBiz.setCost(item.getString("cost"));
			aiBiz.setDesc(item.getString("desc"));
			aiBiz.setDist(item.getString("dist"));
			aiBiz.setLng(item.getString("lng"));
			aiBiz.setLat(item.getString("lat"));
			aiBiz.setImgUrl(item.getString("img_url"));
			aiList.add(aiBiz);
		}
		model.setAiList(aiList);
		return model;
	}
}
