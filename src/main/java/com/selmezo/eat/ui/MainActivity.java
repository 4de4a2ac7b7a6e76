/*
 * Home screen that opens one of five screens from its image buttons, starts push work and a
 * location service on create, stops that service on destroy, and reports resume and pause to a
 * statistics service. On create it also runs UpdateCheckAsync, which reads a JSON version
 * description on a background thread and fills the activity's version, msg and downUrl fields. If
 * the remote verCode is higher than the installed one, it shows the update dialog. When external
 * storage is mounted, the dialog's confirm button starts DownloadAsyncClass. That task feeds byte
 * counts into a progress notification and, after the last byte, checks the archive's package name
 * and signatures before opening the installer.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.selmezo.eat.R;
import com.selmezo.eat.model.VersionInfo;
import com.selmezo.eat.update.DownloadProgressListener;
import com.selmezo.eat.update.FileDownloader;
import com.selmezo.eat.util.ChihuoHttpClient;
import com.selmezo.eat.util.FileUtils;
import com.selmezo.eat.util.VersionConfig;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private ImageView searchEatImageView;
	private ImageView recommendImageView;
	private ImageView footerImageView;
	private ImageView aboutImageView;
	private ImageView favoritesImageView;

	/**
	 * Holds the running download task; set only by the update dialog's confirm button.
	 */
	private DownloadAsyncClass download;
	/**
	 * version and msg are written by UpdateCheckAsync.doInBackground and read when the update
	 * dialog is first built; a dialog shown through showDialog is cached, so later changes do not
	 * reach its message.
	 */
	private String version;
	private String msg;
	private static final int DIALOG_UPDATE_TIP = 0;

	/**
	 * One listener serves all five buttons and dispatches on the view id; every case opens its
	 * screen and then sets the same left-push animation.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_search_eat:
				Intent intent = new Intent(MainActivity.this,SearchActivity.class);
				MainActivity.this.startActivity(intent);
				// overridePendingTransition applies to the transition just started, so it must
				// come right after startActivity.
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			case R.id.footer:
				Intent intentFooter = new Intent(MainActivity.this,FooterActivit.class);
				MainActivity.this.startActivity(intentFooter);
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			case R.id.favorites:
				Intent intentFavorites = new Intent(MainActivity.this,FavoritesActivit.class);
				MainActivity.this.startActivity(intentFavorites);
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			case R.id.recommend:
				Intent intentRecommend = new Intent(MainActivity.this,RecommandActivity.class);
				MainActivity.this.startActivity(intentRecommend);
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			case R.id.about:

				Intent mIntent = new Intent(MainActivity.this,WeiboActivity.class);
				MainActivity.this.startActivity(mIntent);
				MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		//使用百度 push 推送服务
		PushManager.startWork(getApplicationContext(), 0, getString(R.string.ApiKey));
		// initView must run before setUp, because setUp attaches the listener to the fields that
		// initView fills; reversed, setUp would hit null views.
		initView();
		setUp();
		
		//启动定位服务
		Intent locationService = new Intent(
				"com.selmezo.eat.service.EatLocationService");
		startService(locationService);

		//check new version
		UpdateCheckAsync taskAsync = new UpdateCheckAsync(getApplicationContext());
		// The task's result decides in onPostExecute whether the update dialog is shown.
		taskAsync.execute();
		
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
	private void initView() {
		searchEatImageView = (ImageView) findViewById(R.id.home_search_eat);
		recommendImageView = (ImageView) findViewById(R.id.recommend);
		footerImageView = (ImageView) findViewById(R.id.footer);
		aboutImageView = (ImageView) findViewById(R.id.about);
		favoritesImageView = (ImageView) findViewById (R.id.favorites);
	}

	private void setUp() {
		searchEatImageView.setOnClickListener(clickListener);
		recommendImageView.setOnClickListener(clickListener);
		footerImageView.setOnClickListener(clickListener);
		aboutImageView.setOnClickListener(clickListener);
		favoritesImageView.setOnClickListener(clickListener);
	} 
	@Override
	protected void onDestroy(){
		//关闭定位服务
		Intent locationService = new Intent(
				"com.selmezo.eat.service.EatLocationService");
		// Stops the service started in onCreate, so it runs only while this screen exists.
		stopService(locationService);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return super.onKeyDown(keyCode, event);
	}
	private void kill(){
		int pid = android.os.Process.myPid();//取得自己的pid   
		android.os.Process.killProcess(pid);//结束进程 
	}
	@Override  
	protected Dialog onCreateDialog(int id) {  
		Dialog dialog = null;  
		switch(id) {   
				
		case DIALOG_UPDATE_TIP:
			dialog = new AlertDialog.Builder(this)  
			.setCancelable(false)
			.setIcon(R.drawable.icon)  
			.setTitle(getString(R.string.update_title))  
			.setMessage("大吃货有新版本啦^_^ \n新版本：" + version + "\n\n" + msg) 
			.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {    	              	
					// The download runs only with external storage mounted; the file goes into a
					// fixed subdirectory of the card path.
					if(MainActivity.this.existSDcard()){
						// downUrl holds whatever the last successful update check stored; it stays
						// empty if the check failed.
						download = new DownloadAsyncClass(MainActivity.this.getApplicationContext(),downUrl,new File(FileUtils.getSDCardPath()+"/CtvLife"));
						download.execute();   
					}else{
						Toast.makeText(MainActivity.this.getApplicationContext(), "请插入sdcard", Toast.LENGTH_SHORT).show();
					}
				}  
			})  
			.setNegativeButton(getString(R.string.update_later), new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  
					// Later only closes the dialog; the check runs again on the next onCreate.
					dialog.cancel();   
				}  
			})  
			.create();
			break;
		default:  
			dialog = null;  
			break;   
		}   
		return dialog;  
	}  
	/**
	 * 
	 *3个Json格式日志 1json格式
	 *2版本更新地址downUrl
	 *3内容为数组形式
	 *
	 * */
	private String downUrl = "";
	public class UpdateCheckAsync extends AsyncTask<Void, Void, VersionInfo>{
		private Context mContext;
		private ChihuoHttpClient client;
		public UpdateCheckAsync(Context context){
			this.mContext = context;
			client = new ChihuoHttpClient();
		}
		/**
		 * Returns null on any failure, such as a network error or a missing JSON key, and
		 * onPostExecute then shows nothing.
		 */
		@Override
		protected VersionInfo doInBackground(Void... params) {
			VersionInfo versionInfo = new VersionInfo();
			try{
				String json = client.get("http://updates.example/android/chihuo.json");
				JSONObject verObj = new JSONObject(json);
				if(verObj != null) {
					versionInfo.setVerCode(verObj.getInt("verCode"));
					// Besides filling versionInfo, the version name and download URL are copied
					// into activity fields that the dialog and its confirm button read.
					version = verObj.getString("versionNo");
					versionInfo.setVerName(verObj.getString("versionNo"));
					downUrl = verObj.getString("downLoadUrl");
					versionInfo.setDownUrl(verObj.getString("downLoadUrl"));

					JSONArray infoArray = verObj.getJSONArray("content");
					String infoMsg = "";
					if(infoArray != null)
						for (int i = 0; i < infoArray.length(); i++)
							infoMsg += (i+1) +"." + infoArray.getString(i)+"\n";
					msg = infoMsg;
					versionInfo.setInfo(infoMsg);
					return versionInfo;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(VersionInfo result){
			super.onPostExecute(result);
			if(result != null){
				int newVerCode = result.getVerCode();
				// Plain integer comparison: a remote code of 5 against an installed 4 shows the
				// dialog, equal codes do not.
				int currVerCode = VersionConfig.getVerCode(mContext);
				// A home screen that is closing shows no dialog.
				if(newVerCode > currVerCode && !MainActivity.this.isFinishing()){
					MainActivity.this.showDialog(DIALOG_UPDATE_TIP);
				}
			}

		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

	}
	/**
	 * Downloads the new package, shows progress in an ongoing notification and starts installation
	 * once the whole file is in; a failed download takes the notification away and says so.
	 */
	public class DownloadAsyncClass extends AsyncTask<Void, Integer, Void>{
		private Context mContext = null;
		private String mUrl;
		private FileDownloader loader;
		private int length = 0;
		private NotificationManager notificationManager;
		private Notification notification;
		private File mFilePath;
		private RemoteViews contentView;
		private PendingIntent contentIntent;
		private String filename;
		private boolean failed = false;
		/**
		 * The notification is built once here; showNotification later only updates its RemoteViews
		 * and reposts it.
		 */
		DownloadAsyncClass(final Context context,String url,final File filePath){
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			contentView = new RemoteViews(MainActivity.this.getPackageName(),R.layout.notification_view);
			contentView.setTextViewText(R.id.notificationTitle,getString(R.string.update_title_tip));

			/*这里填写点击后的Intent*/
			Intent intent = new Intent(context,MainActivity.class);  
			// The notification tap opens the home screen, reusing an instance already on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
			// Tapping the notification brings up MainActivity through this pending intent.
			contentIntent = PendingIntent.getActivity(context, 0,intent, 0);

			/* 这里填写notification 在statusbar上的提示语 */
			String ticker = getString(R.string.update_tip);    

			int icon = android.R.drawable.stat_sys_download;
			notification =  new Notification(icon, ticker, System.currentTimeMillis());  
			// An ongoing notification cannot be swiped away; it stays until cancelAll on
			// completion or failure.
			notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;  
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;

			mContext = context;  
			mUrl = url;
			mFilePath = filePath;
			loader = new FileDownloader(mContext, mUrl, mFilePath, 3);  
			if(loader!=null)
				length = loader.getFileSize(); // 获取文件的大小  
			// Joins the target folder and the last URL segment: a URL ending "/a/app.apk" with
			// folder "/sdcard/CtvLife" gives "/sdcard/CtvLife/app.apk".
			filename = filePath.getAbsolutePath() + File.separator + getFileName(url);  
		}
		/**
		 * Forwards to the downloader's exit.
		 */
		public void exit(){
			if(loader != null){
				loader.exit();
			}
		}
		@Override  
		protected Void doInBackground(Void... params) {  
			try {  
				loader.download(new DownloadProgressListener(){  
					@Override  
					public void onDownloadSize(int size) {  
						// publishProgress passes each reported size to onProgressUpdate on the UI
						// thread.
						publishProgress(size);
					}  

				});  
			} catch (Exception e) {  
				e.printStackTrace();  
				// Read by onPostExecute on the UI thread after doInBackground returns.
				failed = true;
			}  
			return null;
		}  
		@Override  
		protected void onPostExecute(Void result) {  
			super.onPostExecute(result);  
			if (failed) {
				// Removes the progress notification, since an ongoing one cannot be dismissed by
				// the user.
				notificationManager.cancelAll();
				Toast.makeText(mContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
			}
		}  
		@Override  
		protected void onPreExecute() {  
			super.onPreExecute();  
		}  
		@Override  
		protected void onProgressUpdate(Integer... values) {  
			super.onProgressUpdate(values);  
			int curt = values[0];                // 已经下载的文件大小  
			float num = (float) curt / (float) length;  
			// Example: 512 bytes of 2048 gives 0.25, shown as 25%.
			int result = (int) (num * 100);       // 计算进度  
			showNotification(result);
			// Installs once, when the last byte is in.
			if (length > 0 && curt >= length) {  
				// Drops the progress notification before the installer opens.
				notificationManager.cancelAll();  
				install(mContext, filename); // 安装  
			}  
		}
		/*安装apk*/  
		private void install(Context context, String filepath) {  
			// The installer is never opened unless the archive's signatures match; a mismatch
			// returns without a message.
			if (!matchesInstalledSignature(context, filepath)) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			// mContext is the application context, and starting an activity from a non-activity
			// context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");  
			context.startActivity(intent);  
		}

		/**
		 * Returns false when the archive cannot be parsed, carries no signatures or names another
		 * package; otherwise it compares the installed and archive signature arrays element by
		 * element, in order.
		 */
		private boolean matchesInstalledSignature(Context context, String filepath) {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filepath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				return Arrays.equals(installed.signatures, archive.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		
		public void showNotification(int progress){
			contentView.setTextViewText(R.id.notificationTitle,getString(R.string.update_title_tip));
			contentView.setTextViewText(R.id.notificationPercent, progress+"%");
			contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
			// Always uses id 0, so each call replaces the same status bar entry, and cancelAll
			// removes it.
			notificationManager.notify(0, notification);
		}
	}  
	/**
	 * True only when external storage reports the mounted state; read-only or absent storage gives
	 * false.
	 */
	public boolean existSDcard(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Text after the last slash; with no slash lastIndexOf gives -1 and the whole string is
	 * returned.
	 */
	private String getFileName(String pathandname) {  
		int start = pathandname.lastIndexOf('/');  
		return pathandname.substring(start + 1);  
	}  
}
