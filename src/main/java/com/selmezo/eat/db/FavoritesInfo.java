/*
 * Reads and writes the favorites table through the shared helper. add inserts the shop columns
 * plus the favorite date and city. Each query returns an open Cursor, which the caller has to
 * close.
 */
package com.selmezo.eat.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmezo.eat.model.Favorites;

/**
 * 收藏表的读写
 */
public class FavoritesInfo {

	private BasicSQLiteOpenHelper mHelper;

	public FavoritesInfo(BasicSQLiteOpenHelper helper) {
		mHelper = helper;
	}

	/**
	 * 添加收藏，返回行号
	 */
	public long add(Favorites favorites) {
		ContentValues values = BasicSQLiteOpenHelper.shopValues(favorites);
		values.put("fav_time", favorites.getFavTime());
		values.put("city", favorites.getCity());
		// SQLiteDatabase.insert returns -1 on failure instead of throwing.
		return mHelper.getWritableDatabase().insert(BasicSQLiteOpenHelper.TABLE_FAVORITES, null, values);
	}

	/**
	 * 某商户的收藏记录
	 */
	public Cursor getFavoriteById(String id) {
		return mHelper.getReadableDatabase().query(BasicSQLiteOpenHelper.TABLE_FAVORITES, null,
				"shop_id=?", new String[] { id }, null, null, null);
	}

	/**
	 * 所有收藏，最新的在前
	 */
	public Cursor getAllFavoriteInfo() {
		// fav_time is yyyyMMdd text, so text order matches date order. _id breaks ties, so within
		// one day the latest insert comes first.
		return mHelper.getReadableDatabase().query(BasicSQLiteOpenHelper.TABLE_FAVORITES, null,
				null, null, null, null, "fav_time DESC, _id DESC");
	}

	/**
	 * 每个收藏日期一行，最新的在前
	 */
	public Cursor getAllVistTimeInfo() {
		// distinct=true collapses favorites from the same day into one row; for example, three
		// favorites on one date give a single fav_time row.
		return mHelper.getReadableDatabase().query(true, BasicSQLiteOpenHelper.TABLE_FAVORITES,
				new String[] { "fav_time" }, null, null, null, null, "fav_time DESC", null);
	}
}
