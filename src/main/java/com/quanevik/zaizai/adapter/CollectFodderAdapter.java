/*
 * Shows collected fodder items as a vertical list of grids. Each outer row holds one inner list
 * and shows it in a MyGridView backed by its own CollectFodderItemAdapter. The CallBack given here
 * goes unchanged to every inner adapter, so collect taps from any grid reach the same listener.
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

public class CollectFodderAdapter extends BaseAdapter{
	private Context mContext;
	private CollectFodderItemAdapter.CallBack callBack;
	/**
	 * Holds only the inner list of the row most recently bound; each getView overwrites it.
	 */
	private List<FodderBean> fodderBeans;
	/**
	 * Each element is one row's list of items; the list passed to the constructor replaces this
	 * empty one.
	 */
	private List<List<FodderBean>> fodderList = new ArrayList<List<FodderBean>>();
    public CollectFodderAdapter(Context mContext, List<List<FodderBean>> fodderList, CollectFodderItemAdapter.CallBack callBack){
    	this.mContext = mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_notes_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.playgrid = (MyGridView) convertView.findViewById(R.id.notes_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fodderBeans = fodderList.get(position);
		// A new inner adapter is made on every bind, even for a recycled row, so the grid shows
		// the items of the current position.
		CollectFodderItemAdapter fodderAdapter = new CollectFodderItemAdapter(mContext, fodderBeans, callBack);
		viewHolder.playgrid.setAdapter(fodderAdapter);
		return convertView;
	}
	class ViewHolder{
		MyGridView playgrid;
	}

}
