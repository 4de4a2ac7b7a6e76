/*
 * Shows the stored visit records in an expandable list with three fixed groups: today, yesterday
 * and earlier. onCreate makes sure the shared database helper exists, wires the views, and runs
 * VisitAsyncTask; its onPostExecute shows the empty message or installs a VisitAdapter. The
 * adapter sorts the records into the three groups once, in its constructor, by comparing each
 * record's visit day with today's and yesterday's day strings. Each child row stores its record in
 * the hidden header image's tag, and the child click listener reads it back from there, opening
 * DetailActivity only when the network check passes. StatService calls bracket resume and pause.
 */
package com.selmezo.eat.ui;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.logic.VisitInfoLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.util.CreateImage;
import com.selmezo.eat.util.DateFormatUtil;
import com.selmezo.eat.util.ImageLoader;
import com.selmezo.eat.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类已废弃
 */
@Deprecated
public class FooterHisActivit extends ExpandableListActivity {

	EatApp app;
	private VisitAsyncTask mAsyncTask;

	private Button back;
	private Button share;

	private TextView titleTextView;

	private ExpandableListView listView;

	private VisitAdapter adapter;

	private TextView noItemTextView;

	private LinearLayout loadLinearLayout;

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
	 * Set by onPostExecute. Inside VisitAdapter, the adapter's own aiBizs array hides this field.
	 */
	List<AiBiz> aiBizs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_footer_his);

		app = (EatApp) getApplication();
		if (app.mHelper == null) {
			app.mHelper = BasicSQLiteOpenHelper.getInstance(this);
		}

		mAsyncTask = new VisitAsyncTask(this);
		initView();

		if (mAsyncTask != null) {
			mAsyncTask.execute();
		}

	}

	private void initView() {
		back = (Button) findViewById(R.id.title_bt_left);
		back.setOnClickListener(clickListener);
		share = (Button) findViewById(R.id.title_bt_right);
		share.setVisibility(View.INVISIBLE);
		titleTextView = (TextView) findViewById(R.id.info);
		titleTextView.setText(getString(R.string.footer_title));

		listView = getExpandableListView();
		// A cache color hint of 0 is transparent, so the list background shows through while
		// scrolling.
		listView.setCacheColorHint(0);
		// 去除默认分割线
		listView.setDivider(null);
		// A null group indicator removes the expand arrow; the group's header image is its only
		// visual.
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(onChildClickListener);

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
		// Pairs with StatService.onPause in onPause so that each visible period is recorded.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	class VisitAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		ImageLoader imageLoader;

		private List<AiBiz> mAiList;

		/**
		 * Index 0 holds today, 1 yesterday and 2 earlier, in the same order as the drawables in
		 * groups.
		 */
		private List<AiBiz>[] aiBizs;

		Bitmap defaultBmp;

		/**
		 * getGroupCount returns this array's length, so all three groups are always listed, even
		 * when a group has no children.
		 */
		private int[] groups = { R.drawable.head_today_bg, R.drawable.head_tommorow_bg, R.drawable.head_after_today };

		public VisitAdapter(Context context, List<AiBiz> aiList, ListView listView) {
			mContext = context;
			mAiList = aiList;
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context);
			init();

			defaultBmp = CreateImage.creatImage(mContext, R.drawable.default_img);
			defaultBmp = ImageUtil.toRoundCorner(defaultBmp, 15);

		}

		// 按访问日期分为今天、昨天和更早三组
		private void init() {
			// Buckets are created even when mAiList is null, so getChildrenCount never meets a
			// null list.
			aiBizs = new ArrayList[3];
			aiBizs[0] = new ArrayList<AiBiz>();
			aiBizs[1] = new ArrayList<AiBiz>();
			aiBizs[2] = new ArrayList<AiBiz>();
			if (mAiList != null) {
				for (AiBiz aiBiz : mAiList) {
					String currentTime = aiBiz.getVisitTime();
					if (currentTime != null && !"".equals(currentTime))
						currentTime = DateFormatUtil.getStrDayByLong(Long.parseLong(currentTime));

					// A null visit time matches neither equals check and so falls into the earlier
					// group; a non-numeric one makes Long.parseLong throw.
					if (DateFormatUtil.getStrDayByLong(System.currentTimeMillis()).equals(currentTime)) {
						aiBizs[0].add(aiBiz);
					} else if (DateFormatUtil.getYestaday().equals(currentTime)) {
						aiBizs[1].add(aiBiz);
					} else {
						aiBizs[2].add(aiBiz);
					}
				}
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Reads from the bucket for the group, so childPosition counts only within that group.
			return aiBizs[groupPosition].get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups; hasStableIds returns false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewChildHolder item = null;
			if (convertView != null) {
				item = (ViewChildHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.layout_footer_item, null);

				item = new ViewChildHolder();

				item.nameTextView = (TextView) convertView.findViewById(R.id.name);
				item.addressTextView = (TextView) convertView.findViewById(R.id.address);
				item.idTextView = (TextView) convertView.findViewById(R.id.item_id);
				item.img = (ImageView) convertView.findViewById(R.id.img);
				item.headerImg = (ImageView) convertView.findViewById(R.id.header_img);
				convertView.setTag(item);
			}

			AiBiz aiBiz = aiBizs[groupPosition].get(childPosition);

			if (aiBiz != null) {
				String currentTime = aiBiz.getVisitTime();

				// Child rows never show the header image, since the group views act as headers.
				item.headerImg.setVisibility(View.GONE);

				// Storing the record here lets onChildClick read it from the clicked row without
				// mapping positions back into the buckets.
				item.headerImg.setTag(aiBiz);
				item.nameTextView.setText(aiBiz.getName());
				item.addressTextView.setText(aiBiz.getAddr());
				item.img.setTag(childPosition);

				// ImageLoader requests an image only for a non-empty URL; without one a recycled row
				// shows the default image, not the picture of the record it showed before.
				imageLoader.displayImage(aiBiz.getImgUrl(), item.img);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return aiBizs[groupPosition].size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group object is the boxed drawable id of its header image.
			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder item = null;
			if (convertView != null) {
				item = (ViewHolder) convertView.getTag();
			} else {

				convertView = inflater.inflate(R.layout.layout_footer_group_item, null);
				item = new ViewHolder();
				item.img = (ImageView) convertView.findViewById(R.id.group_img);
				convertView.setTag(item);
			}
			// Set on every call, so a recycled group view always shows the image for its own
			// group.
			item.img.setBackgroundResource(groups[groupPosition]);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			ImageView img;
		}

		/**
		 * 用于对子项的维护，因为子项还有其他控件。
		 */
		public class ViewChildHolder {
			private TextView nameTextView;
			private TextView addressTextView;
			private TextView idTextView;
			private ImageView img;
			private ImageView headerImg;
		}
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// With no network, only a toast appears and no activity starts.
			if (ConnectivityManage.checkNet(FooterHisActivit.this)) {
				Intent intent = new Intent(FooterHisActivit.this, DetailActivity.class);

				// The record comes from the header image's tag that getChildView set.
				ImageView headImg = (ImageView) v.findViewById(R.id.header_img);
				if (headImg != null) {
					AiBiz aiBiz = (AiBiz) headImg.getTag();
					if (aiBiz != null) {
						intent.putExtra("item", aiBiz);
					}
				}
				// The city comes from the static EatApp.mCity at click time.
				intent.putExtra("city", EatApp.mCity);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Toast.makeText(getApplicationContext(), R.string.net_fail, Toast.LENGTH_LONG).show();
			}
			// Returns false, so the click is not reported as consumed.
			return false;

		}
	};

	/**
	 * 取得数据库记录
	 */
	private class VisitAsyncTask extends AsyncTask<Void, Void, List<AiBiz>> {

		/**
		 * Evaluated when the task is constructed, so app.mHelper must already be set by then.
		 */
		private VisitInfoLogic visitInfoLogic = new VisitInfoLogic(app.mHelper);
		private Context mContext;

		public VisitAsyncTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<AiBiz> doInBackground(Void... params) {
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
				// The adapter sorts the records into day groups as soon as it is constructed.
				adapter = new VisitAdapter(mContext, result, listView);
				listView.setAdapter(adapter);
			}

			// The loading layout is hidden in both branches, once the result has arrived.
			loadLinearLayout.setVisibility(View.GONE);
		}
	}

}
