/*
 * Lets the user pick a Sina Weibo friend and returns a name in the "friend_name" extra with result
 * code FRIENDS_FOR_RESULT. FriendAsyncTask fetches up to 50 friends with the static token from
 * DetailActivity, parses them into users and lists them. Every change in the search box filters
 * the list again. Tapping a row returns that friend's name. The back key and the back button both
 * return whatever text has been typed.
 */
package com.selmezo.eat.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selmezo.eat.R;
import com.selmezo.eat.sina.User;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博好友选择：点好友返回其昵称，返回时带回输入的文字
 */
public class FriendActivity extends ListActivity {

	/**
	 * A new adapter replaces this one on every filter pass.
	 */
	TencentFriendsAdapter adapter;
	private ListView listView;
	private LinearLayout loadLinearLayout;
	private FriendshipsAPI friendsApi;

	Button send;
	Button back;
	TextView tvnowtite;

	/**
	 * The full friend list, filled once by FriendAsyncTask; showFriends never changes it.
	 */
	List<User> users;
	EditText search;

	/**
	 * Passed as the result code, not a request code, on both return paths.
	 */
	public static final int FRIENDS_FOR_RESULT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_friends);
		initView();
		// Starts after initView so that users, the list and the loading view exist when results
		// arrive.
		new FriendAsyncTask().execute();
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
		users = new ArrayList<User>();

		listView = getListView();
		listView.setOnItemClickListener(listener);

		send = (Button) findViewById(R.id.title_bt_right);
		// INVISIBLE hides the unused right button but keeps its space, so the title bar layout
		// does not shift.
		send.setVisibility(View.INVISIBLE);

		back = (Button) findViewById(R.id.title_bt_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnTyped();
			}
		});

		tvnowtite = (TextView) findViewById(R.id.info);
		tvnowtite.setText(getString(R.string.friend));
		search = (EditText) findViewById(R.id.search);
		search.setHint("@请输入用户名");
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every keystroke by rebuilding the adapter from the full list.
				showFriends();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		loadLinearLayout = (LinearLayout) findViewById(R.id.load_anm);
	}

	/**
	 * 列出昵称含输入文字的好友
	 */
	private void showFriends() {
		String filter = search.getText().toString();
		List<String> friends = new ArrayList<String>();
		for (User user : users) {
			// Case-sensitive substring match. An empty filter matches every friend, so the whole
			// list appears after loading.
			if (user.getScreenName().indexOf(filter) != -1) {
				friends.add(user.getScreenName());
			}
		}
		adapter = new TencentFriendsAdapter(this, friends);
		listView.setAdapter(adapter);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView text = (TextView) view.findViewById(R.id.friend_name);
			// A row without a friend_name view finishes with no result set, so the caller receives
			// RESULT_CANCELED.
			if (text != null && text.getText() != null) {
				Intent data = new Intent();
				data.putExtra("friend_name", text.getText().toString());
				setResult(FRIENDS_FOR_RESULT, data);
			}
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		returnTyped();
	}

	/**
	 * 返回输入框里的文字
	 */
	private void returnTyped() {
		Intent data = new Intent();
		// The typed text may be empty, and it may be a name that is not in the list.
		data.putExtra("friend_name", search.getText().toString());
		setResult(FRIENDS_FOR_RESULT, data);
		finish();
	}

	private class FriendAsyncTask extends AsyncTask<Void, Void, String> implements RequestListener {

		private String mResponse;

		@Override
		protected String doInBackground(Void... params) {
			// Uses the token that DetailActivity stored; this screen has no login of its own.
			friendsApi = new FriendshipsAPI(DetailActivity.accessToken);
			// 回调在本线程上完成
			friendsApi.friends(50, 0, this);
			// Returns whatever onComplete stored. When onIOException or onError runs instead,
			// mResponse stays null and the failure toast is shown.
			return mResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Expects a top-level "users" array whose entries each have "id" and
					// "screen_name". A JSONException stops parsing, keeps the users already added
					// and skips showFriends.
					JSONArray jsonArray = new JSONObject(result).getJSONArray("users");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemObject = jsonArray.getJSONObject(i);
						User user = new User();
						user.setId(itemObject.getString("id"));
						user.setScreenName(itemObject.getString("screen_name"));
						users.add(user);
					}
					showFriends();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "获取好友失败", Toast.LENGTH_SHORT).show();
			}
			// Hides the loading view after success, after a parse failure and after a fetch
			// failure alike.
			loadLinearLayout.setVisibility(View.GONE);
		}

		@Override
		public void onComplete(String response) {
			mResponse = response;
		}

		@Override
		public void onIOException(IOException e) {
			e.printStackTrace();
		}

		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
		}
	}
}
