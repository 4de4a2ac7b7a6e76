/*
 * Displays a fixed web page in a WebView behind a loading dialog, revealing the page when loading
 * completes and showing an error layout if it fails. The WebChromeClient and WebViewClient react
 * to progress, page titles and load errors. Both error paths post message 1 to the handler, which
 * changes the layout on the main thread. The Back key walks the WebView's history before closing
 * the screen, and getWebCacheLegth totals the size of the WebView cache files on disk.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.R;

import java.io.File;

public class WeiboActivity extends Activity{
	private static final String TAG = "通知";
	private static final String PACKAGE = "com.selmezo.eat";

	private WebView webView;
	
	private Dialog dialog;

	private LinearLayout errorLayout;
	
	private Button back;
	private Button unvisible;
	private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_weibo);
        
        initView();
    }

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		// Pauses statistics before super.onPause, pairing the StatService.onResume call.
		StatService.onPause(this);
		super.onPause();
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    private void initView(){
    	
    	errorLayout = (LinearLayout) findViewById(R.id.error_lay);
    	
		// The dialog appears before the page starts loading, at a fixed 320 by 200 size, and the
		// user can dismiss it early by tapping outside or pressing back.
		View view = View.inflate(this, R.layout.layout_alert_loaction, null);
		((TextView)view.findViewById(R.id.dia_msg)).setText("努力加载中...");
		dialog = new Dialog(this, R.style.locationdialog);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(320,200);
		dialog.setContentView(view,layoutParams);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
    	
		back = (Button)findViewById(R.id.title_bt_left);
		back.setOnClickListener(clickListener);
		
		unvisible = (Button) findViewById(R.id.title_bt_right);
    	unvisible.setVisibility(View.INVISIBLE);
		
		title = (TextView)findViewById(R.id.info);
		title.setText(R.string.weibo_title);
    	
    	//weiboweb
    	webView = (WebView) findViewById(R.id.webview);
    	// Stays invisible until progress reaches 100, so a half-loaded page is never shown.
    	webView.setVisibility(View.INVISIBLE);
    	
    	WebSettings webSettings = webView.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setBuiltInZoomControls(true);
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	webSettings.setAllowFileAccess(true);
    	
    	webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    	
    	WebChromeClient webChromeClient = new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				if (newProgress == 100) {
					// A dismissed dialog leaves the field non-null, so the page still becomes
					// visible at 100 even if the user closed the dialog early; a second dismiss
					// has no further effect.
					if (null != dialog){
						webView.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				
				}
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A server error page loads as an ordinary page and raises no onReceivedError, so
				// a "404 Not Found" title is treated as a failure. The view is stopped and
				// blanked, and the error layout is shown.
				if(title.contains("404 Not Found")){
					view.stopLoading();
					view.clearView();
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				
				super.onReceivedTitle(view, title);
			}
			
			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}
		};
		
		webView.setWebChromeClient(webChromeClient);
		
		WebViewClient webViewClient = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web pages open here, so Back walks them; other links go to an app that takes
				// them, and one that no app takes is dropped.
				if (url.startsWith("http://") || url.startsWith("https://"))
					return false;
				Uri uri=Uri.parse(url);
				Intent intent =new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				// Any reported load error stops and blanks the view and posts the same message 1
				// as the 404 path.
				view.stopLoading();
				view.clearView();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			
		};
		webView.setWebViewClient(webViewClient);
    	
    	webView.loadUrl("http://service.example/weibo/weiboapp.html");
    }
    
    /**
	 * Shows the error layout when the page fails to load.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Message 1 is the only one sent, and both failure paths use it.
			case 1:
				errorLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};


	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_bt_left:
				WeiboActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
    @Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean flag = true;
		// Going back returns true, which consumes the key so the activity stays open; otherwise
		// the default handling applies, and for Back it finishes the screen.
		if (keyCoder == KeyEvent.KEYCODE_BACK&&webView.canGoBack()) {
			webView.goBack();
		} else {
			flag = super.onKeyDown(keyCoder, event);
		}
		return flag;
	}
    
    /**
     * Sums the sizes of regular files directly inside the app's webviewCache directory, skipping
     * nested directories, plus webview.db and webviewCache.db under databases. File.length gives 0
     * for a missing file. Cache files of 10 KB and 5 KB with only webview.db present at 20 KB
     * total 35 KB.
     */
    public static long getWebCacheLegth(){
    	//手机中的webview的缓存、数据库缓存中是这个路径
    	long cacheLength = 0;
    	
    	String path = Environment.getDataDirectory()
		+ "/data/"+PACKAGE+"/cache//webviewCache/";
    
    	File webViewCacheDir = new File(path);

    	// listFiles returns null when the directory is missing or unreadable, and then only the
    	// two database files are counted.
    	File[]  tempList = webViewCacheDir.listFiles();  
    	if(tempList != null){
    		for (int i = 0; i < tempList.length; i++) {  
                if (tempList[i].isFile()) {  
                	File file = tempList[i];
                	cacheLength += file.length();
                    Log.i(TAG,""+file.getName());  
                }  
                if(tempList[i].isDirectory()){  
                }  
            } 
    	}else{
    		Log.i(TAG, "tempList = null");
        }
    	path = Environment.getDataDirectory()+ "/data/"+PACKAGE+"/databases/webview.db";
    	Log.i(TAG, "path-------1------" +path);
    	File file = new File(path);
    	cacheLength += file.length();
    	
    	path = Environment.getDataDirectory()+ "/data/"+PACKAGE+"/databases/webviewCache.db";
    	Log.i(TAG, "path-------2------" +path);
    	file = new File(path);
    	cacheLength += file.length();
    	
    	return cacheLength;
    }
}
