/*
 * Fetches the full record of one business on a background thread and opens DetailActivity with it.
 * The constructor keeps the business and its id. onPreExecute shows a cancellable loading dialog.
 * doInBackground requests the shop info by that id and parses the "biz" object of the reply.
 * onPostExecute runs on the UI thread: it starts DetailActivity with the parsed record, or shows a
 * toast when the result is null. It then dismisses the dialog.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.logic.AibangLogic;
import com.selmezo.eat.model.AiBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDetailAsyncTask extends AsyncTask<Void, Void, AiBiz> {
	private Context mContext;
	private Dialog dialog;
	private AiBiz mAiBiz;
	private String bid;
	private AibangLogic mAibang;
	
	/**
	 * The context must be an Activity, because onPostExecute casts it to call
	 * overridePendingTransition. aiBiz must be non-null, since its id is read here.
	 */
	public SearchDetailAsyncTask(Context context,AiBiz aiBiz){
		mAiBiz = aiBiz;
		bid = aiBiz.getId();
		mContext = context;
		mAibang = new AibangLogic(mContext);
	} 
	@Override
	protected void onPreExecute() {
		View layout = View.inflate(mContext, R.layout.layout_alert_loaction, null);
		dialog = new Dialog(mContext, R.style.locationdialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(320,200);
		dialog.setContentView(layout, params);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		TextView textView = (TextView) layout.findViewById(R.id.dia_msg);
		textView.setText("正在为您搜索");
		dialog.show();
	}

	@Override
	protected void onPostExecute(AiBiz result) {
		if(result != null){
			Intent intent = new Intent(mContext,DetailActivity.class);
			// A non-empty image URL from the tapped list entry replaces the img_url parsed from
			// the detail reply.
			if(mAiBiz.getImgUrl() != null && !"".equals(mAiBiz.getImgUrl())){
				result.setImgUrl(mAiBiz.getImgUrl());
			}
			intent.putExtra("item", result);
			String city = EatApp.mCity == null ? "": EatApp.mCity;
			String area =  EatApp.mArea == null ? "" : EatApp.mArea;
			intent.putExtra("area", area);
			intent.putExtra("city", city);
			// A WeixinRedrectActivity caller adds the extra type "0". Further down, that caller is
			// finished whether or not a record was found.
			if(mContext instanceof WeixinRedrectActivity){
				intent.putExtra("type", "0");
			}
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		}else{
			Toast.makeText(mContext, "没有为您找到合适的美食。", Toast.LENGTH_SHORT).show();
		}
		if(dialog != null){
			dialog.dismiss();
		}
		if(mContext instanceof WeixinRedrectActivity){
			((WeixinRedrectActivity)mContext).finish();
		}
	}

	@Override
	protected AiBiz doInBackground(Void... params) {
		AiBiz result = null;
		// Any failure sets the result to null, so onPostExecute shows the "not found" toast.
		// Failures include a failed request, unparseable JSON, a missing "biz" object, or any
		// missing key, since getJSONObject and getString throw JSONException.
		try{
			result = parse(new JSONObject(mAibang.getShopInfo(bid)));
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	private AiBiz parse(JSONObject jsonObject) throws JSONException{
		AiBiz aiBiz = new AiBiz();
		if(jsonObject != null){
			JSONObject obj = jsonObject.getJSONObject("biz");
			if(obj!=null){
				aiBiz.setId(obj.getString("id"));
				aiBiz.setName(obj.getString("name"));
				aiBiz.setAddr(obj.getString("addr"));
				aiBiz.setTel(obj.getString("tel"));
				aiBiz.setCate(obj.getString("cate"));
				aiBiz.setRate(obj.getString("rate"));
				aiBiz.setCost(obj.getString("cost"));
				aiBiz.setDesc(obj.getString("desc"));
				aiBiz.setVisitTime(obj.getString("work_time"));
				aiBiz.setLng(obj.getString("lng"));
				aiBiz.setLat(obj.getString("lat"));
				aiBiz.setImgUrl(obj.getString("img_url"));
			}
		}
		return aiBiz;
	}
}
