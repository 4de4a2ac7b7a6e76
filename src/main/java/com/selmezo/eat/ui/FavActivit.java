/*
 * Shows the saved favorites as a grid of images with names, loading them from the database on a
 * background task. onCreate binds the views, makes sure the application holds a database helper,
 * then starts FavoritesAsyncTask. The task's result either becomes a FavoritesAdapter for the grid
 * or reveals the empty-state text. Each grid cell keeps its Favorites object as the image's tag,
 * and the item click listener reads that tag back to build an AiBiz and open DetailActivity.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.logic.FavoritesLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.Favorites;
import com.selmezo.eat.util.ImageLoader;

import java.util.List;

@Deprecated
public class FavActivit  extends Activity  {
    private FavoritesAdapter adapter; 
    private GridView gridView=null;
    private Button back;
    private Button share;
    private TextView titleTextView;
    private TextView noItemTextView;
    private LinearLayout loadLinearLayout;
    
    private List<Favorites>  mFavorites;
     
    /**
     * Created and executed once per onCreate; its field initializer reads app.mHelper.
     */
    FavoritesAsyncTask mAsyncTask;
    EatApp app;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.layout_fav);
	    // Views are bound first because the task's onPostExecute writes to the grid, the empty
	    // text and the loading layout.
	    initView();
	    app=(EatApp)getApplication();
	    // The helper has to exist before the task is constructed below, because FavoritesAsyncTask
	    // builds its FavoritesLogic from app.mHelper in a field initializer.
	    if(app.mHelper==null)
	    {
	    	app.mHelper=BasicSQLiteOpenHelper.getInstance(this);
	    }
	        
	    mAsyncTask =new FavoritesAsyncTask(this);
	    mAsyncTask.execute();
	    
    }
    
    private void initView()
    {
    	gridView=(GridView)findViewById(R.id.grid_view);
    	back=(Button)findViewById(R.id.title_bt_left);
 		back.setOnClickListener(clickListener);
 		share=(Button)findViewById(R.id.title_bt_right);
 		share.setVisibility(View.INVISIBLE);
 		gridView.setOnItemClickListener(listener); 
 		
 		titleTextView=(TextView)findViewById(R.id.info);
 		titleTextView.setText(getString(R.string.favorites_title));
 		noItemTextView=(TextView)findViewById(R.id.favorites_item_not_exit);
 		loadLinearLayout=(LinearLayout)findViewById(R.id.load_anm);
    }
    
	/**
	 * Only the left title button uses this listener; it closes the screen with a right-slide
	 * transition.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bt_left:
			    FavActivit.this.finish();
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
 		// Paired with the StatService.onPause call in onPause.
 		StatService.onResume(this);
 	}
 	
 	@Override
 	protected void onPause() {
 		super.onPause();
 		StatService.onPause(this);
 	}
 	
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener()	
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view ,
				int position, long id)
		{
			// The record comes from the image tag set in FavoritesAdapter.getView; a cell whose
			// image has no tag opens nothing.
			ImageView img=(ImageView)view.findViewById(R.id.waterfall_image);
			if(img!=null)
			{
				Favorites favorite = (Favorites)img.getTag();
				if(favorite!=null)
				{
					Intent intent = new Intent();
					intent.setClass(FavActivit.this, DetailActivity.class);
					// Every shown field is copied into an AiBiz because DetailActivity receives
					// the item as an AiBiz extra under "item", together with the app's current
					// area and city.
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
				    intent.putExtra("item", aiBiz);
					intent.putExtra("area", EatApp.mArea);
					intent.putExtra("city", EatApp.mCity);
				    startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
	};
	
    /**
     * Adapter over the list handed in by the task; an item's position doubles as its id.
     */
    class FavoritesAdapter extends BaseAdapter {
        List<Favorites> mFavorites;
        ImageLoader imageLoader;
        LayoutInflater mInflater =getLayoutInflater();
        
        public FavoritesAdapter(Context context,List<Favorites>  favorites){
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
    	    // A cell is inflated only when no recycled view is offered; its Holder is kept as the
    	    // view tag so recycled cells skip the findViewById lookups.
    	    if (convertView == null) {
    	    	Holder holder=new Holder();
    	    	item = mInflater.inflate(R.layout.layout_fav_item, null);
    	    	
    	    	holder.image=(ImageView)item.findViewById(R.id.waterfall_image);
    	    	holder.text=(TextView)item.findViewById(R.id.share_name);
    	    	
    	    	item.setTag(holder);
    	    }
    	    
    		Holder holder=(Holder)item.getTag();
    		// The image tag is set again on every bind, so a recycled cell points at the favorite
    		// it now shows, which the click listener relies on.
    		imageLoader.displayImage(favorite.getImgUrl(), holder.image);
    		holder.image.setTag(favorite);
    		holder.text.setText(favorite.getName());
    		return item;
        }
	}
    
    class Holder{
    	ImageView image;
    	TextView text;
    }
    
    private class FavoritesAsyncTask extends AsyncTask<Void, Void, List<Favorites>>
	{
		
		/**
		 * Built when the task is constructed, so app.mHelper must already be set at that point.
		 */
		private FavoritesLogic favoritesLogic=new FavoritesLogic(app.mHelper);
		private Context mContext;
		
		public FavoritesAsyncTask(Context context)
		{
			mContext=context;
		}
		
		@Override
		protected List<Favorites> doInBackground(Void... params) 
		{
		    // The database read runs here, off the main thread.
		    return favoritesLogic.getAllVisitInfo();		
		}	
		
		@Override
		protected void onPostExecute(List<Favorites>  result) {
			super.onPostExecute(result);
			// A null or empty result shows the no-favorites text instead of setting an adapter;
			// the loading layout is hidden in both cases.
			if(result!=null&&result.size()!=0)
			{
			    mFavorites=result;
				adapter=new FavoritesAdapter(mContext,mFavorites);
				gridView.setAdapter(adapter);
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
}
