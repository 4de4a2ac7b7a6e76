/*
 * Loads the saved favorites off the UI thread and lays them out as a three-column waterfall of
 * image views inside a LazyScrollView. onCreate starts the task and sizes the per-column arrays.
 * Its onPostExecute runs later on the UI thread, so those arrays are ready by then. With results,
 * InitLayout builds one vertical LinearLayout per column and queues the first page. Each
 * MyFlowView shares one handler, and message 1 places a view in the currently shortest column and
 * records that column's running height per row. Scrolling to the bottom appends the next page, and
 * scroll callbacks reload or recycle rows by comparing recorded heights with a buffer around the
 * viewport.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.logic.FavoritesLogic;
import com.selmezo.eat.model.Favorites;
import com.selmezo.eat.view.FlowTag;
import com.selmezo.eat.view.LazyScrollView;
import com.selmezo.eat.view.MyFlowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class FavoritesActivit1 extends Activity{

	private Handler handler;		                //跟MyFlowView通讯的handler
	private Context context;
	private Display display;		                //获取屏幕的宽度
	private int item_width;			                //单个栏位的宽度
	private LinearLayout loadLinearLayout;	
	EatApp app;
	private Button back;
	private Button share;
	private TextView titleTextView;
	private TextView noItemTextView;
	private int range;
	private ArrayList<LinearLayout> waterfall_items;	  //我们用来显示MyFlowView的容器数组
	private int[] column_height;		                   //当前每个数组的列高
	private int column_count = 3;		                   //显示的列数
	private int page_count = 30;		                   //每次加载的图片数
	private int current_page = 0;		                   //当前的页数
	private int[] topIndex;			                   //标示每列可视状态的顶部下标的数组
	private int[] bottomIndex;		                   //标示每列可视状态的底部下标的数组
	private int[] lineIndex;		                   //标示该列有多少张图片的数组

	private int loaded_count = 0;		                   //已经加载过的图片数量

	private HashMap<Integer,Integer> [] pin_mark=null;	
	private HashMap<Integer,String> pins=null;
	private HashMap<Integer,MyFlowView> iviews=null;
	
	private List<Favorites> mFavorites;
	
	int scroll_height;

	private LinearLayout waterfall_container;	     //显示MyFlowView的容器
	private LazyScrollView waterfall_scroll;	     //滚动的容器

	FavoritesAsyncTask mAsyncTask;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favorites);
		initView();
		app = (EatApp)getApplication();
		if (app.mHelper == null) {
			app.mHelper = BasicSQLiteOpenHelper.getInstance(this);
		}
		mAsyncTask = new FavoritesAsyncTask(this);
		mAsyncTask.execute();
		//获取屏幕宽度，设置每列的宽度
		display = getWindowManager().getDefaultDisplay();
		// Each column gets an equal share of the screen width; for example, 720 px over 3 columns
		// gives 240 px per column.
		item_width = display.getWidth() / column_count;

		column_height = new int[column_count];
		context = FavoritesActivit1.this;
		iviews = new HashMap<Integer,MyFlowView>();
		pins=new HashMap<Integer,String>();
		// For each column, pin_mark maps a row's index to the column height right after that row
		// was added, which is the row's bottom edge.
		pin_mark = new HashMap[column_count];
		lineIndex = new int[column_count];
		bottomIndex = new int[column_count];
		topIndex = new int[column_count];
		for (int i = 0; i < column_count; i++) {
			// Both start at -1 so that the first view added to a column raises lineIndex to 0, its
			// child index, and bottomIndex follows it; topIndex starts at 0.
			lineIndex[i] = -1;
			bottomIndex[i] = -1;
			pin_mark[i] = new HashMap<Integer, Integer>();
		}
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		loadLinearLayout = (LinearLayout) findViewById(R.id.load_anm);
		back = (Button)findViewById(R.id.title_bt_left);
		back.setOnClickListener(clickListener);
		noItemTextView = (TextView)findViewById(R.id.favorites_item_not_exit);
		share = (Button)findViewById(R.id.title_bt_right);
		share.setVisibility(View.INVISIBLE);
	    titleTextView = (TextView)findViewById(R.id.info);
	    titleTextView.setText(getString(R.string.favorites_title));
	}
	/**
	 * 初始化布局
	 */
	private void InitLayout() {
		//获取LazyScrollView句柄，以及滚动范围
		waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		range = waterfall_scroll.computeVerticalScrollRange();
		//获取LazyScrollView包含的view
		waterfall_scroll.getView();
		waterfall_scroll.setOnScrollListener(scrollListener);
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				int now_h = 0, add_h = 0;
				switch (msg.what) {
				case 1:
					MyFlowView item = (MyFlowView) msg.obj;
					now_h = msg.arg1;
					add_h = msg.arg2;
					String f = item.getFlowTag().getFileName();

					// Heights come from arg2 of the message, and placement uses the shortest
					// column at the moment the message arrives, not the order in which items were
					// created.
					int column_index = GetMinValue(column_height);

					item.setColumnIndex(column_index);
					column_height[column_index] += add_h;
					pins.put(item.getId(), f);
					iviews.put(item.getId(), item);
					waterfall_items.get(column_index).addView(item);

					lineIndex[column_index]++;

					// Example: column 1 is at 200 px and the new view adds 150 px; lineIndex
					// becomes 0 and pin_mark[1] stores 0 -> 350.
					pin_mark[column_index].put(lineIndex[column_index],column_height[column_index]);

					// Every newly placed view counts as loaded, so the bottom of the loaded window
					// moves to the last child.
					bottomIndex[column_index]=lineIndex[column_index];
					break;
				}
			}
		};

		//初始化装内容的数组
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {

			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);

			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);

			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);

		}
		// Builds the first page only after the columns exist, because the handler adds views into
		// waterfall_items.
		AddItemToContainer(current_page, page_count);
	}

	/**
	 * 添加显示图片到主页面
	 * 
	 * @param page
	 *            所在页
	 * @param count
	 *            加载数量
	 */
	private void AddItemToContainer(int page, int count) {
		if (mFavorites != null) {
			// Page p covers indices p*count up to (p+1)*count-1, clipped to the list size. With
			// count 30, page 1 is 30..59, and a page past the end adds nothing.
			for (int i = page * count; i < mFavorites.size() && i < (page + 1) * count; i++) {
				// Counts from every page so far; loaded_count 0 gives row 0, 1 to 3 give row 1,
				// and 4 gives row 2.
				int rowIndex = (int) Math.ceil((double)loaded_count / column_count);
				AddImage(mFavorites.get(i), rowIndex, loaded_count++);
			}
		}
		
		// Hides the loading indicator even when no item was added.
		loadLinearLayout.setVisibility(View.GONE);
	}

	private void AddImage(Favorites favorite, int rowIndex, int id) {
		if( favorite != null){
			MyFlowView item = new MyFlowView(context);
			item.setTag(favorite);
			item.setFavorites(favorite);
			item.setRowIndex(rowIndex);
			item.setId(id);
			item.setViewHandler(handler);
			FlowTag param = new FlowTag();
			param.setFlowId(id);
			param.setFileName(favorite.getImgUrl());
			param.setItemWidth(item_width);
			item.setFlowTag(param);
			// Nothing here adds the view to a column; only the handler's message 1 case does,
			// using the handler set just above.
			item.LoadImage();
		}

	}
	

	/**
	 * 获取当前列表最小列下标
	 * @param arr 包含高度值的数组
	 * @return 高度最小的列下标
	 */
	private int GetMinValue(int[] arr) {
		// Strict less-than keeps the first of equal minima, so heights {300, 200, 200} give index
		// 1.
		int index = 0;
		int length = arr.length;
		for (int i = 0; i < length; i++) {
			if (arr[i] < arr[index])
				index = i;

		}
		return index;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_bt_left:
				finish();
				FavoritesActivit1.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}
		}
	};
	LazyScrollView.OnScrollListener scrollListener = new LazyScrollView.OnScrollListener() {

		@Override
		public void onTop() {
			Log.d("LazyScroll","Scroll to top");
		}

		@Override
		public void onScroll() {
		}

		@Override
		public void onBottom() {
			// Advances current_page before loading, so each bottom event asks for the following
			// page.
			AddItemToContainer(++current_page, page_count);
		}

		/**
		 * 监听滚动Y值变化，回收或重新加载超出缓冲范围的图片
		 */
		@Override
		public void onAutoScroll(int l, int t, int oldl, int oldt) {

			scroll_height = waterfall_scroll.getMeasuredHeight();
			Log.d("MainActivity", "scroll_height:" + scroll_height);
			// Downward scrolling manages rows only after t passes twice the viewport height; with
			// an 800 px viewport that is 1600 px.
			if( t > oldt ){//向下滚动
				if ( t > scroll_height * 2){
					for (int i = 0; i < column_count; i++) {
						LinearLayout columnLayout = waterfall_items.get(i);
						// Reloads the next row below the loaded window, capped at the column's
						// last child, if its bottom edge lies within t plus three viewports. For
						// t=2000 and h=800 the limit is 4400.
						if(pin_mark[i].get(Math.min(
								bottomIndex[i] + 1, 
								lineIndex[i]))<=t+scroll_height*3){
							MyFlowView mFlowView = (MyFlowView) waterfall_items.get(i).getChildAt(Math.min(bottomIndex[i] + 1,lineIndex[i]));
							mFlowView.Reload();
							bottomIndex[i] = Math.min(bottomIndex[i] + 1,lineIndex[i]);
						}
						Log.d("MainActivity", "headIndex:"+topIndex[i]+"  footIndex:"+ bottomIndex[i] +"  headHeight:"+pin_mark[i].get(topIndex[ i ])+"");
						// Recycles the top loaded row once its bottom edge is more than two
						// viewports above t; with t=2000 and h=800 that is below 400. At most one
						// row per column moves per callback.
						if(pin_mark[ i ].get(topIndex[i])<t-scroll_height*2){
							int index = topIndex[i];
							topIndex[i]++;
							((MyFlowView) columnLayout.getChildAt(index)).recycle();
							Log.d("MainActivity", "recycle,k:"+i+" headindex:"+ topIndex[i]);
						}
					}
				}
			} else {//向上滚动
				// Upward scrolling shrinks the window from the bottom and grows it at the top,
				// using the same three-viewport and two-viewport margins.
				for(int i=0;i<column_count;i++){
					LinearLayout columnLayout = waterfall_items.get(i);
					if (pin_mark[ i ].get(bottomIndex[i])>t+scroll_height*3) {
						((MyFlowView) columnLayout.getChildAt(bottomIndex[i])).recycle();
					    bottomIndex[ i ]--;
					}
					// The row above the window is clamped to index 0, so at the top the first row
					// is reloaded again rather than read at -1.
					if (pin_mark[ i ].get(Math.max(topIndex[i]-1, 0))>=t-scroll_height*2){
						((MyFlowView) columnLayout.getChildAt(Math.max(topIndex[i]-1, 0))).Reload();
						topIndex[i]=Math.max(topIndex[i]-1, 0);
					}
				}
			}
		}
	};
	private class FavoritesAsyncTask extends AsyncTask<Void, Void, List<Favorites>> {
		/**
		 * The field initializer reads app.mHelper while the task is being constructed, so the task
		 * must be created after onCreate sets the helper.
		 */
		private FavoritesLogic favoritesLogic = new FavoritesLogic(app.mHelper);
		private Context mContext;

		public FavoritesAsyncTask(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected List<Favorites> doInBackground(Void... params) {
			return favoritesLogic.getAllVisitInfo();
		}
		@Override
		protected void onPostExecute(List<Favorites> result) {
			super.onPostExecute(result);
			// A null or empty result shows the empty-state text; only a non-empty list builds the
			// waterfall.
			if (result != null && result.size() != 0) {
				mFavorites = result;
				InitLayout();
			} else {
				noItemTextView.setVisibility(View.VISIBLE);
				loadLinearLayout.setVisibility(View.GONE);
			}
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}
	}

}
