/*
 * Lets the user write and send a Sina Weibo post, with an optional photo, prefilled from a shop
 * record passed in the starting intent. onCreate reads the picture path, the AiBiz record and an
 * access token from the intent, then initView fills the editor and wires the title-bar buttons. A
 * text watcher keeps a 140-character budget on screen and enables send only while the text fits.
 * On send, the network and token are checked, then a SendAsyncTask calls StatusesAPI off the main
 * thread with this activity as RequestListener. The listener callbacks go through runOnUiThread
 * before they show a toast.
 */
package com.selmezo.eat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.EatApp;
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.util.CameraUtil;
import com.selmezo.eat.util.FileUtils;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

/**
 * 分享页面
 * 
 */
public class ShareToSinaActivity extends Activity implements RequestListener {

    /**
     * Key for the picture file path; onCreate reads it as a plain string and initView turns it
     * into a File for preview and viewing.
     */
    public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

    /**
     * The value under this key is a serialized AiBiz record, not text; initView builds the
     * starting post text from it.
     */
    public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";

    /**
     * Only the emptiness of this value is checked before sending; the StatusesAPI itself is built
     * from DetailActivity.accessToken.
     */
    public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
    
    public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expiresin";
    
    /**
     * Replaced by the intent extra in onCreate; an empty value makes SendAsyncTask post text
     * alone.
     */
    private String mPicPath = "";

    private String mAccessToken = "";

    private String mTokenSecret = "";
    
    /**
     * Shop record whose name, address, phone and per-person cost prefill the editor; null leaves
     * the editor empty.
     */
    private AiBiz biz;

    /** 话题标签插入的请求码 */
    public static final int TRENDS_FOR_RESULT = 0;

    /** 提到朋友插入的请求码 */
    public static final int FRIENDS_FOR_RESULT = 1;

    /** 刷新 */
    public static final int REFRESH = 0;

    Bitmap photo;
    File photoUrl;
    private ImageView photoImageView;

    // 新浪微博
    StatusesAPI api;

    Button send, back;
    ImageView aboundme;
    TextView tvnowtite;
    EditText etblogEditText;
    LinearLayout updatelay;
    InputMethodManager imm;

    /**
     * Ceiling on the editor's character count; the watcher shows the remaining count up to it and
     * the excess beyond it.
     */
    public static final int WEIBO_MAX_LENGTH = 140;
    private TextView contentLength;

    /**
     * The intent is read before initView because initView uses biz and mPicPath to fill the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.layout_share);
        Intent in = getIntent();
        mPicPath = in.getStringExtra(EXTRA_PIC_URI);
        biz=(AiBiz) in.getSerializableExtra(EXTRA_WEIBO_CONTENT);
        mAccessToken = in.getStringExtra(EXTRA_ACCESS_TOKEN);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();

    }

    /**
     * Each return to the screen focuses the editor and toggles the soft keyboard, then reports the
     * resume to StatService, paired with the StatService.onPause call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        etblogEditText.requestFocus();
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TRENDS_FOR_RESULT:
                if (data != null) {
                    etblogEditText.setText(etblogEditText.getText().toString() + "#" + data.getStringExtra("trend_name") + "#");
                    etblogEditText.setSelection(etblogEditText.getText().length());
                }
                break;
            case FRIENDS_FOR_RESULT:
                if (data != null) {
                    String friendName = data.getStringExtra("friend_name");
                    if (friendName != null && !"".equals(friendName)) {
                        etblogEditText.setText(etblogEditText.getText() + "@" + data.getStringExtra("friend_name") + " ");
                    }
                    etblogEditText.setSelection(etblogEditText.getText().length());
                }
                break;
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in the share
     * layout.
     */
    private void initView() {
        contentLength = (TextView) findViewById(R.id.content_length);

        back = (Button) findViewById(R.id.title_bt_left);
        send = (Button) findViewById(R.id.title_bt_right);
        send.setText(getString(R.string.send));
        tvnowtite = (TextView) findViewById(R.id.info);
        etblogEditText = (EditText) findViewById(R.id.etBlog);
        // The watcher is attached before the prefill below, so the shop text already updates the
        // counter and the send button.
        etblogEditText.addTextChangedListener(new ContentTextWatcher());
        
        if(biz!=null){
        	String desinfo="";
        	// Each line ends in tab, CR and LF, which count toward the 140 limit; a name "A" gives
        	// "店名:A\t\r\n", 7 characters.
        	desinfo+="店名:"+biz.getName()+"\t\r\n";
        	desinfo+="地址:"+biz.getAddr()+"\t\r\n";
        	desinfo+="电话:"+biz.getTel()+"\t\r\n";
        	desinfo+="人均消费:\uffe5"+biz.getCost()+"\t\r\n";
        	etblogEditText.setText(desinfo);
        }

        back.setOnClickListener(new ontitlebtclick());
        send.setOnClickListener(new ontitlebtclick());
        updatelay = (LinearLayout) findViewById(R.id.linear_progress);
        tvnowtite.setText(R.string.share);
        aboundme = (ImageView) findViewById(R.id.title_bt_AT);
        aboundme.setOnClickListener(new ontitlebtclick());
        photoImageView = (ImageView) findViewById(R.id.photo_view).findViewById(R.id.photo);
        // A file name must come out of the path before any bitmap is loaded; otherwise the preview
        // keeps its layout default and has no tap action.
        String imgName = FileUtils.getFileName(mPicPath);

        photoUrl = new File(mPicPath);
        if (imgName != null && !"".equals(imgName)) {
            // A null bitmap leaves the preview unset and attaches no tap handler.
            photo = CameraUtil.getScaleBitmap(this, photoUrl.getAbsolutePath());
            if (photo != null) {
                photoImageView.setImageBitmap(photo);
                photoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(photoUrl), "image/*");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Only onTextChanged does work; it reads the whole editor text rather than the change
     * arguments, so the count is right after setText as well as after typing.
     */
    private class ContentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String mText = etblogEditText.getText().toString();
            int len = mText.length();
            // At 130 characters, 10 shows in black and send is enabled; at 150, 10 shows in red
            // and send is disabled; at exactly 140, 0 shows and send stays enabled.
            if (len <= WEIBO_MAX_LENGTH) {
                len = WEIBO_MAX_LENGTH - len;
                contentLength.setTextColor(getResources().getColor(R.color.black));
                if (!send.isEnabled()) {
                    send.setEnabled(true);
                }

            } else {
                // 超出的字数
                len = len - WEIBO_MAX_LENGTH;
                contentLength.setTextColor(Color.RED);
                if (send.isEnabled()) {
                    send.setEnabled(false);
                }
            }

            contentLength.setText(String.valueOf(len));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    // 异步框架，向新浪微博发送分享信息
    class SendAsyncTask extends AsyncTask<Void, Void, Void> {

        private String mContent;

        private String mPicPath;

        /**
         * Text and path are captured at click time, so edits made while the post is in flight are
         * not sent.
         */
        public SendAsyncTask(String content, String picPath) {
            mContent = content;
            mPicPath = picPath;
        }

        /**
         * A non-empty path sends the picture with the text through upload, otherwise update sends
         * the text alone. Both calls pass EatApp.mLat and mLng, turned into strings, as the post
         * location, and pass this activity as the listener for the result.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (!TextUtils.isEmpty(mPicPath)) {
                api.upload(mContent, mPicPath, EatApp.mLat + "", EatApp.mLng + "", ShareToSinaActivity.this);
            } else {
                api.update(mContent, EatApp.mLat + "", EatApp.mLng + "", ShareToSinaActivity.this);
            }
            return null;
        }

        /**
         * Runs on the main thread once doInBackground returns; it hides the progress layout and
         * closes the screen whichever listener callback fired.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            updatelay.setVisibility(View.GONE);
            finish();
        }

    }

    // A post that could not be sent is reported like one the service refused.
    private Runnable sendFailed = new Runnable() {
        public void run() {
            updatelay.setVisibility(View.GONE);
            Toast.makeText(ShareToSinaActivity.this, String.format(getString(R.string.weibosdk_send_failed)), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onIOException(IOException e) {
        runOnUiThread(sendFailed);
    }

    @Override
    public void onError(WeiboException e) {
        runOnUiThread(sendFailed);
    }

    /**
     * runOnUiThread runs the toast at once when already on the main thread and queues it
     * otherwise; finish() is called directly, not inside the Runnable.
     */
    @Override
    public void onComplete(String response) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ShareToSinaActivity.this, R.string.weibosdk_send_sucess, Toast.LENGTH_LONG).show();
            }
        });

        finish();
    }

    /** 按键监听器 ,对所有当前类的涉及到的按键事件进行监听处理*/
    public class ontitlebtclick implements View.OnClickListener {
        /**
         * Dispatches on the clicked view's id: send, back, or the mention picker; any other id
         * does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bt_right:
                	// With no network, sending stops here before any API object is built.
                	if (!ConnectivityManage.checkNet(ShareToSinaActivity.this)) {
						Toast.makeText(getApplicationContext(), R.string.net_fail,3000).show();
						return;
					}
                    // The API object is rebuilt on each send from DetailActivity's static token,
                    // while mAccessToken only decides whether sending may go ahead.
                    api = new StatusesAPI(DetailActivity.accessToken);
                    if (!TextUtils.isEmpty(mAccessToken)) {
                        String mContent = etblogEditText.getText().toString();
                        if (TextUtils.isEmpty(mContent)) {
                            Toast.makeText(ShareToSinaActivity.this, "请输入内容!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The progress bar shows only for a post that goes out.
                        updatelay.setVisibility(View.VISIBLE);
                        SendAsyncTask task = new SendAsyncTask(mContent, mPicPath);
                        task.execute();
                    } else {
                        Toast.makeText(ShareToSinaActivity.this, getString(R.string.weibosdk_please_login), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Back closes the screen and replaces the exit animation with a slide to the
                // right.
                case R.id.title_bt_left:
                    ShareToSinaActivity.this.finish();
                    ShareToSinaActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                // The mention picker also needs the network; its pick comes back through
                // onActivityResult under FRIENDS_FOR_RESULT.
                case R.id.title_bt_AT:
                    if(!ConnectivityManage.checkNet(ShareToSinaActivity.this)){
    					Toast.makeText(getApplicationContext(), R.string.net_fail,3000).show();
    					return;
    				}
                    Intent friendIntent = new Intent();
                    friendIntent.setClass(ShareToSinaActivity.this, FriendActivity.class);
                    startActivityForResult(friendIntent, FRIENDS_FOR_RESULT);
                    break;
            }
        }
    }

}
