/*
 * Shows the visit history in a ListView. onCreate ensures the shared database helper exists, then
 * a background task reads all visits and either installs a VisitAdapter or shows the empty-state
 * text, hiding the loading layout in both cases. Each row shows the name, address, visit time,
 * distance from the app's stored location, a thumbnail, and a date header styled for today or
 * yesterday. Tapping a row opens DetailActivity with that item and the current city, but only if
 * the network check passes; otherwise a toast is shown. Resume and pause are reported to
 * StatService.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.selmezo.eat.util.TimeUtil;

import java.util.List;

public class FooterActivit extends ListActivity {

	private ListView listView;
	List<AiBiz> aiBizs;
	private VisitAdapter adapter;
	private Button back;
	private Button share;
	private TextView titleTextView;
	private TextView noItemTextView;
	private LinearLayout loadLinearLayout;
	private VisitAsyncTask mAsyncTask;
	EatApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_footer);
		app = (EatApp) getApplication();
		if (app.mHelper == null) {
			app.mHelper = BasicSQLiteOpenHelper.getInstance(this);
		}
		// VisitAsyncTask reads app.mHelper in its field initializer, so it is constructed only
		// after the helper is guaranteed to be set.
		mAsyncTask = new VisitAsyncTask(this);
		initView();
		if (mAsyncTask != null) {
			mAsyncTask.execute();
		} 
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_bt_left:
				finish();
				FooterActivit.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// No detail screen is opened without a network; the user gets the net_fail toast
			// instead.
			if (!ConnectivityManage.checkNet(FooterActivit.this)) {
				Toast.makeText(getApplicationContext(), R.string.net_fail,
						3000).show();
			} else {
				Intent intent = new Intent(FooterActivit.this,
						DetailActivity.class);

				if (aiBizs != null) {
					// List positions index aiBizs, which is the same list handed to the adapter in
					// onPostExecute, so the tapped row and the extra match.
					intent.putExtra("item", aiBizs.get(position));
				}
				intent.putExtra("city", EatApp.mCity);
				startActivity(intent);
				FooterActivit.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};

	private void initView() {
		back = (Button) findViewById(R.id.title_bt_left);
		back.setOnClickListener(clickListener);
		share = (Button) findViewById(R.id.title_bt_right);
		share.setVisibility(View.INVISIBLE);
		titleTextView = (TextView) findViewById(R.id.info);
		titleTextView.setText(getString(R.string.footer_title));

		listView = getListView();
		listView.setOnItemClickListener(listener);
		noItemTextView = (TextView)findViewById(R.id.footer_item_not_exit);
		loadLinearLayout = (LinearLayout)findViewById(R.id.load_anm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause are called as a pair in the matching lifecycle
		// callbacks.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	class VisitAdapter extends BaseAdapter {

		/**
		 * Mean Earth radius in kilometres, so getDistance returns kilometres, matching the suffix
		 * appended to the distance text.
		 */
		private static final double EARTH_R = 6371.229;
		private boolean mBusy = false;
		private List<AiBiz> mAiList;
		private LayoutInflater inflater;
		private Context mContext; 
		private Bitmap starsBmp;
		private ImageLoader imageLoader;
		
		public VisitAdapter(Context context, List<AiBiz> aiList, ListView listView) {
			this.mContext = context;
			this.mAiList = aiList;
			inflater = LayoutInflater.from(mContext);
			starsBmp = CreateImage.creatImage(mContext,R.drawable.stars_bg_sel);
			imageLoader = new ImageLoader(context);
		}
		@Override
		public int getCount() {
			// A null list yields zero rows.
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
			ViewHolder item = null;
			 // Reuses the ViewHolder stored in a recycled row's tag; otherwise inflates the row,
			 // looks up its views once and caches them in the tag.
			 if (convertView != null) {
				 item = (ViewHolder) convertView.getTag();
			 } else { 
				 convertView = inflater.inflate(R.layout.item_history, null);
				  item = new ViewHolder(); 
				  item.nameTextView = (TextView) convertView.findViewById(R.id.name);
				  item.addressTextView = (TextView) convertView.findViewById(R.id.address);
				  item.idTextView = (TextView) convertView.findViewById(R.id.item_id);
				  item.timeTextView = (TextView)convertView.findViewById(R.id.tvTime); 
				  item.distanceTextView = (TextView)convertView.findViewById(R.id.tvDistance); 
				  item.img = (ImageView)convertView.findViewById(R.id.img); 
				  item.dateLinearLayout = (LinearLayout)convertView.findViewById(R.id.layoutDate); 
				  item.dateTextView = (TextView)convertView.findViewById(R.id.tvDate); 
				  item.week = (TextView)convertView.findViewById(R.id.tvWeek); 
				  item.headerImg = (ImageView)convertView.findViewById(R.id.ivMark); 
			      convertView.setTag(item); 
			 }
			 
			// Resets the header first because a recycled row may still show the previous item's
			// header; it is shown again only when a visit time exists.
			item.dateLinearLayout.setVisibility(View.GONE);
			AiBiz aiBiz = mAiList.get(position);

			if (aiBiz != null) {
				String currentTime = aiBiz.getVisitTime();
				item.nameTextView.setText(aiBiz.getName());
				item.addressTextView.setText(aiBiz.getAddr());
				// Visit times are stored as strings of epoch milliseconds and are parsed with
				// Long.parseLong; null or empty times skip the time text and the date header.
				if (currentTime != null && !"".equals(currentTime)) {
					item.timeTextView.setText(TimeUtil.getTimeStr(Long
							.parseLong(currentTime)));
				}
				// A distance is shown only when both stored coordinates are positive; otherwise
				// the row shows the unknown text.
				if (EatApp.mLng > 0 && EatApp.mLat > 0) {
					item.distanceTextView.setText(String.format("%.2f",
							getDistance(Double.parseDouble(aiBiz.getLng()),
									Double.parseDouble(aiBiz.getLat()), EatApp.mLng,
									EatApp.mLat))
							+ "公里");
				} else {
					item.distanceTextView.setText("未知");
				}
				item.headerImg
						.setBackgroundResource(R.drawable.after_icon);

				item.img.setTag(position);
				if (!mBusy) {
					imageLoader.displayImage(aiBiz.getImgUrl(), item.img);
				}else{
					Bitmap defaultBmp = ImageUtil.toRoundCorner(CreateImage.creatImage(mContext,R.drawable.default_img), 15);
					item.img.setImageBitmap(defaultBmp);
				}
				
				if (currentTime != null && !"".equals(currentTime)) {
					item.dateLinearLayout.setVisibility(View.VISIBLE);
					item.dateTextView.setText(DateFormatUtil.getShortDayByLong(Long.parseLong(currentTime)));
					item.dateLinearLayout.setBackgroundResource(R.drawable.after_bj);
					
					// The header is hidden when the previous row has the same day string. A day's
					// rows share one header only if they sit next to each other; a previous row
					// without a visit time keeps the header.
					if (position > 0) {
						AiBiz bfAaiBiz = mAiList.get(position - 1);
						if (bfAaiBiz != null && bfAaiBiz.getVisitTime() != null && !"".equals(bfAaiBiz.getVisitTime())) {
							 if (DateFormatUtil.getStrDayByLong(Long.parseLong(bfAaiBiz.getVisitTime())).equals(DateFormatUtil.getStrDayByLong(Long.parseLong(currentTime)))) {
								item.dateLinearLayout.setVisibility(View.GONE);
							}
						}
					}
					// A visit from the current day replaces the short date with the today label,
					// background and icon. A visit from yesterday gets the yesterday set. Any
					// other day keeps the short date and the after_bj background set above.
					if (DateFormatUtil.getStrDayByLong(Long.parseLong(currentTime)).equals(DateFormatUtil.getStrDayByLong(System.currentTimeMillis()))) {
						item.dateTextView.setText(FooterActivit.this.getString(R.string.today));
						item.dateLinearLayout.setBackgroundResource(R.drawable.today_bg);
						item.headerImg.setBackgroundResource(R.drawable.today_icon);
					} else if(DateFormatUtil.getYestaday().equals(DateFormatUtil.getStrDayByLong(Long.parseLong(currentTime)))) {
						item.dateTextView.setText(FooterActivit.this.getString(R.string.yestaday));
						item.dateLinearLayout.setBackgroundResource(R.drawable.tommorow_bg);
						item.headerImg.setBackgroundResource(R.drawable.yestoday_icon);
					}
					// The weekday label is always filled in for rows with a visit time, including
					// today and yesterday.
					item.week.setText(TimeUtil.getWeekOfDate(DateFormatUtil.getDateByLong(Long.parseLong(currentTime))));
				}
			}
			return convertView;
		}

		/**
		 * 计算两个通过经纬度得到的距离
		 * 
		 * @param longt1
		 * @param lat1
		 * @param longt2
		 * @param lat2
		 * @return
		 */
		public double getDistance(double longt1, double lat1, double longt2,
				double lat2) {
			// Uses a flat-projection approximation. x is the longitude difference in radians times
			// the radius, scaled by the cosine of the mean latitude. y is the latitude difference
			// in radians times the radius. The result is their hypotenuse. Example: 0.01° of
			// latitude gives 0.01·π·6371.229/180 ≈ 1.112 km, and 0.01° of longitude at 30°
			// latitude gives about 0.963 km.
			double x, y;
			x = (longt2 - longt1) * Math.PI * EARTH_R
					* Math.cos(((lat1 + lat2) / 2) * Math.PI / 180) / 180;
			y = (lat2 - lat1) * Math.PI * EARTH_R / 180;
			return Math.hypot(x, y);
		}

		/**
		 * Holds one row's view references; getView stores it in the row's tag so recycled rows
		 * skip findViewById.
		 */
		public class ViewHolder {
			private TextView nameTextView;
			private TextView addressTextView;
			private TextView idTextView;
			private TextView timeTextView;
			private TextView distanceTextView;
			private ImageView img;
			private ImageView headerImg;
			private TextView dateTextView;
			private TextView week;
			private LinearLayout dateLinearLayout;
		}
	}

	private class VisitAsyncTask extends
			AsyncTask<Void, Void, List<AiBiz>> {

		private VisitInfoLogic visitInfoLogic = new VisitInfoLogic(app.mHelper);
		private Context mContext;

		public VisitAsyncTask(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected List<AiBiz> doInBackground(Void... params) {
			return visitInfoLogic.getAllVisitInfo();
		}

		@Override
		protected void onPostExecute(List<AiBiz> result) {
			super.onPostExecute(result);
			// aiBizs is assigned even when null; the item click listener checks for null before
			// reading it.
			aiBizs = result;
			// Clears the empty-state text first, then shows it again only when the result is null
			// or empty.
			noItemTextView.setVisibility(View.GONE);
			if (result != null && result.size() != 0) {
				adapter = new VisitAdapter(mContext, result,listView);
				listView.setAdapter(adapter);
			} else {
				noItemTextView.setVisibility(View.VISIBLE);
			}
				// The loading layout is hidden whether or not any visits were found.
				loadLinearLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}
