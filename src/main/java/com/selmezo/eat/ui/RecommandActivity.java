/*
 * Category screen with a horizontally paged layout, a row of indicator dots and tappable category
 * tiles, each mapped to a fixed search string. A tap passes that string to redirect. When a
 * location fix and a network connection exist, redirect starts SearchAsyncTask with the stored
 * city and area. The pager reports page changes through OnViewChange, and setcurrentPoint moves
 * the disabled state among the dots so the current page's dot stands out. The back button closes
 * the screen with a right-push animation; the share button is hidden.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.view.MyScrollLayout;
import com.selmezo.eat.view.OnViewChangeListener;

public class RecommandActivity extends Activity implements OnViewChangeListener {

	private MyScrollLayout mScrollLayout;
	/**
	 * One indicator dot per page; the dot of the current page is the disabled one.
	 */
	private ImageView[] imgs;
	private int count;
	/**
	 * Index of the dot that is currently disabled; setcurrentPoint keeps it in step with the
	 * pager.
	 */
	private int currentItem;
	private LinearLayout pointLLayout;
	private RelativeLayout mainRLayout;
	private Button share;
	private Button back;

	/*chuancai category layout*/
	private LinearLayout chuancaiLayout;
	private LinearLayout xinagcaiLayout;
	private LinearLayout jiachangLayout;
	private LinearLayout nongjiaLayout;
	private LinearLayout sifangLayout;
	/*sweet category layout*/
	private LinearLayout xicanLayout;
	private LinearLayout tiandianLayout;
	private LinearLayout kuacanLayout;
	private LinearLayout zizhuLayout;
	/*seafood category layout*/
	private LinearLayout huoguoLayout;
	private LinearLayout haixianLayout;
	private LinearLayout kaoyuLayout;
	private LinearLayout qingzhenLayout;
	private LinearLayout shaokaoLayout;
	private LinearLayout shuanrouLayout;
	private LinearLayout yangxieziLayout;

	private LinearLayout mltLayout;
	private LinearLayout kaoyaLayout;
	private LinearLayout hanguoliaoLinearLayout;
	private LinearLayout dongnayacaiLayout;
	private LinearLayout taiwangcaiLayout;
	private TextView titleTextView;

	/*sound*/
	private SoundManager soundManager;
	
	/**
	 * Each tile id maps to one fixed category string passed to redirect; the back button id closes
	 * the screen instead.
	 */
	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			switch(v.getId()){	
			/*chuan cai*/
			case R.id.chuan_cai:
				redirect("\u5ddd\u83dc");
				break;
			case R.id.xiang_cai:
				redirect("\u6e58\u83dc");
				break;
			case R.id.jiachang_cai:
				redirect("\u5bb6\u5e38\u83dc");
				break;
			case R.id.nongjia_cai:
				redirect("\u519c\u5bb6\u83dc");
				break;
			case R.id.sifang_cai:
				redirect("\u79c1\u623f\u83dc");
				break;
			/*sweet*/
			case R.id.xi_can:
				redirect("\u897f\u9910");
				break;
			case R.id.tian_dian:
				redirect("\u751c\u70b9\u996e\u54c1");
				break;
			case R.id.kuai_can:
				redirect("\u5feb\u9910");
				break;
			case R.id.zizhu_can:
				redirect("\u81ea\u52a9\u9910");
				break;
			/*seafood*/
			case R.id.huoguo:
				redirect("\u706b\u9505");
				break;
			case R.id.haixian:
				redirect("\u6d77\u9c9c");
				break;
			case R.id.kaoyu:
				redirect("\u70e4\u9c7c");
				break;
			case R.id.qingzhen:
				redirect("\u6e05\u771f");
				break;
			case R.id.shao_kao:
				redirect("\u70e7\u70e4");
				break;
			case R.id.shuanyangrou:
				redirect("\u6dae\u7f8a\u8089");
				break;
			case R.id.yangxiezi:
				redirect("\u7f8a\u874e\u5b50");
				break;
			
			case R.id.ribenmeishi:
				redirect("\u65e5\u672c\u7f8e\u98df");
				break;
			case R.id.kaoya:
				redirect("\u70e4\u9e2d");
				break;
			case R.id.hanguolioali:
				redirect("\u97e9\u56fd\u6599\u7406");
				break;
			case R.id.dongnayacai:
				redirect("\u4e1c\u5357\u4e9a\u83dc");
				break;
			case R.id.taiwangcai:
				redirect("\u53f0\u6e7e\u83dc");
				break;

			case R.id.title_bt_left:
				RecommandActivity.this.finish();
				// Right-push animation for leaving, mirroring the left-push used when MainActivity
				// opens this screen.
				RecommandActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recom);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
		// The page count sizes the dot array, so the dot row must hold at least as many ImageView
		// children as there are pages, or the cast or setEnabled fails.
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(Integer.valueOf(i));
		}
		currentItem = 0;
		// Page 0 starts as current; with no pages this index is out of range.
		imgs[currentItem].setEnabled(false);
		// From here on the pager calls OnViewChange on each page change.
		mScrollLayout.SetOnViewChangeListener(this);
		back = (Button) findViewById(R.id.title_bt_left);
		back.setOnClickListener(clickListener);
		share = (Button) findViewById(R.id.title_bt_right);
		// INVISIBLE keeps the hidden button's space in the title bar, unlike GONE.
		share.setVisibility(View.INVISIBLE);
		
		titleTextView = (TextView) findViewById(R.id.info);
		titleTextView.setText(getString(R.string.recommend_title));
		/*chuancai*/
		chuancaiLayout = (LinearLayout) findViewById(R.id.chuan_cai);
		chuancaiLayout.setOnClickListener(clickListener);

		xinagcaiLayout = (LinearLayout) findViewById(R.id.xiang_cai);
		xinagcaiLayout.setOnClickListener(clickListener);

		jiachangLayout = (LinearLayout) findViewById(R.id.jiachang_cai);
		jiachangLayout.setOnClickListener(clickListener);

		nongjiaLayout = (LinearLayout) findViewById(R.id.nongjia_cai);
		nongjiaLayout.setOnClickListener(clickListener);

		sifangLayout = (LinearLayout) findViewById(R.id.sifang_cai);
		sifangLayout.setOnClickListener(clickListener);
		/*
		 * sweet category
		 * */
		xicanLayout = (LinearLayout) findViewById(R.id.xi_can);
		xicanLayout.setOnClickListener(clickListener);

		tiandianLayout = (LinearLayout) findViewById(R.id.tian_dian);
		tiandianLayout.setOnClickListener(clickListener);

		kuacanLayout = (LinearLayout) findViewById(R.id.kuai_can);
		kuacanLayout.setOnClickListener(clickListener);

		zizhuLayout = (LinearLayout) findViewById(R.id.zizhu_can);
		zizhuLayout.setOnClickListener(clickListener);
		/*seafood*/
		huoguoLayout = (LinearLayout) findViewById(R.id.huoguo);
		huoguoLayout.setOnClickListener(clickListener);

		haixianLayout = (LinearLayout) findViewById(R.id.haixian);
		haixianLayout.setOnClickListener(clickListener);

		qingzhenLayout = (LinearLayout) findViewById(R.id.qingzhen);
		qingzhenLayout.setOnClickListener(clickListener);

		shaokaoLayout = (LinearLayout) findViewById(R.id.shao_kao);
		shaokaoLayout.setOnClickListener(clickListener);

		kaoyuLayout = (LinearLayout) findViewById(R.id.kaoyu);
		kaoyuLayout.setOnClickListener(clickListener);

		shuanrouLayout = (LinearLayout) findViewById(R.id.shuanyangrou);
		shuanrouLayout.setOnClickListener(clickListener);

		yangxieziLayout = (LinearLayout) findViewById(R.id.yangxiezi);
		yangxieziLayout.setOnClickListener(clickListener);

		mltLayout = (LinearLayout) findViewById(R.id.ribenmeishi);
		mltLayout.setOnClickListener(clickListener);
		
		kaoyaLayout = (LinearLayout) findViewById(R.id.kaoya);
		kaoyaLayout.setOnClickListener(clickListener);
		
		hanguoliaoLinearLayout = (LinearLayout) findViewById(R.id.hanguolioali);
		hanguoliaoLinearLayout.setOnClickListener(clickListener);
		
		dongnayacaiLayout = (LinearLayout) findViewById(R.id.dongnayacai);
		dongnayacaiLayout.setOnClickListener(clickListener);
		
		taiwangcaiLayout = (LinearLayout) findViewById(R.id.taiwangcai);
		taiwangcaiLayout.setOnClickListener(clickListener);

		soundManager = new SoundManager(this);
		// Registers the raw sound resource with SoundManager under the key "sound".
		soundManager.addSound("sound", R.raw.sound);
	}

	/*************************
	 *    recommand interface
	 * @param condition
	 ***************************/
	private void redirect(String condition) {
		// Checks location first, then network; either failure shows a long toast and starts no
		// search.
		if (EatApp.mLocation == null) {
			Toast.makeText(getApplicationContext(), R.string.location_recom_fail, Toast.LENGTH_LONG).show();
		
		} else {
			if (!ConnectivityManage.checkNet(this)) {
				Toast.makeText(getApplicationContext(), R.string.net_fail, Toast.LENGTH_LONG).show();
			
			} else {
				/* just get nearby restaruant from current city*/
				String city, area;
				// A missing city or area becomes an empty string, so the task always gets non-null
				// text for both.
				if (EatApp.mCity == null)
					city = "";
				else
					city = EatApp.mCity;
				if (EatApp.mArea == null)
					area = "";
				else
					area = EatApp.mArea;
				// Besides city, area and the category string, the task gets the literals 1 and 20
				// and two nulls.
				SearchAsyncTask task = new SearchAsyncTask(this,city,area,condition,1,20,null,null);
				task.execute();
			}
		}
	}

	@Override
	public void OnViewChange(int view) {
		// Called by MyScrollLayout with the index of the page now shown.
		setcurrentPoint(view);
	}

	private void setcurrentPoint(int position) {
		// Out-of-range or unchanged positions are ignored. Example: with 3 pages and page 0
		// current, position 2 enables dot 0, disables dot 2 and sets currentItem to 2.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
}
