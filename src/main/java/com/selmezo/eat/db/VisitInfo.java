/*
 * Stores and reads visit history in visit_info. Each add writes a new row stamped with the current
 * time. The queries return Cursors that the caller closes.
 */
package com.selmezo.eat.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmezo.eat.model.AiBiz;

/**
 * 访问记录表的读写
 */
public class VisitInfo {

	private BasicSQLiteOpenHelper mHelper;

	public VisitInfo(BasicSQLiteOpenHelper helper) {
		mHelper = helper;
	}

	/**
	 * 记录一次访问，visit_time 为当前时间的毫秒数（aiBiz 自带的 visitTime 可能是营业时间，不用）
	 */
	public long add(AiBiz aiBiz) {
		ContentValues values = BasicSQLiteOpenHelper.shopValues(aiBiz);
		// Epoch milliseconds are stored as text, which is why the ordering query below casts them.
		values.put("visit_time", String.valueOf(System.currentTimeMillis()));
		return mHelper.getWritableDatabase().insert(BasicSQLiteOpenHelper.TABLE_VISIT, null, values);
	}

	/**
	 * 某商户的访问记录
	 */
	public Cursor getVisitInfo(String id) {
		return mHelper.getReadableDatabase().query(BasicSQLiteOpenHelper.TABLE_VISIT, null,
				"shop_id=?", new String[] { id }, null, null, null);
	}

	/**
	 * 所有访问记录，最新的在前
	 */
	public Cursor getAllVisitInfo() {
		// Without the cast, text ordering would put '999' above '1000' in descending order. With
		// the cast, the order is numeric.
		return mHelper.getReadableDatabase().query(BasicSQLiteOpenHelper.TABLE_VISIT, null,
				null, null, null, null, "CAST(visit_time AS INTEGER) DESC, _id DESC");
	}
}
