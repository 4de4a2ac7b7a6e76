/*
 * Shows the app's update page in a WebView and, on the download button, fetches the new package to
 * external storage with progress, then opens the system installer. The button creates
 * DownloadAsyncClass, which asks FileDownloader for the total size up front and runs the download
 * in the background. Each reported size becomes size text, a percentage and a progress bar value.
 * Leaving the screen by the title button, the back key or destruction calls exit on the downloader
 * and cancels the task.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmezo.eat.R;
import com.selmezo.eat.update.DownloadProgressListener;
import com.selmezo.eat.update.FileDownloader;
import com.selmezo.eat.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateActivity extends Activity {

	private Button back;
	private Button share;
	private TextView titleTextView;
	private WebView webView;
	
	private Button btnDown; // 下载按钮.
	private ProgressBar progressBar; // 进度条显示
	private TextView proTextView; // 进度条显示
	private TextView current; // 文件大小/下载文件的百分比显示
	private LinearLayout progLay; // 进度条界面
	private String downUrl;
	
	private DownloadAsyncClass download;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update);
		// URL of the package to fetch; getFileName takes its last path segment as the local file
		// name.
		downUrl = getIntent().getStringExtra("down_url");
		
		initView();
	}

	@Override
	protected void onDestroy() {
		// A download still running stops with the screen.
		if(download!=null){
			download.exit();
			download.cancel(true);
		}
		super.onDestroy();
	}

	private void initView(){
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		
		webSettings.setBuiltInZoomControls(true);

		webView.loadUrl("http://service.example/chihuo/android_update.html");
		
		btnDown = (Button) findViewById(R.id.btn_down);
		progressBar = (ProgressBar) findViewById(R.id.downloadbar);
		proTextView = (TextView) findViewById(R.id.progress);
		current = (TextView) findViewById(R.id.current);
		progLay = (LinearLayout) findViewById(R.id.progLay);
		
		titleTextView = (TextView) findViewById(R.id.info);
		titleTextView.setText(getString(R.string.new_version_title));
		
		back = (Button) findViewById(R.id.title_bt_left);
		
		share = (Button) findViewById(R.id.title_bt_right);
		share.setVisibility(View.INVISIBLE);
		
		regirest();
	}
	
	private void regirest(){
		btnDown.setOnClickListener(onclick);
		back.setOnClickListener(onclick);
	}
	
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.title_bt_left:
				if(download!=null){
					download.exit();
					download.cancel(true);
				}
				finish();
				// Applied right after finish so the slide animation replaces the default
				// transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_down:
				progLay.setVisibility(View.VISIBLE);
				// Only MEDIA_MOUNTED counts, so a card mounted read-only also gets the toast.
				if(existSDcard()){
					// Each tap builds and starts a new task and overwrites the download field, so
					// only the newest task is the one stopped on exit.
					download = new DownloadAsyncClass(
							getApplicationContext(),
							downUrl, 
							new File(FileUtils.getSDCardPath()+"/CtvLife"));
					download.execute();
				}else{
					Toast.makeText(getApplicationContext(), "请插入sdcard", Toast.LENGTH_SHORT).show();
				}
				break;
			default:break;
			}
		}
	};
	
	
	public class DownloadAsyncClass extends AsyncTask<Void, Integer, Void>{
		
	    private FileDownloader loader;
	    private Context mContext = null;
	    private String mUrl;
	    private File mFilePath;
	    private String filename;
	    private int length = 0;
	    private DecimalFormat fnum= new DecimalFormat("##0.00");
	    private boolean failed = false;
	    
	    DownloadAsyncClass(Context context, String url, File filePath) {
	    	mContext = context;
	    	mUrl = url;
	    	mFilePath = filePath;
	    	loader = new FileDownloader(mContext,mUrl, mFilePath, 3);   
	    	if(loader != null)
	    		length = loader.getFileSize();
	    	// A URL ending in "/eat.apk" gives the CtvLife directory plus "eat.apk", the path
	    	// install later opens.
	    	filename = filePath.getAbsolutePath()+File.separator+ getFileName(url);
	    	
	    }
	    
	    /**
	     * Cancel download process.
	     */
	    public void exit() {
	    	if (loader != null) loader.exit();
	    }
	    
		@Override
		protected Void doInBackground(Void... params) {
			try {
				loader.download(new DownloadProgressListener() {
					@Override
					public void onDownloadSize(int size ) {
						// Forwards each reported size through publishProgress so that
						// onProgressUpdate updates the views on the main thread.
						DownloadAsyncClass.this.publishProgress(size);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// failed is set only by an exception. A cancelled task gets onCancelled instead of
				// onPostExecute, so it shows no failure toast.
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (failed) {
				progLay.setVisibility(View.GONE);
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
			// Take 524288 of 3145728 bytes. 0.5 MB is below 1, so the text starts "512.00kb/"; the
			// total of 3.00 MB adds "3.00MB". The ratio 0.1667 gives a progress of 16.
			int curt=values[0]; // 下载的大小
			// 当前下载文件的大小
            float curtByte = curt/(1024f*1024f);
            String currentstr = "";
            if(curtByte<1){
            	currentstr+=fnum.format(curtByte*1024)+"kb/";
            }else{
            	currentstr+=fnum.format(curtByte)+"MB/";
            }
            // 文件总大小
            float lengthByte = length/(1024f*1024f);
            if(lengthByte<1){
            	currentstr+=fnum.format(lengthByte*1024)+"kb";
            }else{
            	currentstr+=fnum.format(lengthByte)+"MB";
            }
            current.setText(currentstr);
            // 当前下载的百分比
            float num = curt / (float) length;
            int progress = (int) (num * 100);
            // 显示下载的百分比
            proTextView.setText("当前进度:" + progress + "%");
            progressBar.setProgress(progress);
            // 检查是否更新完毕: once, when the last byte is in
            if (length > 0 && curt >= length) {
                // 安装应用程序
                install(mContext,filename);
            }
		}
		
		/**
		  * 安装应用
		  * 
		  * @param context
		  * @param filepath 安装文件的路径
		  */
		 private void install(Context context,String filepath) {
			 // Opening the file as a package archive hands it to the system installer.
			 // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not
			 // an activity. The finish call then closes the update screen.
			 Intent intent = new Intent(Intent.ACTION_VIEW);
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
			 context.startActivity(intent);
			 finish();
		 }

	}

	public boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private String getFileName(String url) {
		// Returns the text after the last '/'. A URL with no slash is returned whole, and one
		// ending in '/' gives "".
		return url.substring(url.lastIndexOf('/') + 1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops a running download before the default key handling, which for Back finishes the
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)&&download!=null) {
			download.exit();
			download.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
