/*
 * Lets the user write and send a Tencent Weibo post, with an optional photo, prefilled from a shop
 * record in the starting intent. onCreate reads the picture path, an AiBiz record and a serialized
 * OAuthV1 credential, and initView sets up the same editor, counter and title-bar buttons. On
 * send, a SendAsyncTask calls one of two upload overloads in the background. Each creates a fresh
 * TAPI, sends, closes its connection and turns the JSON reply into true or false through
 * parseResponse. onPostExecute shows a success or failure toast from that flag and closes the
 * screen.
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
import com.selmezo.eat.R;
import com.selmezo.eat.model.AiBiz;
import com.selmezo.eat.net.ConnectivityManage;
import com.selmezo.eat.util.CameraUtil;
import com.selmezo.eat.util.FileUtils;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页面
 * 
 */
public class ShareToTencentActivity extends Activity {

    /**
     * Key for the picture file path; initView turns it into a File for preview and viewing, and
     * SendAsyncTask picks the photo or text-only upload from it.
     */
    public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

    /**
     * The value under this key is a serialized AiBiz record, not text; initView builds the
     * starting post text from it.
     */
    public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";

    private String mPicPath = "";

    /**
     * Credential read from EXTRA_OAUTH; it signs each post and goes along to the friend picker,
     * and a null value blocks sending.
     */
    private OAuthV1  oAuthV1;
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

    // 微博Tencent
    TAPI tAPI;

    Button send, back;
    ImageView aboundme;
    TextView tvnowtite;
    EditText etblogEditText;
    LinearLayout updatelay;
    InputMethodManager imm;

    public static final int WEIBO_MAX_LENGTH = 140;
    private TextView contentLength;

    /**
     * Key for the serialized OAuthV1; onCreate reads it through getExtras(), so the starting
     * intent must carry extras.
     */
    public static final String EXTRA_OAUTH = "oauth";
    
    /**
     * The intent is read before initView because initView uses biz and mPicPath to fill the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.layout_share);
        Intent in = getIntent();
        mPicPath = in.getStringExtra(EXTRA_PIC_URI);
        biz=(AiBiz) in.getSerializableExtra(EXTRA_WEIBO_CONTENT);
        oAuthV1 =(OAuthV1)in.getExtras().getSerializable(EXTRA_OAUTH);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();

    }

    /**
     * Posts text only through tAPI.add, asking for a "json" reply and passing a loopback address
     * as the client IP. Any exception is printed and leaves response null, which parseResponse
     * maps to false. shutdownConnection sits after the try, so it runs both after a reply and
     * after a send that threw.
     */
    private boolean upload(String mContent){
        String response = null;
        try {
			tAPI = new TAPI("1.0");
			response = tAPI.add(oAuthV1, "json", mContent, "127.0.0.1");
		} catch (Exception e) {
			e.printStackTrace();
		}
        tAPI.shutdownConnection();
		return parseResponse(response);
    }
    
    /**
     * Same flow as the text-only overload, but addPic also sends the picture file at mPic.
     */
    private boolean upload(String mContent, String mPic){
        String response = null;
        try {
			tAPI = new TAPI("1.0");
			response = tAPI.addPic(oAuthV1, "json", mContent, "127.0.0.1",mPic);
		} catch (Exception e) {
			e.printStackTrace();
		}
        tAPI.shutdownConnection();
		return parseResponse(response);
    }
    
    /**
     * Gives true only when the reply is non-empty JSON whose ret field reads "0". Null, empty or
     * malformed replies, a missing ret and any other ret value all give false. {"ret":0} gives
     * true, since getString turns the number 0 into "0"; {"ret":4} gives false.
     */
    private boolean parseResponse(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String ret = json.getString("ret");
                if ("0".equals(ret)) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Each return to the screen focuses the editor and toggles the soft keyboard, then reports the
     * resume to StatService, paired with onPause.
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
     * Must run after setContentView, because each findViewById looks up views in the share layout.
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
        	// Each line ends in tab, CR and LF, all counted against the 140 limit; an address "B"
        	// gives "地址:B\t\r\n", 7 characters.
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
        // The bitmap is loaded only when a file name comes out of the path; a null bitmap leaves
        // the preview unset and without a tap handler.
        String imgName = FileUtils.getFileName(mPicPath);

        photoUrl = new File(mPicPath);
        if (imgName != null && !"".equals(imgName)) {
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
     * onTextChanged reads the whole editor text, so prefilling with setText and appending picker
     * results update the counter just as typing does.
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
            // At 100 characters, 40 shows in black and send is enabled; at 145, 5 shows in red and
            // send is disabled; at exactly 140, 0 shows and send stays enabled.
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

    // 异步框架，向腾讯微博发送分享信息
    class SendAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private String mContent;

        private String mPicPath;

        /**
         * Text and path are captured at click time, so later edits do not change the post in
         * flight.
         */
        public SendAsyncTask(String content, String picPath) {
            mContent = content;
            mPicPath = picPath;
        }

        /**
         * A non-empty path picks the photo overload, otherwise the text-only one; the returned
         * Boolean is parseResponse's verdict on the reply.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            if (!TextUtils.isEmpty(mPicPath)) {
                return upload( mContent, mPicPath );
            } else {
            	return upload( mContent );
            }
        }

        /**
         * Back on the main thread, the flag from doInBackground chooses the toast, then the
         * progress layout is hidden and the screen closed in either case.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){
            	Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }else{
            	Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }
            updatelay.setVisibility(View.GONE);
            finish();
        }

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
                	if (!ConnectivityManage.checkNet(ShareToTencentActivity.this)) {
						Toast.makeText(getApplicationContext(), R.string.net_fail,3000).show();
						return;
					}
                    // Sending needs only the oauth object. Text length is limited by the disabled
                    // button, not checked here. The progress shows only for a post that goes out.
                    if (oAuthV1!=null) {
                        updatelay.setVisibility(View.VISIBLE);
                        String mContent = etblogEditText.getText().toString();
                        SendAsyncTask task = new SendAsyncTask(mContent, mPicPath);
                        task.execute();
                    } else {
                        Toast.makeText(ShareToTencentActivity.this, getString(R.string.please_login), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Back closes the screen and replaces the exit animation with a slide to the
                // right.
                case R.id.title_bt_left:
                    ShareToTencentActivity.this.finish();
                    ShareToTencentActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                // Unlike send, the mention picker opens without a network check; the credential is
                // passed under "oauth", the same key EXTRA_OAUTH names, and the pick returns
                // through onActivityResult.
                case R.id.title_bt_AT:
                    Intent friendIntent = new Intent();
                    friendIntent.setClass(ShareToTencentActivity.this, TencentFriendActivity.class);
                    friendIntent.putExtra("oauth", oAuthV1);
                    startActivityForResult(friendIntent, FRIENDS_FOR_RESULT);
                    break;
            }
        }
    }

}
