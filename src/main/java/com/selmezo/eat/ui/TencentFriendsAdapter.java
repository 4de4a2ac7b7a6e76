/*
 * Backs the friend list with names, keeping the caller's list as the visible one and a private
 * copy of the full set so that filtering can be undone. doFilter rebuilds the visible list from
 * that copy before removing names, and each change calls notifyDataSetChanged so the ListView
 * redraws.
 */
package com.selmezo.eat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmezo.eat.R;

import java.util.ArrayList;
import java.util.List;

public class TencentFriendsAdapter extends BaseAdapter{
	public List<String> users;
	// every name given, so that a later filter can bring back what an earlier one removed
	List<String> allUsers;
	List<String> delList = new ArrayList<String>();
	Context mContext;
	private LayoutInflater inflater;
	
	public TencentFriendsAdapter(Context context, List<String> users){
		this.users = users;
		allUsers = users != null ? new ArrayList<String>(users) : null;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return null!=users?users.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null!=users?users.get(position):null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Empties only the visible list; the next doFilter restores it from allUsers.
	 */
	public void doClear() {
		if(null!=users){
			users.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps names that contain value as a case-sensitive substring: from [anna, bob, annie], "ann"
	 * shows [anna, annie]. Null names stay in the list.
	 */
	public void doFilter(String value){
		if(null!=users){
			delList.clear();
			users.clear();
			users.addAll(allUsers);
			for (String user : users) {
				if(null!=user&&user.indexOf(value)==-1){
					delList.add(user);
				}
			}
			
			users.removeAll(delList);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View trendView = convertView!=null?convertView:LayoutInflater.from(mContext).inflate(R.layout.friendsitemview, null);
		ViewHolder holder = new ViewHolder();
		holder.friendName = (TextView) trendView.findViewById(R.id.friend_name);
		holder.friendName.setText(users.get(position));
		return trendView;
	}
	static class ViewHolder{
		TextView friendName;
	}
}
