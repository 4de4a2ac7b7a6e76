/*
 * Records shop visits through the VisitInfo table helper and reads them back, either as AiBiz
 * objects or as a check for a visit on the current day. isExit compares calendar days produced by
 * DateFormatUtil rather than raw timestamps, so any earlier visit on the same day counts. Each
 * read closes its cursor, and a null cursor gives false or an empty list.
 */
package com.selmezo.eat.logic;

import android.database.Cursor;

import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.db.VisitInfo;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class VisitInfoLogic {

	private VisitInfo visitInfo;
	
	public VisitInfoLogic(BasicSQLiteOpenHelper helper){
		visitInfo = new VisitInfo(helper);
	}
	
	/**
	 * Returns the helper's insert result, or -1 for a null shop.
	 */
	public long add(AiBiz aiBiz){
		if(aiBiz!=null){
			return visitInfo.add(aiBiz);
		}
		return -1;
	}
	
	/**
	 * Whether the shop has a visit record from today.
	 */
	public boolean isExit(AiBiz aiBiz){
		if(aiBiz!=null){
			Cursor cursor = visitInfo.getVisitInfo(aiBiz.getId());
			if(cursor!=null && cursor.getCount()>0){
				while (cursor.moveToNext()) {
					String time = cursor.getString(cursor.getColumnIndex("visit_time"));
					// Rows with a null or empty visit_time are skipped. Any other value must be
					// decimal epoch milliseconds, since Long.parseLong throws
					// NumberFormatException on other text.
					if(time!=null && !"".equals(time)){
						// Both times go through the same day formatter, so a visit stored at 08:00
						// matches a check made at 23:59 on the same day, while a visit at 23:59
						// the day before does not.
						if((DateFormatUtil.getStrDayByLong(System.currentTimeMillis())).equals(DateFormatUtil.getStrDayByLong(Long.parseLong(time)))){
							cursor.close();
							return true;
						}
					}
				}
				cursor.close();
			}else if(cursor!=null){
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Builds one AiBiz per row with every field kept as stored text; unlike the favorites reader,
	 * no city column is read.
	 */
	public List<AiBiz> getAllVisitInfo(){
		Cursor cursor = visitInfo.getAllVisitInfo();
		List<AiBiz> list = new ArrayList<AiBiz>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				AiBiz aiBiz = new AiBiz();
				aiBiz.setId(cursor.getString(cursor.getColumnIndex("shop_id")));
				aiBiz.setName(cursor.getString(cursor.getColumnIndex("shop_name")));
				aiBiz.setAddr(cursor.getString(cursor.getColumnIndex("address")));
				aiBiz.setVisitTime(cursor.getString(cursor.getColumnIndex("visit_time")));
				aiBiz.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
				aiBiz.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				aiBiz.setCate(cursor.getString(cursor.getColumnIndex("cate")));
				aiBiz.setRate(cursor.getString(cursor.getColumnIndex("rate")));
				aiBiz.setCost(cursor.getString(cursor.getColumnIndex("cost")));
				aiBiz.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				aiBiz.setDist(cursor.getString(cursor.getColumnIndex("dist")));
				aiBiz.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				aiBiz.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				list.add(aiBiz);
			}
			cursor.close();
			return list;
		}
		return list;
	}
}
