/*
 * Paged search screen that loads business results for the intent's query, city and area, using the
 * inner SearchAsyncTask. onCreate starts the first page. onScroll starts the next page when the
 * list end is reached and fewer entries have been consumed than the reported total. A shake clears
 * the counters and the list, then searches again from the first page. The shared fields from,
 * total, yestotal and nototal track paging, and isLoading keeps a second load from starting while
 * one runs. parse turns each reply into an AiSearchModel and counts the entries it skips.
 */
package com.selmezo.eat.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.logic.AibangLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.AiSearchModel;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.util.ImageLoader;
import com.selmezo.eat.view.ShakeListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class SearchResultActivity extends ListActivity {

	private RecognizerDialog iatDialog;
	private EditText mResultText;
	private ListView listView;
	private TextView noItemTextView;
	private LinearLayout loadLinearLayout;
	private String condition;
	private String city;
	private SearchAsyncTask mAsyncTask;
	private Vibrator vibrator;
	private ShakeListener mShakeListener = null;
	private SearchResultAdapter adapter;
	private ImageView searchBtn;
	private View bottom;
	private String area;
	/**
	 * from is the value sent to the search call. Each next page adds to + 1 to it, so pages start
	 * at 1, 11, 21 and so on.
	 */
	private int from = 1, to = 9;
	private final String type = "美食";
	/**
	 * total is the reply's "total". yestotal counts rows added to the list, and nototal counts
	 * reply entries skipped because they had no image. Paging stops once yestotal + nototal
	 * reaches total.
	 */
	private int total = 0;
	private int yestotal = 0;
	private int nototal = 0;
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_result);
		// The task is built here but executed only after initView. Its onPreExecute shows the
		// footer view that initView creates.
		mAsyncTask = new SearchAsyncTask(from, to);
		imageLoader = new ImageLoader(this);
		Intent intent = getIntent();
		if (intent != null) {
			condition = intent.getStringExtra("condition");
			city = intent.getStringExtra("city");
			area = intent.getStringExtra("area");
		}
		initView();
		if (mAsyncTask != null) {
			mAsyncTask.execute();
		}
	}

	private void initView() {
		listView = getListView();
		loadLinearLayout = (LinearLayout) findViewById(R.id.load_anm);
		noItemTextView = (TextView) findViewById(R.id.item_not_exit);
		iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
		iatDialog.setListener(dialogListener);
		mResultText = (EditText) findViewById(R.id.search);
		mResultText.setText(condition);
		searchBtn = (ImageView) findViewById(R.id.search_icon);
		searchBtn.setOnClickListener(clickListener);
		// The footer shows while a page loads and is hidden once no further page will load.
		bottom = LayoutInflater.from(this).inflate(R.layout.itembottom, null);
		listView.addFooterView(bottom);
		listView.setOnScrollListener(onScrollListener);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(shakeListener);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (!ConnectivityManage.checkNet(this)) {
			Toast.makeText(getApplicationContext(), R.string.net_fail, 3000).show();
		} else {
			Intent intent = new Intent(this, DetailActivity.class);
			// The footer makes the last list position equal the list size. The size check then
			// makes a tap on the footer do nothing.
			if (adapter.mAiList != null) {
				List<AiBiz> biz = adapter.mAiList;
				if (biz != null && position < biz.size()) {
					intent.putExtra("item", biz.get(position));
					// The city and area from the opening intent go to the detail screen unchanged.
					intent.putExtra("area", area);
					intent.putExtra("city", city);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
	}

	ShakeListener.OnShakeListener shakeListener = new ShakeListener.OnShakeListener() {
		public void onShake() {
			try {
				// A shake during a page load is ignored, so two searches never fill the list at
				// once.
				if (!isLoading) {
					if (!ConnectivityManage.checkNet(SearchResultActivity.this)) {
						Toast.makeText(getApplicationContext(), R.string.net_fail, 3000).show();
					} else {
						vibrator.vibrate(80);
						// A location fix is required here; a known area alone does not allow a
						// shake search.
						if (EatApp.mLocation == null) {
							Toast.makeText(getApplicationContext(),
									R.string.location_search_fail, 3000).show();
							return;
						}
						condition = mResultText.getText() == null ? null : mResultText.getText()
								.toString();
						// Paging restarts from the first page, with all counters at zero, for the
						// new query.
						yestotal = 0;
						from = 1;
						to = 9;
						total = 0;
						nototal = 0;
						// the rows of the earlier search go before the new one loads
						adapter = new SearchResultAdapter(SearchResultActivity.this, new ArrayList<AiBiz>());
						listView.setAdapter(adapter);
						mAsyncTask = new SearchAsyncTask(from, to);
						if (mAsyncTask != null) {
							mAsyncTask.execute();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
			StringBuilder builder = new StringBuilder();
			for (RecognizerResult recognizerResult : results) {
				builder.append(recognizerResult.text);
			}
			// All recognised text is appended unchanged, including empty text.
			mResultText.append(builder);
			mResultText.setSelection(mResultText.length());
		}

		public void onEnd(SpeechError error) {
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bt_left:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.search_icon:
				showIatDialog();
				break;
			default:
				break;
			}
		}
	};

	private void showIatDialog() {
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		iatDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection runs only while this screen is in front.
		if (mShakeListener != null)
			mShakeListener.start();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null)
			mShakeListener.stop();
		StatService.onPause(this);
	}

	/**
	 * Loads one page. mfrom is fixed when the task is built. city, area and condition are read
	 * from the activity when the background call runs.
	 */
	private class SearchAsyncTask extends AsyncTask<Void, Void, JSONObject> {
		private int mfrom = 1;
		private int mto = 9;
		private AibangLogic mAibang;

		public SearchAsyncTask(int from, int to) {
			mAibang = new AibangLogic(SearchResultActivity.this);
			mfrom = from;
			mto = to;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work. It sets isLoading first, so
			// onScroll and onShake start no overlapping load.
			bottom.setVisibility(View.VISIBLE);
			isLoading = true;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			noItemTextView.setVisibility(View.GONE);
			isLoading = false;
			Log.d("aibang", yestotal + " " + result);
			// A null result or a first page without usable entries shows the empty text. A failed
			// later page leaves the rows already shown in place.
			if (result == null && yestotal == 0) {
				noItemTextView.setVisibility(View.VISIBLE);
			} else {
				try {
					// parse(null) returns a model with no list. So a failed later page (null
					// result, yestotal > 0) reaches here and changes no rows.
					AiSearchModel aiModel = parse(result);
					if (aiModel != null && aiModel.getAiList() != null
							&& aiModel.getAiList().size() > 0) {
						total = aiModel.getTotal();
						List<AiBiz> aiList = aiModel.getAiList();
						// The first page replaces the adapter. A later page first selects the old
						// row count, then appends its rows, so the list sits at the first new row.
						if (mfrom == 1) {
							adapter = new SearchResultAdapter(SearchResultActivity.this, aiList);
							listView.setAdapter(adapter);
						} else {
							if (adapter != null) {
								listView.setSelection(adapter.getCount());
							}
							adapter.addmoreData(aiList);
						}
						yestotal += aiList.size();
					} else if (yestotal == 0) {
						noItemTextView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A parse failure shows the empty text even when earlier pages are still
					// listed.
					noItemTextView.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
			loadLinearLayout.setVisibility(View.GONE);
			// The footer goes once no further page will load: the last page is in, or this one failed.
			if (total < 10 || result == null || (yestotal + nototal) >= total) {
				bottom.setVisibility(View.GONE);
			}
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = null;
			try {
				// Only mfrom varies between pages. The query, type and the other fixed arguments
				// are the same for every page of one search.
				String response = mAibang.search(city, area, null, null, condition,
						type, 6, 1000, mfrom, null);
				Log.d("aibang", response);
				result = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Throws when "total", "result_num", "bizs" or "biz" is missing, and the caller then shows the
	 * empty text. Each array entry either becomes a row or increases the outer nototal, so
	 * yestotal + nototal counts the entries consumed.
	 */
	private AiSearchModel parse(JSONObject jsonObj) throws Exception {
		AiSearchModel aiModel = new AiSearchModel();
		if (jsonObj != null) {
			aiModel.setTotal(jsonObj.getInt("total"));
			aiModel.setNum(jsonObj.getInt("result_num"));
			JSONObject objs = jsonObj.getJSONObject("bizs");
			if (objs != null) {
				JSONArray array = objs.getJSONArray("biz");
				if (array != null) {
					List<AiBiz> ai = new ArrayList<AiBiz>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// entries without an image are skipped but counted
						if (obj.getString("img_url") != null && !"".equals(obj.getString("img_url"))) {
							AiBiz aiBiz = new AiBiz();
							aiBiz.setId(obj.getString("id"));
							aiBiz.setName(obj.getString("name"));
							aiBiz.setAddr(obj.getString("addr"));
							aiBiz.setTel(obj.getString("tel"));
							aiBiz.setCate(obj.getString("cate"));
							aiBiz.setRate(obj.getString("rate"));
							aiBiz.setCost(obj.getString("cost"));
							aiBiz.setDesc(obj.getString("desc"));
							aiBiz.setDist(obj.getString("dist"));
							aiBiz.setLng(obj.getString("lng"));
							aiBiz.setLat(obj.getString("lat"));
							aiBiz.setImgUrl(obj.getString("img_url"));
							ai.add(aiBiz);
						} else {
							nototal++;
						}
					}
					aiModel.setAiList(ai);
				}
			}
		}
		return aiModel;
	}

	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread. Read by onScroll
	 * and onShake.
	 */
	boolean isLoading = false;
	boolean isRefreshFoot = false;
	protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// onScroll keeps firing while the list rests at its end, and this check keeps it from
			// queueing duplicate loads.
			if (!isLoading) {
				// load the next page once the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0
						&& (yestotal + nototal) < total) {
					// Example: from 1 and to 9 give from 11. totalItemCount includes the footer,
					// and the non-zero check skips a list with no rows at all.
					from += (to + 1);
					mAsyncTask = new SearchAsyncTask(from, to);
					mAsyncTask.execute();
				}
			}
		}
	};
}
