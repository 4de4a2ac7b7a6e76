/*
 * Shop detail screen built from the AiBiz in the "item" extra, together with a city and an entry
 * type. On creation it makes sure the shared database helper exists, fills the views and records a
 * visit unless VisitInfoLogic reports one. The share button opens a dialog. Sina authorizes first
 * when no valid token is held, and Tencent reuses saved tokens or authorizes and saves new ones.
 * Both then run PicAsyncTask, which caches the shop picture and opens the matching share screen.
 * Favoriting copies the shop into a Favorites dated today.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.db.BasicSQLiteOpenHelper;
import com.selmezo.eat.logic.FavoritesLogic;
import com.selmezo.eat.logic.VisitInfoLogic;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.model.Favorites;
import com.selmezo.eat.tencent.SaveTencentParam;
import com.selmezo.eat.util.DateFormatUtil;
import com.selmezo.eat.util.FileUtils;
import com.selmezo.eat.util.ImageLoader;
import com.selmezo.eat.util.ImageUtil;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * 店铺详情：显示店铺，记录当天的访问，收藏，分享到微博
 */
public class DetailActivity extends Activity {

	/** 新浪微博登录令牌，分享页面用它发微博 */
	public static Oauth2AccessToken accessToken;

	/**
	 * Shop shown on this screen. It is also the content handed to both share screens.
	 */
	private AiBiz mItem;
	/**
	 * Stored as the city of any new favorite.
	 */
	private String mCity;
	/**
	 * Entry type; the value "0" makes going back open EntryActivity before finishing.
	 */
	private String mType;
	private EatApp app;
	private Dialog mShareDialog;
	/**
	 * Tencent credentials, rebuilt on each Tencent share tap and passed to the share screen.
	 */
	private OAuthV1 mOAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_map);
		Intent in = getIntent();
		mItem = (AiBiz) in.getSerializableExtra("item");
		mCity = in.getStringExtra("city");
		mType = in.getStringExtra("type");
		app = (EatApp) getApplication();
		// Creates the helper here if no earlier screen did, because both logic classes below
		// depend on it.
		if (app.mHelper == null) {
			app.mHelper = BasicSQLiteOpenHelper.getInstance(this);
		}
		initView();
		// 每个店铺每天只记一次访问
		VisitInfoLogic visitInfoLogic = new VisitInfoLogic(app.mHelper);
		// A new visit row is written only when isExit returns false.
		if (!visitInfoLogic.isExit(mItem)) {
			visitInfoLogic.add(mItem);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause so page statistics cover the time this screen is visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.info)).setText(mItem.getName());
		Button back = (Button) findViewById(R.id.title_bt_left);
		Button share = (Button) findViewById(R.id.title_bt_right);
		share.setText(R.string.share);
		back.setOnClickListener(clickListener);
		share.setOnClickListener(clickListener);

		new ImageLoader(this).displayImage(mItem.getImgUrl(), (ImageView) findViewById(R.id.img));
		((TextView) findViewById(R.id.address)).setText(mItem.getAddr());
		((TextView) findViewById(R.id.cost)).setText("\uffe5" + mItem.getCost() + "元");
		((TextView) findViewById(R.id.btn_call)).setText(mItem.getTel());
		((TextView) findViewById(R.id.detatil)).setText(mItem.getDesc());
		// 详情查询时 visitTime 存的是营业时间，从历史打开时存的是访问时间的毫秒数
		TextView worktime = (TextView) findViewById(R.id.worktime);
		String visitTime = mItem.getVisitTime();
		// For example, "10:00-22:00" contains ':' and is shown, while an all-digit value such as
		// "123456" hides the row. Null or empty also hides it.
		if (!TextUtils.isEmpty(visitTime) && !visitTime.matches("\\d+")) {
			worktime.setText("营业时间：" + visitTime);
		} else {
			worktime.setVisibility(View.GONE);
		}
		findViewById(R.id.fav).setOnClickListener(clickListener);

		View view = View.inflate(this, R.layout.layout_alert_share, null);
		// The dialog is built once and reused. Its two buttons share clickListener with the title
		// bar buttons.
		mShareDialog = new Dialog(this, R.style.locationdialog);
		mShareDialog.setContentView(view);
		mShareDialog.setCanceledOnTouchOutside(true);
		view.findViewById(R.id.sina_share).setOnClickListener(clickListener);
		view.findViewById(R.id.tencent_share).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bt_left:
				goBack();
				break;
			case R.id.title_bt_right:
				mShareDialog.show();
				break;
			case R.id.fav:
				addFavorite();
				break;
			case R.id.sina_share:
				mShareDialog.dismiss();
				// 没有有效的令牌先登录
				if (accessToken == null || !accessToken.isSessionValid()) {
					// On this branch sharing continues in authListener.onComplete, not here.
					Weibo.authorize(DetailActivity.this, authListener);
				} else {
					new PicAsyncTask(true).execute();
				}
				break;
			case R.id.tencent_share:
				mShareDialog.dismiss();
				HashMap<String, String> param = SaveTencentParam.getnowuserparam(DetailActivity.this);
				String token = param.get("tencent_token");
				String secret = param.get("tencent_secret");
				mOAuth = new OAuthV1();
				// Saved values are reused only when both are present. Otherwise a fresh
				// authorization runs and its result is saved.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
					mOAuth.setOauthToken(token);
					mOAuth.setOauthTokenSecret(secret);
				} else {
					// Whatever token pair mOAuth holds after this call is saved right away for the
					// next share.
					OAuthV1Client.authorize(mOAuth);
					SaveTencentParam.savanowuserparam(DetailActivity.this, mOAuth.getOauthToken(),
							mOAuth.getOauthTokenSecret());
				}
				// Runs on both branches, so the share screen gets whatever mOAuth currently holds.
				new PicAsyncTask(false).execute();
				break;
			}
		}
	};

	WeiboAuthListener authListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			// Sets the static token that later shares and FriendActivity read.
			accessToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
			new PicAsyncTask(true).execute();
		}
	};

	/**
	 * 收藏：已收藏的只提示
	 */
	private void addFavorite() {
		// Copies every shop field except visitTime.
		Favorites favorites = new Favorites();
		favorites.setId(mItem.getId());
		favorites.setName(mItem.getName());
		favorites.setAddr(mItem.getAddr());
		favorites.setTel(mItem.getTel());
		favorites.setCate(mItem.getCate());
		favorites.setRate(mItem.getRate());
		favorites.setCost(mItem.getCost());
		favorites.setDesc(mItem.getDesc());
		favorites.setDist(mItem.getDist());
		favorites.setLng(mItem.getLng());
		favorites.setLat(mItem.getLat());
		favorites.setImgUrl(mItem.getImgUrl());
		// A day-level date, so the distinct fav_time query in FavoritesInfo yields one row per
		// day.
		favorites.setFavTime(DateFormatUtil.getFormatTimeToString("yyyyMMdd", new Date()));
		favorites.setCity(mCity);
		FavoritesLogic favoritesLogic = new FavoritesLogic(app.mHelper);
		// A duplicate only shows a toast and writes nothing.
		if (favoritesLogic.isExit(favorites)) {
			Toast.makeText(this, "已经收藏过了", Toast.LENGTH_SHORT).show();
		} else {
			favoritesLogic.add(favorites);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 把店铺图片存成文件（没有图片为 ""），然后打开分享页面
	 */
	class PicAsyncTask extends AsyncTask<Void, Void, String> {

		private boolean mSina;

		PicAsyncTask(boolean sina) {
			mSina = sina;
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = mItem.getImgUrl();
			// Without an image URL the download is skipped and "" is passed to the share screen as
			// the picture path.
			if (TextUtils.isEmpty(url)) {
				return "";
			}
			// Cached under the last path segment of the URL, so two URLs that end in the same name
			// share one file.
			File file = new File(getCacheDir(), FileUtils.getFileName(url));
			try {
				ImageUtil.saveRequest(url, file);
				return file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String picPath) {
			Intent intent = new Intent();
			// Both Sina paths set accessToken before this task starts: either it was already valid
			// or onComplete just built it.
			if (mSina) {
				intent.setClass(DetailActivity.this, ShareToSinaActivity.class);
				intent.putExtra(ShareToSinaActivity.EXTRA_ACCESS_TOKEN, accessToken.getToken());
				intent.putExtra(ShareToSinaActivity.EXTRA_WEIBO_CONTENT, mItem);
				intent.putExtra(ShareToSinaActivity.EXTRA_PIC_URI, picPath);
			} else {
				intent.setClass(DetailActivity.this, ShareToTencentActivity.class);
				intent.putExtra(ShareToTencentActivity.EXTRA_OAUTH, mOAuth);
				intent.putExtra(ShareToTencentActivity.EXTRA_WEIBO_CONTENT, mItem);
				intent.putExtra(ShareToTencentActivity.EXTRA_PIC_URI, picPath);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 从分享链接打开的（type 为 "0"）回到入口
	 */
	private void goBack() {
		// Putting the constant first handles a missing "type" extra, which simply finishes.
		if ("0".equals(mType)) {
			Intent intent = new Intent(this, EntryActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
