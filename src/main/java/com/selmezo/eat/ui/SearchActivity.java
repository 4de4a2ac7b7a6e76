/*
 * Shows a search screen where a typed or spoken food query is run by shaking the phone, and past
 * queries can be rerun from a drop-down list. A shake stops shake detection and saves the query on
 * a background thread into a semicolon-separated history in the "search_his" preferences. It then
 * starts a SearchAsyncTask, which restarts detection when it finishes. The area label and a
 * waiting dialog follow the static EatApp fields and a "com.selmezo.eat.location" broadcast, whose
 * receiver is registered in onCreate and released in onDestroy.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.util.ChihuoHttpClient;
import com.selmezo.eat.util.SoftwareInfoUtil;
import com.selmezo.eat.view.ShakeListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends Activity {
	private Button back, searched;
	private TextView titleTextView, mLocaTextView;
	private EditText mResultText;
	private RecognizerDialog iatDialog;
	private Vibrator vibrator;
	private ImageView searchBtn;
	private Dialog dialog;
	private ListView popListView;
	private ImageView gifImageView;
	/**
	 * Extra "type" from the launching intent; the value "0" makes both back paths start
	 * EntryActivity with the same extra before finishing.
	 */
	private String type;
	/**
	 * Preferences file whose key "condition" holds at most six queries, newest first, joined by
	 * ";", such as "noodles;hotpot".
	 */
	private static final String SP_NAME = "search_his";
	private SharedPreferences preferences;
	// 推荐唯一码存储
	private static final String REGIST_CODE = "regist_code";
	/**
	 * Default preferences, where REGIST_CODE keeps the device code once the registration post has
	 * been accepted, so registration is attempted until that happens.
	 */
	private SharedPreferences sharedPref;
	/**
	 * Inputs of the latest search, overwritten from the EatApp fields and the query just before
	 * each task is built.
	 */
	private String city;
	private String area;
	private String condition;
	/**
	 * Drop-down listing the history under the right title button; it is built once here and
	 * refilled on each click.
	 */
	private PopupWindow popWindow;

	// 摇动手机
	private ShakeListener mShakeListener = null;

	private SoundManager soundManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		type = getIntent().getStringExtra("type");
		preferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// 初始化当前界面控件
		initView();
		// Paired with unregisterReceiver in onDestroy; the receiver updates the area label and
		// closes the waiting dialog.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmezo.eat.location");
		registerReceiver(receiver, filter);
	}

	private void initView() {

		// 实例化摇动手机
		mShakeListener = new ShakeListener(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Detection is only configured here; onResume starts it and onPause stops it.
		mShakeListener.setOnShakeListener(shakeListener);

		// 播放声音
		soundManager = new SoundManager(this);
		soundManager.addSound("sound", R.raw.sound);

		titleTextView = (TextView) findViewById(R.id.info);
		// The title shows an empty string until a city is known.
		titleTextView.setText(EatApp.mCity == null ? "" : EatApp.mCity);

		// 定位信息
		mLocaTextView = (TextView) findViewById(R.id.location);
		// The waiting text is replaced only when both a location fix and a non-empty area exist;
		// otherwise the broadcast receiver sets the label later.
		mLocaTextView.setText("正在获取您的位置....");
		if (EatApp.mLocation != null) {
			if (EatApp.mArea != null && !"".equals(EatApp.mArea))
				mLocaTextView.setText(EatApp.mArea);
		}

		back = (Button) findViewById(R.id.title_bt_left);
		searched = (Button) findViewById(R.id.title_bt_right);
		searched.setOnClickListener(clickListener);
		searchBtn = (ImageView) findViewById(R.id.search_icon);
		mResultText = (EditText) findViewById(R.id.search);
		back.setOnClickListener(clickListener);
		searchBtn.setOnClickListener(clickListener);

		// Created once; showIatDialog sets its engine and sample rate again before every show.
		iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
		iatDialog.setListener(dialogListener);

		// 自定义弹出的PopupWindow窗口
		View contentView = getLayoutInflater().inflate(R.layout.layout_popup_search, null);

		popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置触摸外部的属性
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		ColorDrawable dw = new ColorDrawable();
		popWindow.setBackgroundDrawable(dw);
		// 更新状态
		popWindow.update();

		popListView = (ListView) contentView.findViewById(R.id.searched_list);

		// Waiting dialog shown by onResume while no area is known and dismissed by the receiver
		// once one arrives; its size is fixed at 320 by 200 pixels.
		View view = View.inflate(this, R.layout.layout_alert_loaction, null);
		dialog = new Dialog(this, R.style.locationdialog);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(320, 200);
		dialog.setContentView(view, layoutParams);
		// 按返回键是否取消
		dialog.setCancelable(true);
		// 点击外部是否取消
		dialog.setCanceledOnTouchOutside(true);

	}

	private void showIatDialog() {
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		iatDialog.show();
	}

	// 语音识别结果追加到输入框（去掉末尾一个字符）
	RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
			// All partial results of one callback are joined before anything is appended.
			StringBuilder builder = new StringBuilder();
			for (RecognizerResult recognizerResult : results) {
				builder.append(recognizerResult.text);
			}
			if (builder == null || "".equals(builder.toString()))
				return;
			// The joined text loses its last character before it is appended, e.g. results "ab"
			// and "c" append "ab"; the cursor then moves to the end.
			mResultText.append(builder.substring(0, builder.toString().length() - 1));
			mResultText.setSelection(mResultText.length());
		}

		@Override
		public void onEnd(SpeechError error) {

		}

	};
	// 点击搜索历史中的条目进行搜索
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The row's "con" view holds one history entry, mapped by the SimpleAdapter built in
			// clickListener.
			TextView conTextView = (TextView) v.findViewById(R.id.con);
			if (conTextView.getText() != null) {
				if (!ConnectivityManage.checkNet(SearchActivity.this)) {
					Toast.makeText(getApplicationContext(), R.string.net_fail, 3000).show();
					return;
				}
				// 如果有位置信息访问网络; without a fix a known area is searched
				if (EatApp.mLocation == null && (EatApp.mArea == null || "".equals(EatApp.mArea))) {
					Toast.makeText(getApplicationContext(), R.string.location_search_fail, 3000).show();
					return;
				}
				// Nulls become empty strings so the task always gets non-null city and area.
				city = EatApp.mCity == null ? "" : EatApp.mCity;
				area = EatApp.mArea == null ? "" : EatApp.mArea;
				condition = conTextView.getText().toString();
				// Fetches results 1 to 20; no shake listener or sound is passed, so this search
				// plays nothing and leaves detection as it is.
				SearchAsyncTask task = new SearchAsyncTask(SearchActivity.this, city, area, condition, 1, 20,
						null, null);
				task.execute();
			}
			// Reached after a search starts or when the row has no text; the early returns above
			// leave the popup open.
			popWindow.dismiss();

		}
	};
	ShakeListener.OnShakeListener shakeListener = new ShakeListener.OnShakeListener() {
		@Override
		public void onShake() {
			// Detection is stopped for the duration; the task's onPostExecute or the next onResume
			// starts it again.
			if (mShakeListener != null)
				mShakeListener.stop();
			vibrator.vibrate(80);
			if (!ConnectivityManage.checkNet(SearchActivity.this)) {
				Toast.makeText(getApplicationContext(), R.string.net_fail, 3000).show();
			} else {
				// History saving and device registration run on their own thread, since
				// registration posts over the network; it starts before the location check, so the
				// query is saved even when the search is refused.
				Thread thread = new Thread(runnable);
				thread.start();
				// 如果有位置信息访问网络; without a fix a known area is searched
				if (EatApp.mLocation == null && (EatApp.mArea == null || "".equals(EatApp.mArea))) {
					Toast.makeText(getApplicationContext(), R.string.location_search_fail, 3000).show();
				} else {

					city = EatApp.mCity == null ? "" : EatApp.mCity;
					area = EatApp.mArea == null ? "" : EatApp.mArea;
					// An empty field still runs a search, with an empty query.
					condition = mResultText.getText() == null ? null : mResultText.getText().toString();
					SearchAsyncTask task = new SearchAsyncTask(SearchActivity.this, city, area, condition, 1,
							20, mShakeListener, soundManager);
					task.execute();
				}
			}
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mResultText.getText() != null) {
				String condition = mResultText.getText().toString();
				if (condition != null && !"".equals(condition)) {

					// 保存搜索条件
					String conHis = preferences.getString("condition", "");
					// Stored history such as "a;b" splits into ["a", "b"]; an empty history splits
					// into [""].
					String[] searchHis = conHis.split(";");
					// A query already stored as a whole entry is not added again; one that is only
					// part of a longer entry is. Either way the registration step below runs.
					if (searchHis != null && !Arrays.asList(searchHis).contains(condition)) {
						// With six entries the oldest is cut before prepending, e.g. "a;b;c;d;e;f"
						// plus "g" becomes "g;a;b;c;d;e", so the count stays at six.
						if (searchHis.length >= 6)
							conHis = conHis.substring(0, conHis.lastIndexOf(";"));
						conHis = condition + ";" + conHis;
						// Only an empty history leaves a trailing separator: "" plus "g" gives
						// "g;", trimmed to "g".
						if (conHis.endsWith(";"))
							conHis = conHis.substring(0, conHis.lastIndexOf(";"));
						preferences.edit().putString("condition", conHis).commit();
					}
				}
				// Registration is tried only while no code has been stored.
				String registcode = sharedPref.getString(REGIST_CODE, "");
				if (registcode == null || "".equals(registcode)) {
					// 获取
					String imei = SoftwareInfoUtil.getImei(SearchActivity.this);
					SoftwareInfoUtil.getImsi(SearchActivity.this);
					SoftwareInfoUtil.getLocalMacAddress(SearchActivity.this);
					String code = null;
					// The code comes only from an IMEI that passes both checks; otherwise the
					// method returns and nothing is posted.
					if (imei != null && !"".equals(imei) && !"000000000000000".equals(imei))
						code = imei;
					if (code == null || "".equals(code))
						return;
					ChihuoHttpClient client = new ChihuoHttpClient();
					try {
						// Posts the channel from the manifest meta-data and the device code.
						String reponse = client.post("http://service.example/ctvweibo/regist.do",
								new BasicNameValuePair("chid", getChannelInfo()), new BasicNameValuePair("unid", code));
						if (reponse != null) {
							JSONObject object = new JSONObject(reponse);
							if (object != null) {
								String status = object.getString("status");
								// Only status "0" or "2" stores the code; any other status or an
								// exception leaves it empty, so the next shake tries again.
								if ("0".equals(status) || "2".equals(status)) {
									sharedPref.edit().putString(REGIST_CODE, code).commit();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bt_left:
				// Same behaviour as the back key in onKeyDown.
				if ("0".equals(type)) {
					Intent intent = new Intent(SearchActivity.this, EntryActivity.class);
					intent.putExtra("type", "0");
					startActivity(intent);
				}
				SearchActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.search_icon:
				// Voice input needs a location fix; an area alone, which the shake and history
				// paths accept, is not enough here.
				if (EatApp.mLocation == null) {
					Toast.makeText(getApplicationContext(), R.string.location_search_fail, 3000).show();
					return;
				}
				showIatDialog();
				break;
			case R.id.title_bt_right:
				// An empty history yields an empty list and only a toast is shown.
				List<HashMap<String, String>> conhisHashMaps = getData();
				if (conhisHashMaps == null || conhisHashMaps.size() == 0) {
					Toast.makeText(SearchActivity.this, R.string.search_his_fail, 3000).show();
				} else {
					SimpleAdapter adapter = new SimpleAdapter(SearchActivity.this, conhisHashMaps,
							R.layout.layout_popup_item, new String[] { "con" }, new int[] { R.id.con });
					popListView.setAdapter(adapter);
					popWindow.showAsDropDown(searched);
					popListView.setOnItemClickListener(itemListener);
				}

				break;

			}

		}
	};
	// 监听广播
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without an area changes nothing, and the waiting dialog stays open.
			if ("com.selmezo.eat.location".equals(intent.getAction())) {
				String area = intent.getStringExtra("cur_area");
				if (area == null || "".equals(area))
					return;
				mLocaTextView.setText(area);
				if (dialog != null)
					dialog.dismiss();
			}

		}
	};

	/**
	 * 获取渠道信息
	 */
	private String getChannelInfo() {
		// Returns the manifest's "BaiduMobAd_CHANNEL" meta-data value, null when that key is
		// absent, and "" when there is no meta-data or the lookup throws.
		PackageManager pm = getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				return bundle.getString("BaiduMobAd_CHANNEL");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Each non-empty history entry becomes a one-entry map under "con"; an empty history splits
	 * into [""], which is skipped, giving an empty list.
	 */
	private List<HashMap<String, String>> getData() {
		String conHis = preferences.getString("condition", "");
		String[] searchHis = conHis.split(";");
		if (searchHis == null)
			return null;
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < searchHis.length; i++) {
			HashMap<String, String> searchConList = new HashMap<String, String>();
			if (!"".equals(searchHis[i])) {
				searchConList.put("con", searchHis[i]);
				list.add(searchConList);
			}

		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null)
			mShakeListener.stop();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		if (mShakeListener != null)
			mShakeListener.stop();
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The waiting dialog reappears on every resume while no area is known.
		if (EatApp.mArea == null || "".equals(EatApp.mArea))
			if (dialog != null)
				dialog.show();
		if (mShakeListener != null)
			mShakeListener.start();
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("0".equals(type)) {
				Intent intent = new Intent(SearchActivity.this, EntryActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
			SearchActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// Every key, including back after finish, is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
