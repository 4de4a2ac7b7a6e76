/*
 * Shows the current search's businesses as markers on a Baidu map. onCreate reads the search
 * condition, city and area from the intent, starts SearchMapAsyncTask and sets up the map centered
 * on the app's stored location. On the main thread the task's JSON is parsed into AiBiz items,
 * which OverItemT turns into markers, keeping only items with coordinates. Tapping a marker moves
 * a shared popup view onto it and fills it with that business; tapping the popup opens
 * DetailActivity. The application-wide BMapManager is started when the map is set up or resumed
 * and stopped in onPause.
 */
package com.selmezo.eat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.logic.AibangLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.AiSearchModel;
import com.selmezo.eat.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs its search once per creation, so the map gets at most one marker overlay, added only when
 * the task returns a non-empty list.
 */
@Deprecated
public class SearchResultMapActivity extends MapActivity {

	View mPopView = null;
	MapView mMapView = null;// 地图

	Drawable marker;

	int iZoom = 0;
	private MapController mapController;
	OverItemT overitem = null;

	private String city;// 城市
	private String condition;// 搜索条件
	private String area;// 区域
	private int mfrom = 1;// 起始位置
	private int mto = 20;// 请求数量
	private final String type = "美食";
	private ImageLoader imageLoader;
	
	/** 异步请求 */
	private SearchMapAsyncTask mAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_result_map);
		imageLoader = new ImageLoader(this);
		Intent intent = getIntent();
		if (intent != null) {
			condition = intent.getStringExtra("condition");// 搜索内容
			city = intent.getStringExtra("city");
			area = intent.getStringExtra("area");
		}
		// Starting the task before initMap works because onPostExecute runs on the main thread
		// only after onCreate returns, by which time mMapView and marker are set.
		mAsyncTask = new SearchMapAsyncTask(this, mfrom, mto);
		mAsyncTask.execute();
		initMap();
	}

	private void initMap() {
		EatApp app = (EatApp) this.getApplication();
		// One map manager lives on the application and is created only the first time. It is
		// started here and in onResume, and stopped in onPause.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init("YOUR_BAIDU_MAP_KEY", new EatApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		marker = getResources().getDrawable(R.drawable.location);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// One popup view is shared by all markers; it is added at the top left with no point and
		// stays hidden until a marker is tapped.
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);

		iZoom = mMapView.getZoomLevel();
		mapController = mMapView.getController();
		// Zoom 16 is applied here, so iZoom keeps the level the map had before this call.
		mapController.setZoom(16);
		mMapView.setDrawOverlayWhenZooming(true);
		// 设置中点
		GeoPoint p = new GeoPoint((int) (EatApp.mLat * 1E6),
				(int) (EatApp.mLng * 1E6));
		// Stored degrees become integer microdegrees, e.g. a latitude of 39.915 gives 39915000.
		mMapView.getController().setCenter(p);

	}

	@Override
	protected void onPause() {
		EatApp app = (EatApp) this.getApplication();
		if (app.mBMapMan != null) {
			// Stops the shared manager whenever this activity pauses; onResume starts it again.
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		EatApp app = (EatApp) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Marker overlay for one result page; a tapped index is used for both mGeoList and mAilist,
	 * and the field aiBiz keeps the last tapped business for the popup's click listener.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {

		private Drawable marker;
		private Context mContext;

		public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private AiBiz aiBiz;
		private List<AiBiz> mAilist;
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.pop_lay:
					// Opens details for the business of the last tapped marker, passing the
					// search's area and city along.
					Intent intent = new Intent(SearchResultMapActivity.this, DetailActivity.class);
					if (aiBiz != null) {
						intent.putExtra("item", aiBiz);
					}
					intent.putExtra("area", area);
					intent.putExtra("city", city);
					
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				}
			}
		};

		public OverItemT(Drawable marker, Context context, List<AiBiz> aiList) {
			super(boundCenterBottom(marker));

			// 只保存有坐标的商户，使其下标与mGeoList一致
			mAilist = aiList != null ? new ArrayList<AiBiz>() : null;
			this.marker = marker;
			mContext = context;
			if (aiList != null) {
				for (AiBiz aiBiz : aiList) {
					if (aiBiz != null) {
						String lat = aiBiz.getLat();
						String lng = aiBiz.getLng();
						if (lat != null && !"".equals(lat) && lng != null
								&& !"".equals(lng)) {
							// Coordinates are scaled to microdegrees, e.g. "31.23" gives 31230000,
							// then converted from GCJ to Baidu coordinates before the marker is
							// placed; a non-numeric value throws out of the constructor and is
							// caught in onPostExecute, so no overlay is added.
							GeoPoint point = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(
									(int) (Double.parseDouble(aiBiz.getLat()) * 1E6),
									(int) (Double.parseDouble(aiBiz.getLng()) * 1E6))));
							mGeoList.add(new OverlayItem(point, "", ""));
							mAilist.add(aiBiz);
						}
					}
				}
				
			}
			// Runs only after both lists are complete; with no located businesses the overlay has
			// zero markers.
			populate(); // createItem(int) is called for populating overlay
			// items
		}

		public void updateOverlay() {
			populate();
		}

		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection projection = mapView.getProjection();
			// Labels are drawn before super.draw, so markers paint over them; each label starts 30
			// px left of its point.
			for (int index = size() - 1; index >= 0; index--) { // 遍历mGeoList
				OverlayItem overLayItem = getItem(index); // 得到给定索引的item
				String title = overLayItem.getTitle();
				// 把经纬度变换到相对于MapView左上角的屏幕像素坐标
				Point point = projection.toPixels(overLayItem.getPoint(), null);
				Paint paintText = new Paint();
				paintText.setColor(Color.GRAY);
				paintText.setTextSize(15);
				canvas.drawText(title, point.x - 30, point.y, paintText); // 绘制文本
			}
			super.draw(canvas, mapView, shadow);
			// 调整一个drawable边界，使得（0，0）是这个drawable底部最后一行中心的一个像素
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		/**
		 * Moves the popup so its bottom center sits on the marker's point, then fills name,
		 * address and picture from the business at the same index.
		 */
		protected boolean onTap(int i) {
			setFocus(mGeoList.get(i));
			GeoPoint pt = mGeoList.get(i).getPoint();
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt,
					MapView.LayoutParams.BOTTOM_CENTER));
			if (mAilist != null) {
				aiBiz = mAilist.get(i);
				if (aiBiz != null) {
					TextView textView = (TextView) mPopView
							.findViewById(R.id.map_name);
					textView.setText(aiBiz.getName());
					TextView addressTextView = (TextView) mPopView
							.findViewById(R.id.map_address);
					addressTextView.setText(aiBiz.getAddr());
					LinearLayout lLayout = (LinearLayout) mPopView
							.findViewById(R.id.pop_lay);
					// Rebound on each tap; the listener reads the aiBiz field just set above, so
					// it opens the most recently tapped business.
					lLayout.setOnClickListener(onClickListener);
					// 当有图片的时候设置图片; without one the picture of an earlier tap is hidden
					ImageView img = (ImageView) mPopView
							.findViewById(R.id.image);
					if (aiBiz.getImgUrl() != null && !"".equals(aiBiz.getImgUrl())) {
						imageLoader.displayImage(aiBiz.getImgUrl(), img);
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.GONE);
					}
				}
			}
			mPopView.setVisibility(View.VISIBLE);
			return true;
		}

		/**
		 * Every tap on the map first hides the popup, then passes the tap to the base class, whose
		 * result is returned.
		 */
		public boolean onTap(GeoPoint point, MapView mapView) {
			mPopView.setVisibility(View.GONE);
			return super.onTap(point, mapView);
		}

	}

	/**
	 * 解析得到的结果集
	 * 
	 * @param jsonObj
	 * @return
	 * @throws Exception
	 */
	private AiSearchModel parse(JSONObject jsonObj) throws Exception {
		AiSearchModel aiSearchModel = new AiSearchModel();
		// A null object yields an empty model. Each listed key is read with getInt or getString,
		// so a missing key throws JSONException, which ends parsing and is caught by the caller.
		if (jsonObj != null) {
			aiSearchModel.setTotal(jsonObj.getInt("total"));
			aiSearchModel.setNum(jsonObj.getInt("result_num"));
			JSONObject jsonBiz = jsonObj.getJSONObject("bizs");
			if (jsonBiz != null) {
				JSONArray array = jsonBiz.getJSONArray("biz");
				if (array != null) {
					List<AiBiz> aiList = new ArrayList<AiBiz>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						AiBiz biz = new AiBiz();
						biz.setId(item.getString("id"));
						biz.setName(item.getString("name"));
						biz.setAddr(item.getString("addr"));
						biz.setTel(item.getString("tel"));
						biz.setCate(item.getString("cate"));
						biz.setRate(item.getString("rate"));
						biz.setCost(item.getString("cost"));
						biz.setDesc(item.getString("desc"));
						biz.setDist(item.getString("dist"));
						biz.setLng(item.getString("lng"));
						biz.setLat(item.getString("lat"));
						biz.setImgUrl(item.getString("img_url"));
						aiList.add(biz);
					}
					aiSearchModel.setAiList(aiList);
				}
			}
		}
		return aiSearchModel;
	}
	
	/**
	 * 搜索异步任务
	 */
	private class SearchMapAsyncTask extends
			AsyncTask<Void, Void, JSONObject> {
		private AibangLogic mAibang;
		private int mfrom = 1;
		private int mto = 20;

		public SearchMapAsyncTask(Context context, int from, int to) {
			mAibang = new AibangLogic(context);
			mfrom = from;
			mto = to;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Null means the request or JSON decoding failed in doInBackground, and nothing is
			// drawn; an empty or missing list also adds no overlay.
			if (result != null) {
				try {
					AiSearchModel model = parse(result);
					if (model != null && model.getAiList() != null
							&& model.getAiList().size() > 0) {
						List<AiBiz> mAiList = model.getAiList();
						overitem = new OverItemT(marker, SearchResultMapActivity.this, mAiList);
						mMapView.getOverlays().add(overitem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObj = null;
			try {
				// Any failure here, in the request or in JSON decoding, is logged and turns into a
				// null result for onPostExecute.
				String res = mAibang.search(city, area, null, null, condition,
						type, 5, 1000, mfrom, mto);
				jsonObj = new JSONObject(res);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObj;
		}
	}
}
