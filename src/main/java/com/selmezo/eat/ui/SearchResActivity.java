/*
 * Shows a list of businesses that arrive in the intent's "res" extra, along with the query text,
 * city and area. Tapping a row runs SearchDetailAsyncTask for that business. A shake runs a fresh
 * SearchAsyncTask, which is given this screen's list view, empty-text view, shake listener and
 * sound manager to fill and use. Voice recognition, opened from the search icon, appends the
 * recognised text to the query field. The static shakeflag gates shake handling and is set back to
 * true in every onResume.
 */
package com.selmezo.eat.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.view.ShakeListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResActivity extends ListActivity {

	private RecognizerDialog iatDialog;
	private EditText mResultText;
	private ListView listView;
	private TextView noItemTextView;
	private LinearLayout loadLinearLayout;
	private String condition;
	private Vibrator vibrator;
	private ShakeListener mShakeListener = null;
	private SearchResultAdapter adapter;
	private ImageView searchBtn;
	private String area;
	private String city;
	private List<AiBiz> mAiBizs;
	/**
	 * Static, so it is shared by every instance of this activity. onShake acts only while it is
	 * true.
	 */
	public static boolean shakeflag = true;
	/**
	 * Minimum gap in milliseconds between two handled shakes.
	 */
	private final static int UPTATE_INTERVAL_TIME = 1000;
	private long lastUpdateTime; 
	private SoundManager soundManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_result);
		Intent intent = getIntent();
		if (intent != null) {
			condition = intent.getStringExtra("condition");
			city = intent.getStringExtra("city");
			area = intent.getStringExtra("area");
			// Unchecked cast of the serialised list. It is null when the extra is absent, and it
			// is handed to the adapter as it is.
			mAiBizs = (List<AiBiz>)intent.getSerializableExtra("res");
		}
		initView();
	}
	private void initView(){
		listView = getListView();
		loadLinearLayout = (LinearLayout)findViewById(R.id.load_anm);
		noItemTextView = (TextView)findViewById(R.id.item_not_exit);
		iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
		iatDialog.setListener(dialogListener);
		mResultText = (EditText) findViewById(R.id.search);
		mResultText.setText(condition);
		searchBtn = (ImageView)findViewById(R.id.search_icon);
		searchBtn.setOnClickListener(clickListener);
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(shakeListener);
		adapter = new SearchResultAdapter(this,mAiBizs);
		listView.setAdapter(adapter);
		// The loading animation is hidden at once, because the rows come ready-made in the intent.
		loadLinearLayout.setVisibility(View.GONE);
		soundManager = new SoundManager(this);
		// Registers the raw sound under the key "sound". This sound manager is passed to every
		// search task started by a shake.
		soundManager.addSound("sound", R.raw.sound);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (!ConnectivityManage.checkNet(this)) {
			Toast.makeText(getApplicationContext(), R.string.net_fail, 3000).show();
		}else{
			if (adapter.mAiList != null) {
				List<AiBiz> biz = adapter.mAiList;
				// Positions at or beyond the list size are ignored, so no detail task starts for
				// them.
				if (biz != null && position < biz.size()) {
					SearchDetailAsyncTask asyncTask = 
						new SearchDetailAsyncTask(this, biz.get(position));
					asyncTask.execute();
				}
			}
		}
	}
	ShakeListener.OnShakeListener shakeListener = new ShakeListener.OnShakeListener() {
		public void onShake() {
			long currentUpdateTime = System.currentTimeMillis();
			// lastUpdateTime starts at 0, so the first shake always passes. Example: a previous
			// shake at 5000 ms and this one at 5600 ms give 600 < 1000, so this shake is dropped
			// and the stored time stays at 5000.
			long timeInterval = currentUpdateTime-lastUpdateTime;
			// ignore shakes that come too quickly after the previous one
			if(timeInterval < UPTATE_INTERVAL_TIME){
				return;
			}
			// The time is recorded before the flag and network checks, so even a shake that does
			// nothing here starts a new one-second quiet period.
			lastUpdateTime  =currentUpdateTime;
			if(shakeflag){
				vibrator.vibrate(80);
				if (!ConnectivityManage.checkNet(SearchResActivity.this)) {
					Toast.makeText(getApplicationContext(), R.string.net_fail, 3000).show();
				}else if(EatApp.mLocation ==null && (EatApp.mArea == null || "".equals(EatApp.mArea))){
					// without a fix a known area is searched
					Toast.makeText(getApplicationContext(),R.string.location_search_fail, 3000).show();
				}else{
					// Null city or area becomes an empty string before the search task is built.
					city = EatApp.mCity == null ? "" : EatApp.mCity;
					area =  EatApp.mArea == null ? "" : EatApp.mArea;
					condition = mResultText.getText() == null ? null : mResultText.getText().toString();
					// The empty-list text is hidden before the search. The search task receives
					// the same view, so it can show it again.
					noItemTextView.setVisibility(View.GONE);
					SearchAsyncTask mAsyncTask = new SearchAsyncTask(SearchResActivity.this, city, area, condition, 1, 20, mShakeListener,soundManager);
					mAsyncTask.setListView(listView);
					mAsyncTask.setItemTextView(noItemTextView);
					mAsyncTask.execute();
				}	
			}
		}
	};

	RecognizerDialogListener dialogListener = new RecognizerDialogListener(){
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
			StringBuilder builder = new StringBuilder();
			for (RecognizerResult recognizerResult : results) {
				builder.append(recognizerResult.text);
			}
			// Only non-empty recognised text is appended. Its last character is dropped: a result
			// of "noodles." appends "noodles", and a one-character result appends nothing.
			if(builder != null && !"".equals(builder.toString())){
				mResultText.append(builder.substring(0,builder.toString().length()-1));
				mResultText.setSelection(mResultText.length());
			}
		}
		public void onEnd(SpeechError error) {

		}
	};
	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Back button: closes the screen with the right-slide animation.
			case R.id.title_bt_left:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			// The search icon opens voice input, not a text search.
			case R.id.search_icon:
				showIatDialog();
				break;
			default:
				break;
			}
		}
	};

	private void showIatDialog() {
		// The engine "sms" and the 16 kHz sample rate are set again each time the dialog opens.
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		iatDialog.show();
	}
	@Override
	protected void onDestroy() {
		// The shake listener is stopped before the activity is destroyed, so it no longer calls
		// onShake on this screen.
		if(mShakeListener!=null){
			mShakeListener.stop();
		}
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Shake handling is re-armed every time this screen returns to the front.
		shakeflag = true;
		StatService.onResume(this);
	}

}
