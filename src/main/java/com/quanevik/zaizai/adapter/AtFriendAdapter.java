/*
 * Renders the friend list used for @-mentions in a comment, one row per UserBean with avatar,
 * nickname and a checkbox. The adapter holds the caller's list by reference, so changes the caller
 * makes appear once the adapter is notified. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论@好友列表适配器
 * 
 */
public class AtFriendAdapter extends BaseAdapter {

	List<UserBean> userBeans = new ArrayList<>();

	private Context mContext;

	public AtFriendAdapter(Context context, List<UserBean> userList) {
		this.mContext = context;
		userBeans = userList;
	}

	@Override
	public int getCount() {
		return userBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return userBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated, and its views cached in a holder, only when the list has no
		// recycled view to reuse.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.at_friend_view_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.fans_icon = (RoundImageView) convertView
					.findViewById(R.id.fans_icon);
			viewHolder.fans_name = (TextView) convertView
					.findViewById(R.id.fans_name);
			viewHolder.fans_select = (CheckBox) convertView
					.findViewById(R.id.fans_select);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserBean user = userBeans.get(position);
		viewHolder.fans_name.setText(user.nick_name);
		// The avatar is loaded by URL through the shared CacheManager, with default_16_9 passed as
		// the drawable argument.
		CacheManager.getInstance().getNetworkImage(user.icon_url, viewHolder.fans_icon,R.drawable.default_16_9);
		return convertView;
	}

	class ViewHolder {
		RoundImageView fans_icon;
		TextView fans_name;
		CheckBox fans_select;
	}

}
