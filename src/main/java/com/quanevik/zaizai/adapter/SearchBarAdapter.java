/*
 * Backs the plate search results: each row shows the plate's round icon, name, description,
 * follower count and post count. getView reuses the ViewHolder kept in a recycled row's tag, or
 * inflates search_bar_item and creates one. It then binds the PlateBean at that position from the
 * list passed to the constructor.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

//搜索结果圈子adapter
public class SearchBarAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Package-private and replaced by the constructor argument, so the adapter shares the caller's
	 * list.
	 */
	List<PlateBean> plateBeans = new ArrayList<PlateBean>();
	
	
	public SearchBarAdapter(Context context,List<PlateBean> plateBeans){
		this.mContext = context;
		this.plateBeans = plateBeans;
	}
	
	@Override
	public int getCount(){
		return plateBeans.size();
	}
	
	@Override
	public Object getItem(int position){
		return plateBeans.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		ViewHolder viewHolder = null;
		// A holder is created and stored in the tag only when no recycled row is supplied.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_bar_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.bar_icon = (RoundImageView)convertView.findViewById(R.id.bar_icon);
			viewHolder.bar_title = (TextView)convertView.findViewById(R.id.bar_title);
			viewHolder.post_num = (TextView)convertView.findViewById(R.id.post_num);
			viewHolder.visitor_num = (TextView)convertView.findViewById(R.id.visitor_num);
			viewHolder.bar_content = (TextView)convertView.findViewById(R.id.bar_content);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PlateBean plateBean = plateBeans.get(position);
		
		viewHolder.bar_title.setText(plateBean.name);
		viewHolder.bar_content.setText(plateBean.desc);
		// The follower count goes into the view named visitor_num.
		viewHolder.visitor_num.setText(String.valueOf(plateBean.follow_num));
		viewHolder.post_num.setText(String.valueOf(plateBean.post_num));
		// The icon loads through the shared CacheManager with note_user_icon passed as the
		// fallback drawable.
		CacheManager.getInstance().getNetworkImage(plateBean.icon_url, viewHolder.bar_icon,R.drawable.note_user_icon);
		return convertView;
	}
	
	 class ViewHolder{
		 RoundImageView bar_icon;
		 TextView bar_title;
		 TextView post_num;
		 TextView visitor_num;
		 TextView bar_content;
	 }

}
