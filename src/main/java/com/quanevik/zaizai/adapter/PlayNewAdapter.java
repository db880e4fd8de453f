/*
 * Adapts a list of FodderBean groups so that each row holds one MyGridView, filled by a new
 * PlayNewItemAdapter over that row's group. The CallBack given to the constructor is passed
 * unchanged to every inner adapter. Collect and share taps from any cell in any row therefore
 * reach the same handler.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.FodderBean;
import com.quanevik.zaizai.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class PlayNewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Overwritten on each getView with the group of the row being bound, so it carries nothing
	 * from one row to the next.
	 */
	private List<FodderBean> fodderBeans;
	private List<List<FodderBean>> fodderList = new ArrayList<List<FodderBean>>();
	private PlayNewItemAdapter.CallBack callBack;
	
	public PlayNewAdapter(Context context, List<List<FodderBean>> fodderList, PlayNewItemAdapter.CallBack callBack) {
		super();
		this.mContext = context;
		this.fodderList = fodderList;
		this.callBack = callBack;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_notes_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.playgrid = (MyGridView) convertView.findViewById(R.id.notes_grid);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		fodderBeans = fodderList.get(position);
		// A new inner adapter per bind means a recycled grid always shows the group at its current
		// position.
		PlayNewItemAdapter fodderAdapter = new PlayNewItemAdapter(mContext, fodderBeans,callBack);
		viewHolder.playgrid.setAdapter(fodderAdapter);
		
		return convertView;
	}
	
	class ViewHolder{
		MyGridView playgrid;
	}

}
