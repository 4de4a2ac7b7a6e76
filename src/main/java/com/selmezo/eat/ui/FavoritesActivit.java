/*
 * Shows saved favorites grouped by the time they were saved: a list with one row per time value,
 * each row holding a date header and a grid of that time's favorites. FavoritesAsyncTask loads
 * both the full favorites list and the list of times in the background. The times feed
 * FavoritesAdapter, and each row's getView filters the full list by matching time and hands the
 * matches to an ImageAdapter for its FavGridView. Tapping a grid image checks connectivity, then
 * opens DetailActivity with the favorite copied into an AiBiz.
 */
package com.selmezo.eat.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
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
import com.selmezo.eat.logic.FavoritesLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.Favorites;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.util.ImageLoader;
import com.selmezo.eat.util.TimeUtil;
import com.selmezo.eat.view.FavGridView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivit  extends ListActivity  {
    private FavoritesAdapter adapter; 
    private Button back;
    private Button share;
    private TextView titleTextView;
    private TextView noItemTextView;
    private LinearLayout loadLinearLayout;
    private ListView listView;
    /**
     * Every favorite, set by the background task; each row filters this list to find its own
     * items.
     */
    private List<Favorites>  mFavorites;
    private List<String>  mFavTimes;
    private FavoritesAsyncTask mAsyncTask;
    private EatApp app;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.layout_favorite);
	    initView();
	    
	    app=(EatApp)getApplication();
	    // The helper must be set before the task is constructed, since FavoritesAsyncTask reads
	    // app.mHelper in a field initializer.
	    if(app.mHelper==null)
	    {
	    	app.mHelper=BasicSQLiteOpenHelper.getInstance(this);
	    }
	        
	    mAsyncTask =new FavoritesAsyncTask(this);
	    mAsyncTask.execute();
	    
    }
    
    private void initView()
    {
    	// The list comes from ListActivity, so the layout must contain a list view with the
    	// platform list id.
    	listView=getListView();
    	back=(Button)findViewById(R.id.title_bt_left);
 		back.setOnClickListener(clickListener);
 		share=(Button)findViewById(R.id.title_bt_right);
 		share.setVisibility(View.INVISIBLE);
 	 		
 		titleTextView=(TextView)findViewById(R.id.info);
 		titleTextView.setText(getString(R.string.favorites_title));
 		
 		noItemTextView=(TextView)findViewById(R.id.favorites_item_not_exit);
 		loadLinearLayout=(LinearLayout)findViewById(R.id.load_anm);
    }
    
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bt_left:
			    FavoritesActivit.this.finish();
			    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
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
	
    /**
     * One row per time string; getView pairs each time with the favorites held in the outer
     * mFavorites.
     */
    class FavoritesAdapter extends BaseAdapter {
        private List<String> mFavTimes;
        private ImageLoader imageLoader;
        private Context mContext;
        private LayoutInflater mInflater =getLayoutInflater();
        
        public FavoritesAdapter(Context context,List<String>  favorites){
        	mFavTimes    = favorites;
        	imageLoader  = new ImageLoader(context);
        	mContext     = context;
        }
       
        public int getCount() {
     	    return mFavTimes.size();
        }

        public Object getItem(int position) {
    	    return  mFavTimes.get(position);
        }

        public long getItemId(int position) {
    	    return position;
        }

        public View getView(int position, View convertView, ViewGroup parent){        	
        	View item=convertView;
    	    if (convertView == null) {
    	    	Holder holder=new Holder();
    	    	item = mInflater.inflate(R.layout.fav_info_item, null);   	    	
    	    	holder.day=(TextView)item.findViewById(R.id.day);
    	    	holder.week=(TextView)item.findViewById(R.id.week);
    	    	holder.month=(TextView)item.findViewById(R.id.month);
    	    	holder.favGridView=(FavGridView)item.findViewById(R.id.photoview);
    	    	// Every new row's grid shares the activity listener, so taps in any row pass
    	    	// through the connectivity check.
    	    	holder.favGridView.setOnItemClickListener(listener);
    	    	item.setTag(holder);
    	    }
    	  
    	    if(mFavTimes!=null)
    	    {
    	        String favoritetime=mFavTimes.get(position);
    	        // A null or empty time skips binding, and the row is returned as it was.
    	        if(favoritetime!=null&&!"".equals(favoritetime))
    	        {
    	        	Holder holder=(Holder)item.getTag();
    	        	
        	        // The time is read as fixed-width digits: four for the year, two for the month
        	        // and the rest for the day, so it needs at least six characters. For example,
        	        // "20130507" gives year "2013", month "05" and day "07", shown as "07日" and
        	        // "05月".
        	        String year=favoritetime.substring(0, 4);
        	        String month=favoritetime.substring(4, 6);
        	        String date=favoritetime.substring(6);
        	        
        	        holder.day.setText(date+"日");
        	        holder.month.setText(month+"月");
        	        holder.week.setText(TimeUtil.getWeekOfDate(year, month, date));
        	        
        	        // mFavorites is assigned in doInBackground before onPostExecute creates this
        	        // adapter; a null list from getAllVisitInfo leaves the grid unbound.
        	        if(mFavorites!=null)
        	        {
        	            // A linear scan of all favorites for every bound row, matching times by
        	            // exact string equality; with 50 favorites and 10 rows, binding every row
        	            // makes 500 comparisons.
        	            List<Favorites>  curFavorites=new ArrayList<Favorites>();
        	            for(Favorites favorites: mFavorites)
        	            {
        	            	if(favoritetime.equals(favorites.getFavTime()))
        	            	{
        	            		curFavorites.add(favorites);
        	            	}
         	            }
         	            
         	            // A new ImageAdapter, with its own ImageLoader, is made on each bind,
         	            // including for recycled rows.
         	            ImageAdapter  imageAdapter=new ImageAdapter(mContext,curFavorites);
         	            holder.favGridView.setAdapter(imageAdapter);
         	        }
    	        }
    	    }
    		return item;
        }
	}
    
    class Holder{
    	public TextView day;
    	public TextView week;
    	public TextView month;
    	public FavGridView favGridView;
  
    }
    
    private class FavoritesAsyncTask extends AsyncTask<Void, Void, List<String>>
	{
		/**
		 * Built at construction, so app.mHelper must already be set.
		 */
		private FavoritesLogic favoritesLogic=new FavoritesLogic(app.mHelper);
		private Context mContext;
		
		public FavoritesAsyncTask(Context context)
		{
			mContext=context;
		}
		
		@Override
		protected List<String> doInBackground(Void... params) 
		{
		    // mFavorites is written on the background thread before the times are read;
		    // onPostExecute runs only after this returns, so adapters built there can see it.
		    mFavorites=favoritesLogic.getAllVisitInfo();
		    return favoritesLogic.getAllVistTimeInfo();		
		}	
		
		@Override
		protected void onPostExecute(List<String>  result) {
			super.onPostExecute(result);
			// A null or empty time list shows the no-favorites text; the loading layout is hidden
			// either way.
			if(result!=null&&result.size()!=0)
			{
			    mFavTimes=result;
				adapter=new FavoritesAdapter(mContext,mFavTimes);
				listView.setAdapter(adapter);
			}
			else
			{
				noItemTextView.setVisibility(View.VISIBLE);
			}
			loadLinearLayout.setVisibility(View.GONE);
		}	
	
		@Override
		protected void onPreExecute(){
			super.onPreExecute();			
		}
	}
    
    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener()	
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view ,
				int position, long id)
		{
		    // When offline, a long toast appears and nothing opens.
		    if (!ConnectivityManage.checkNet(FavoritesActivit.this)) {
				Toast.makeText(getApplicationContext(), R.string.net_fail, Toast.LENGTH_LONG).show();	
			}
			else
			{	
				ImageView img=(ImageView)view.findViewById(R.id.waterfall_image);
				if(img!=null)
				{
					// The record comes from the image tag set in ImageAdapter.getView.
					Favorites favorite = (Favorites)img.getTag();
					if(favorite!=null)
					{
						Intent intent = new Intent();
						intent.setClass(FavoritesActivit.this, DetailActivity.class);
						AiBiz aiBiz=new AiBiz();
						aiBiz.setId(favorite.getId());
						aiBiz.setName(favorite.getName());
						aiBiz.setAddr(favorite.getAddr());
						aiBiz.setImgUrl(favorite.getImgUrl());
						aiBiz.setTel(favorite.getTel());
						aiBiz.setCate(favorite.getCate());
						aiBiz.setRate(favorite.getRate());
						aiBiz.setCost(favorite.getCost());
						aiBiz.setDesc(favorite.getDesc());
						aiBiz.setDist(favorite.getDist());
						aiBiz.setLng(favorite.getLng());
						aiBiz.setLat(favorite.getLat());
					    // DetailActivity receives the favorite as an AiBiz under "item", plus the
					    // app's current area and city.
					    intent.putExtra("item", aiBiz);
						intent.putExtra("area", EatApp.mArea);
						intent.putExtra("city", EatApp.mCity);
					    startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			}
		}
	};
	
	/**
	 * Adapter for one row's grid, over only the favorites saved at that row's time.
	 */
	class ImageAdapter extends BaseAdapter {
        List<Favorites> mFavorites;
        ImageLoader imageLoader;
        LayoutInflater mInflater =getLayoutInflater();
        
        public ImageAdapter(Context context,List<Favorites>  favorites){
        	mFavorites=favorites;
        	imageLoader= new ImageLoader(context);
        }
       
        public int getCount() {
     	    return mFavorites.size();
        }

        public Object getItem(int position) {
    	    return  mFavorites.get(position);
        }

        public long getItemId(int position) {
    	    return position;
        }

        public View getView(int position, View convertView, ViewGroup parent){
        	Favorites favorite=mFavorites.get(position);
        	View item=convertView;
    	    if (convertView == null) {
    	    	ImageHolder holder=new ImageHolder();
    	    	item = mInflater.inflate(R.layout.layout_fav_item, null);
    	    	
    	    	holder.image=(ImageView)item.findViewById(R.id.waterfall_image);
    	    	holder.text=(TextView)item.findViewById(R.id.share_name);
    	    	
    	    	item.setTag(holder);
    	    }
    	    
    		// The image tag is set again on each bind so a recycled cell opens the favorite it now
    		// shows.
    		ImageHolder holder=(ImageHolder)item.getTag();
    		imageLoader.displayImage(favorite.getImgUrl(), holder.image);
    		holder.image.setTag(favorite);
    		holder.text.setText(favorite.getName());
    		
    		return item;
        }
	}
    
    class ImageHolder{
    	ImageView image;
    	TextView text;
    }
}
