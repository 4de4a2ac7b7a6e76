/*
 * Shows the stored visit records as one flat list, with a date header image on the rows where the
 * visit day changes. onCreate makes sure the application's shared database helper exists, then
 * builds a VisitAsyncTask, wires the title bar and list, and runs the task. Its onPostExecute
 * either shows the empty message or installs a VisitAdapter over the loaded records, and it hides
 * the loading layout in both cases. The adapter holds back image loads while the list is dragged
 * or flung, then loads the images of the visible rows once scrolling stops. Tapping a row opens
 * DetailActivity with that record and the city.
 */
package com.selmezo.eat.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.logic.VisitInfoLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.util.CreateImage;
import com.selmezo.eat.util.DateFormatUtil;
import com.selmezo.eat.util.ImageLoader;
import com.selmezo.eat.util.ImageUtil;

import java.util.List;

/**
 * 此类已废弃
 */
@Deprecated
public class FooterActivit1 extends ListActivity {

	/**
	 * Application object whose mHelper field is read by the async task when the task is
	 * constructed.
	 */
	EatApp app;
	private VisitAsyncTask mAsyncTask;

	private Button back;
	private Button share;

	private TextView titleTextView;

	private ListView listView;

	private VisitAdapter adapter;

	private TextView noItemTextView;

	private LinearLayout loadLinearLayout;

	/**
	 * Fixed city value put into every detail Intent; nothing shown here changes it.
	 */
	private String city = "北京";

	/**
	 * Only the left title button is handled; it closes the screen with the slide-right animation.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_bt_left:// 左关闭按钮
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			}
		}
	};

	/**
	 * Set by onPostExecute to the loaded records, possibly null or empty; the click listener
	 * indexes it by list position, which lines up because the adapter shows this same list in the
	 * same order.
	 */
	List<AiBiz> aiBizs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_footer);

		app = (EatApp) getApplication();
		if (app.mHelper == null) {
			app.mHelper = BasicSQLiteOpenHelper.getInstance(this);
		}

		mAsyncTask = new VisitAsyncTask(this);
		// Finds the list, empty-message and loading views that onPostExecute later updates.
		initView();

		if (mAsyncTask != null) {
			mAsyncTask.execute();
		}

	}

	private void initView() {
		back = (Button) findViewById(R.id.title_bt_left);
		back.setOnClickListener(clickListener);
		share = (Button) findViewById(R.id.title_bt_right);
		// INVISIBLE rather than GONE, so the hidden button still takes up its space in the title
		// bar.
		share.setVisibility(View.INVISIBLE);
		titleTextView = (TextView) findViewById(R.id.info);
		titleTextView.setText(getString(R.string.footer_title));

		listView = getListView();
		listView.setOnItemClickListener(listener);

		noItemTextView = (TextView) findViewById(R.id.footer_item_not_exit);
		loadLinearLayout = (LinearLayout) findViewById(R.id.load_anm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds visit records to rows and decides which rows show a today, yesterday or earlier day
	 * header.
	 */
	class VisitAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<AiBiz> mAiList;
		/**
		 * True while the list is touch-scrolled or flung; getView then shows a default image
		 * instead of loading the record's image.
		 */
		private boolean mBusy = false;
		Bitmap starsBmp;
		ImageLoader imageLoader;

		/**
		 * Set only while row 0 is drawn and never reset here; they stop later rows from repeating
		 * the yesterday or earlier header that row 0 already shows.
		 */
		private boolean lastDay = false;
		private boolean yestDay = false;

		public VisitAdapter(Context context, List<AiBiz> aiList, ListView listView) {
			mContext = context;
			mAiList = aiList;
			inflater = LayoutInflater.from(context);
			starsBmp = CreateImage.creatImage(mContext, R.drawable.stars_bg_sel);
			imageLoader = new ImageLoader(context);
			// The adapter registers its own scroll listener on the list it is given, so mBusy
			// follows that list's scroll state.
			if (listView != null) {
				listView.setOnScrollListener(scrollListener);
			}
		}

		public class ViewHolder {

			private TextView nameTextView;
			private TextView addressTextView;
			private TextView idTextView;
			private ImageView img;
			private ImageView headerImg;
		}

		@Override
		public int getCount() {
			return mAiList != null ? mAiList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAiList != null ? mAiList.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row carries its ViewHolder in its tag, so the findViewById calls run only
			// for newly inflated rows.
			ViewHolder item = null;

			if (convertView != null) {
				item = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.layout_footer_item, null);

				item = new ViewHolder();

				item.nameTextView = (TextView) convertView.findViewById(R.id.name);
				item.addressTextView = (TextView) convertView.findViewById(R.id.address);

				item.idTextView = (TextView) convertView.findViewById(R.id.item_id);
				item.img = (ImageView) convertView.findViewById(R.id.img);

				item.headerImg = (ImageView) convertView.findViewById(R.id.header_img);

				convertView.setTag(item);
			}

			AiBiz aiBiz = mAiList.get(position);
			if (aiBiz != null) {

				String currentTime = aiBiz.getVisitTime();

				System.out.println(currentTime);
				// Visit time is parsed as epoch milliseconds and turned into a day string; a
				// non-numeric value makes Long.parseLong throw NumberFormatException.
				if (currentTime != null && !"".equals(currentTime))
					currentTime = DateFormatUtil.getStrDayByLong(Long.parseLong(currentTime));

				// Example with days today, today, yesterday, older: row 0 gets the today header,
				// row 1 matches row 0 and hides it, row 2 is yesterday with yestDay false and gets
				// the yesterday header, and row 3 follows a yesterday row with lastDay false and
				// gets the earlier header.
				if (currentTime == null || "".equals(currentTime)) {
					item.headerImg.setVisibility(View.GONE);
				} else if (position == 0) {
					if (currentTime.equals(DateFormatUtil.getStrDayByLong(System.currentTimeMillis()))) {
						item.headerImg.setBackgroundResource(R.drawable.head_today_bg);
					} else if (DateFormatUtil.getYestaday().equals(currentTime)) {
						yestDay = true;
						item.headerImg.setBackgroundResource(R.drawable.head_tommorow_bg);
					} else {
						lastDay = true;
						item.headerImg.setBackgroundResource(R.drawable.head_after_today);
					}
					item.headerImg.setVisibility(View.VISIBLE);
				} else {
					// Each row after the first compares its day with the previous row's day, so a
					// header appears only where the day changes.
					String lastTime = mAiList.get(position - 1).getVisitTime();
					if (lastTime != null && !"".equals(lastTime))
						lastTime = DateFormatUtil.getStrDayByLong(Long.parseLong(lastTime));

					if (currentTime.equals(lastTime)) {
						item.headerImg.setVisibility(View.GONE);
					} else {
						item.headerImg.setVisibility(View.VISIBLE);
						if (currentTime.equals(DateFormatUtil.getStrDayByLong(System.currentTimeMillis()))) {
							item.headerImg.setBackgroundResource(R.drawable.head_today_bg);
						} else if (DateFormatUtil.getYestaday().equals(currentTime) && !yestDay) {
							item.headerImg.setBackgroundResource(R.drawable.head_tommorow_bg);
						} else if (!lastDay && (DateFormatUtil.getStrDayByLong(System.currentTimeMillis()).equals(lastTime)
								|| DateFormatUtil.getYestaday().equals(lastTime))) {
							// only the first row older than yesterday, below today's or yesterday's
							// rows, heads the earlier days
							item.headerImg.setBackgroundResource(R.drawable.head_after_today);
						} else {
							item.headerImg.setVisibility(View.GONE);
						}
					}

				}

				item.nameTextView.setText(aiBiz.getName());

				item.addressTextView.setText(aiBiz.getAddr());

				// The position tag lets the scroll listener find this ImageView with
				// findViewWithTag once scrolling stops.
				item.img.setTag(position);

				if (!mBusy) {
					imageLoader.displayImage(aiBiz.getImgUrl(), item.img);

				} else {

					// While scrolling, a new rounded default bitmap with corner radius 15 is
					// created on every call.
					Bitmap defaultBmp = CreateImage.creatImage(mContext, R.drawable.default_img);
					defaultBmp = ImageUtil.toRoundCorner(defaultBmp, 15);
					item.img.setImageBitmap(defaultBmp);

				}
			}
			return convertView;
		}

		/**
		 * 定义一个滚动监听器
		 */

		private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滑行时
					mBusy = true;
					break;
				// On stopping, images are loaded for each visible child, where first + i serves
				// both as the view tag and as the list index.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止滑行时 开始下载
					mBusy = false;
					int first = view.getFirstVisiblePosition();
					int count = view.getChildCount();
					for (int i = 0; i < count; i++) {
						ImageView img = (ImageView) view.findViewWithTag(first + i);

						AiBiz aiBiz = mAiList.get(first + i);
						if (aiBiz != null) {
							imageLoader.displayImage(aiBiz.getImgUrl(), img);
						}

					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手触滑行中
					mBusy = true;
					break;
				}
			}
		};
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(FooterActivit1.this, DetailActivity.class);

			// With no loaded list, the Intent carries only the city.
			if (aiBizs != null) {
				intent.putExtra("item", aiBizs.get(position));
			}

			intent.putExtra("city", city);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		}
	};

	/**
	 * 取得数据库记录
	 */
	private class VisitAsyncTask extends AsyncTask<Void, Void, List<AiBiz>> {

		/**
		 * The field initializer runs when the task is constructed, so app.mHelper must already be
		 * set by then.
		 */
		private VisitInfoLogic visitInfoLogic = new VisitInfoLogic(app.mHelper);
		private Context mContext;

		public VisitAsyncTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<AiBiz> doInBackground(Void... params) {
			// Runs on a background thread; the database read stays off the UI thread.
			return visitInfoLogic.getAllVisitInfo();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<AiBiz> result) {
			super.onPostExecute(result);
			// The activity field is replaced even when the result is null or empty.
			aiBizs = result;
			if (result == null || result.size() == 0) {// 没有记录时显示提示
				noItemTextView.setVisibility(View.VISIBLE);
			} else {
				adapter = new VisitAdapter(mContext, result, listView);
				listView.setAdapter(adapter);
			}

			// The loading layout is hidden in both branches, once the result has arrived.
			loadLinearLayout.setVisibility(View.GONE);
		}
	}

}
