/*
 * Creates the SQLite file and opens it. It holds two tables, favorites and visit history, which
 * share one set of shop columns and each add their own time column. Callers get the helper through
 * getInstance and build a row with shopValues. They then add the columns specific to their table
 * and insert. Any version change drops both tables and recreates them empty.
 */
package com.selmezo.eat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmezo.eat.model.AiBiz;

/**
 * 数据库帮助类：收藏表和访问记录表
 */
public class BasicSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "eat.db";
	/**
	 * Raising this makes onUpgrade run on existing installs, and onUpgrade discards both tables.
	 */
	private static final int DB_VERSION = 1;
	public static final String TABLE_FAVORITES = "favorites";
	public static final String TABLE_VISIT = "visit_info";

	// Shop columns shared by both tables; desc is quoted because it is an SQL word.
	private static final String SHOP_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_id TEXT, shop_name TEXT, address TEXT, img_url TEXT, tel TEXT, cate TEXT, rate TEXT, cost TEXT, \"desc\" TEXT, dist TEXT, lng TEXT, lat TEXT";

	/**
	 * Rebuilt only when the context passed in resolves to a different application context than the
	 * one stored.
	 */
	private static BasicSQLiteOpenHelper mInstance;
	private Context mContext;

	private BasicSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * One helper per application.
	 */
	public static synchronized BasicSQLiteOpenHelper getInstance(Context context) {
		// Keeping the application context stops the shared helper from holding a destroyed
		// Activity alive.
		Context app = context.getApplicationContext();
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new BasicSQLiteOpenHelper(app);
		}
		return mInstance;
	}

	/**
	 * The shop columns of either table, filled from a shop.
	 */
	static ContentValues shopValues(AiBiz aiBiz) {
		ContentValues values = new ContentValues();
		values.put("shop_id", aiBiz.getId());
		values.put("shop_name", aiBiz.getName());
		values.put("address", aiBiz.getAddr());
		values.put("img_url", aiBiz.getImgUrl());
		values.put("tel", aiBiz.getTel());
		values.put("cate", aiBiz.getCate());
		values.put("rate", aiBiz.getRate());
		values.put("cost", aiBiz.getCost());
		values.put("desc", aiBiz.getDesc());
		values.put("dist", aiBiz.getDist());
		values.put("lng", aiBiz.getLng());
		values.put("lat", aiBiz.getLat());
		return values;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// favorites adds fav_time and city, and visit_info adds visit_time. Every shop field is
		// TEXT, so any numeric ordering needs a cast, as VisitInfo does for visit_time.
		db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (" + SHOP_COLUMNS + ", fav_time TEXT, city TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_VISIT + " (" + SHOP_COLUMNS + ", visit_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: any version change erases every saved favorite and visit before
		// the tables are rebuilt.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISIT);
		onCreate(db);
	}
}
