/*
 * Adapts a list of StarBean groups so that each row holds one MyGridView, whose cells come from a
 * PlayItemAdapter built over that row's inner list. The outer list is kept by reference. Each
 * getView call makes a fresh inner adapter, so a recycled grid always shows the group currently at
 * its position.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.StarBean;
import com.quanevik.zaizai.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class PlayAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds only the group bound by the most recent getView call, since it is overwritten for each
	 * row.
	 */
	private List<StarBean> fodderBeans;
	private List<List<StarBean>> fodderList = new ArrayList<List<StarBean>>();
	
	public PlayAdapter(Context context, List<List<StarBean>> fodderList) {
		super();
		this.mContext = context;
		this.fodderList = fodderList;
	}
	
	@Override
	public int getCount() {
		return fodderList.size();
	}

	@Override
	public Object getItem(int position) {
		return fodderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notes_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.playgrid = (MyGridView) convertView.findViewById(R.id.notes_grid);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		fodderBeans = fodderList.get(position);
		// The inner adapter is created per bind rather than stored, because a recycled grid may
		// now stand for a different position.
		PlayItemAdapter fodderAdapter = new PlayItemAdapter(mContext, fodderBeans);
		viewHolder.playgrid.setAdapter(fodderAdapter);
		
		return convertView;
	}
	
	class ViewHolder{
		MyGridView playgrid;
	}

}
