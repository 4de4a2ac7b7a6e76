/*
 * Converts between Favorites objects and the favorites table behind FavoritesInfo. It inserts
 * favorites, checks whether one is already stored, and reads rows back as Favorites objects or as
 * favorite-time strings. Each read method closes the cursor it gets before returning. A null
 * cursor gives an empty list or false rather than an exception. mHelper is stored, but the methods
 * only use the FavoritesInfo built from it.
 */
package com.selmezo.eat.logic;

import android.database.Cursor;

import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.db.FavoritesInfo;
import com.selmezo.eat.model.Favorites;

import java.util.ArrayList;
import java.util.List;

public class FavoritesLogic {

	private BasicSQLiteOpenHelper mHelper;
	private FavoritesInfo favoritesInfo;
	
	public FavoritesLogic(BasicSQLiteOpenHelper helper){
		mHelper = helper;
		favoritesInfo = new FavoritesInfo(helper);
	}
	
	/**
	 * Returns the helper's insert result, or -1 for a null argument without touching the database.
	 */
	public long add(Favorites favorites){
		if(favorites!=null){
			return favoritesInfo.add(favorites);
		}
		return -1;
	}
	
	/**
	 * True when at least one stored row matches the favorite's id; only getId is read, so the
	 * other fields of the argument don't affect the answer.
	 */
	public boolean isExit(Favorites favorites){
		if(favorites!=null){
			Cursor cursor = favoritesInfo.getFavoriteById(favorites.getId());
			if(cursor!=null && cursor.getCount()>0){
				cursor.close();
				return true;
			}else if(cursor!=null){
				cursor.close();
			}
		}
		return false;
	}
	
	public List<Favorites> getAllVisitInfo(){
		Cursor cursor = favoritesInfo.getAllFavoriteInfo();
		List<Favorites> list = new ArrayList<Favorites>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				Favorites favorites = new Favorites();
				// Each row becomes one Favorites, with every field read as a string whatever its
				// stored type, so rate, cost, distance and coordinates remain text for the caller
				// to parse.
				favorites.setId(cursor.getString(cursor.getColumnIndex("shop_id")));
				favorites.setName(cursor.getString(cursor.getColumnIndex("shop_name")));
				favorites.setAddr(cursor.getString(cursor.getColumnIndex("address")));
				favorites.setFavTime(cursor.getString(cursor.getColumnIndex("fav_time")));
				favorites.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
				favorites.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				favorites.setCate(cursor.getString(cursor.getColumnIndex("cate")));
				favorites.setRate(cursor.getString(cursor.getColumnIndex("rate")));
				favorites.setCost(cursor.getString(cursor.getColumnIndex("cost")));
				favorites.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				favorites.setDist(cursor.getString(cursor.getColumnIndex("dist")));
				favorites.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				favorites.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				favorites.setCity(cursor.getString(cursor.getColumnIndex("city")));
				list.add(favorites);
			}
			cursor.close();
			return list;
		}
		return list;
	}
	
	/**
	 * Returns only the fav_time column, one entry per row in cursor order, keeping duplicate
	 * times.
	 */
	public List<String> getAllVistTimeInfo(){
		Cursor cursor = favoritesInfo.getAllVistTimeInfo();
		List<String> list = new ArrayList<String>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				list.add(cursor.getString(cursor.getColumnIndex("fav_time")));
			}
			cursor.close();
			return list;
		}
		return list;
	}
}
