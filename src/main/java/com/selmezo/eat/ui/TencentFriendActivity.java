/*
 * Lets the user pick one of their Tencent Weibo contacts and hands the chosen name back to the
 * calling screen. onCreate takes the OAuthV1 credentials from the "oauth" extra. FriendAsyncTask
 * then fetches the list off the main thread, parses the nicknames, installs a
 * TencentFriendsAdapter and hides the loading view. Typing in the search box posts a delayed
 * DO_SEARCH message, and its handler narrows the adapter. A row tap returns that row's name and
 * the back button returns whatever is typed, both under result code FRIENDS_FOR_RESULT.
 */
package com.selmezo.eat.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.R;
import com.selmezo.eat.sina.User;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv1.OAuthV1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentFriendActivity extends ListActivity{

	TencentFriendsAdapter adapter;
	private ListView listView;
	private LinearLayout loadLinearLayout;
	private FriendsAPI friendsApi;
	private OAuthV1 oAuthV1;
	private FriendAsyncTask mAsyncTask;
	
	Button send;
	Button back;
	TextView tvnowtite;
	
	List<User> users;
	EditText search;
	
	/**
	 * Result code for both ways of returning a name, with the name in the "friend_name" extra. It
	 * is 1 rather than RESULT_OK, so the caller must compare against this constant.
	 */
	public static final int FRIENDS_FOR_RESULT = 1;
	
	/*****refresh*/
	public static final int REFRESH_FRIENDS = 0;
	
	/**
	 * Intent extra key for a serializable OAuthV1. The caller must supply it, because onCreate
	 * reads and casts it directly from the extras.
	 */
	public static final String OAUTH = "oauth";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_friends);
		Intent in = getIntent();
		oAuthV1 = (OAuthV1) in.getExtras().getSerializable(OAUTH);
		mAsyncTask = new FriendAsyncTask();
		initView();
		mAsyncTask.execute();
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


	private void initView(){
		
		users = new ArrayList<User>();
		
		listView = getListView();
		listView.setOnItemClickListener(listener);
	
		
		send = (Button) findViewById(R.id.title_bt_right);
		send.setVisibility(View.INVISIBLE);
		
		back = (Button) findViewById(R.id.title_bt_left);
		back.setOnClickListener(new ontitlebtclick());
		
		tvnowtite = (TextView) findViewById(R.id.info);
		tvnowtite.setText(getString(R.string.friend));		
		search = (EditText) findViewById(R.id.search);
		search.setHint("@请输入用户名");
		
		search.addTextChangedListener(new searchTextWatcher());
		
		loadLinearLayout = (LinearLayout) findViewById(R.id.load_anm);
	}
	
	/**
	 * Runs the delayed search filter.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case DO_SEARCH:
					// an empty box brings the whole list back
					if(null!=search.getText()){
						if(null!=adapter)adapter.doFilter(getTextFilter());
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	protected static final int DO_SEARCH = 1;
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// Reads the name from the tapped row's friend_name TextView, which
			// TencentFriendsAdapter.getView fills. If the name is missing the screen still closes
			// without setting a result, so the caller sees RESULT_CANCELED.
			TextView text = (TextView)view.findViewById(R.id.friend_name);
			if (text != null && text.getText()!= null){
				Intent data = new Intent();
				data.putExtra("friend_name", text.getText());
				TencentFriendActivity.this.setResult(FRIENDS_FOR_RESULT, data);
			}
			
			TencentFriendActivity.this.finish();
		}
	};
	
	public class ontitlebtclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bt_left:
				Intent data = new Intent();
				// Sends the typed text even when it matches no contact, so the caller can receive
				// a free-typed name; an empty box yields an empty string.
				if (search.getText() != null){
					data.putExtra("friend_name", search.getText().toString());
				}
				TencentFriendActivity.this.setResult(FRIENDS_FOR_RESULT, data);
				TencentFriendActivity.this.finish();
				break;

			default:
				break;
			}
			
		}
		
	}
	
	
	private class FriendAsyncTask extends AsyncTask<Void, Void, String>{

		public FriendAsyncTask(){}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			friendsApi = new FriendsAPI("1.0");
			try {
				// Asks for the fans list as JSON; if the call throws, result stays "" and is still
				// returned to onPostExecute.
				result = friendsApi.fanslist(oAuthV1, "json", "20", "0", "1", "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the connection whether or not the request threw.
			friendsApi.shutdownConnection();
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is never null here. An empty string makes the JSONObject constructor throw,
			// and the catch leaves the list empty while the loading view below is still hidden.
			if(null != result){
				try {
					JSONObject resJsonObject = new JSONObject(result);
					String ret = resJsonObject.getString("ret");
					// Only a "ret" of "0" counts as success; any other value leaves adapter unset,
					// so later search filtering does nothing.
					if(null != ret && "0".equals(ret)){
						JSONObject jsonObject = resJsonObject.getJSONObject("data");
						List<String> friends = parseResult(jsonObject);
						adapter = new TencentFriendsAdapter(TencentFriendActivity.this, friends);
						listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			loadLinearLayout.setVisibility(View.GONE);
		}
		
		/**
		 * Collects the "nick" of each entry in data.info, in order. A parse error midway keeps the
		 * names gathered so far: two good entries followed by a third without "nick" yield those
		 * two names.
		 */
		private List<String> parseResult(JSONObject obj){
			List<String> friends = new ArrayList<String>();
			try {
				if(null != obj){
					JSONArray jsonArray = obj.getJSONArray("info");
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject itemObject = jsonArray.getJSONObject(i);
						if(null != itemObject){
							friends.add(itemObject.getString("nick"));
						}
					}
					return friends;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return friends;
		}
		
	}
	
	private String getTextFilter(){
		// The null branch only applies before initView assigns search.
		return null!=search?search.getText().toString():null;
	}
	
	private class searchTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Each keystroke drops the pending search and schedules a new one 2000 ms out. Typing
			// "ann" quickly therefore filters once, two seconds after the last letter.
			handler.removeMessages(DO_SEARCH);
			
			handler.sendEmptyMessageDelayed(DO_SEARCH, 2000);
		}
		
	}
}
