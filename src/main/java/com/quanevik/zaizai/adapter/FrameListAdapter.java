/*
 * Fills two-line rows from a list of saved favourites, with the content on top and the author nick
 * below.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.bean.MyFavoriteBean;
import com.quanevik.zaizai.bean.RoleBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收藏的台词: 内容和作者
 */
public class FrameListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<MyFavoriteBean> list;

	public FrameListAdapter(Context context, ArrayList<MyFavoriteBean> list, Map<String, RoleBean> roleMap) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform two-line layout is inflated only when there is no row to reuse. Both
			// texts are set on every call, so a recycled row never keeps the previous item's
			// values.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).content);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(list.get(position).authornick);
		return convertView;
	}
}
