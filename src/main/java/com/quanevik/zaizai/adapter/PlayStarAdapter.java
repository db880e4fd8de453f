/*
 * Lists StarBean entries as full-width posters with the star's name laid over each. Each bind
 * loads the poster through CacheManager with a 75:23 placeholder. It then sizes the image to the
 * screen width at the same ratio and crops the picture to fill that box.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.StarBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 作品下的明星墙
 *
 */
public class PlayStarAdapter extends BaseAdapter {

	private Context mContext;
	private List<StarBean> starBeans;
	
	public PlayStarAdapter(Context context, List<StarBean> starBeans) {
		super();
		this.mContext = context;
		this.starBeans = starBeans;
	}
	
	@Override
	public int getCount() {
		// An empty list gives zero rows. The list is held by reference, so later changes to it
		// show after the adapter is notified.
		return starBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return starBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.star_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.net_image = (NetworkImageView) convertView.findViewById(R.id.star_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.star_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		StarBean starBean = starBeans.get(position);
		CacheManager.getInstance().getNetworkImage(starBean.poster_url, viewHolder.net_image, R.drawable.default_75_23);
		
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);
		int width,height;
		width = display.widthPixels;
		// Multiplying before dividing keeps integer precision: on a 1080 px screen, 23 * 1080 / 75
		// = 24840 / 75 = 331 px.
		height = 23*width/75;
		
		// 设置海报大小
		ViewGroup.LayoutParams params = viewHolder.net_image.getLayoutParams();
		params.width = width;
		params.height = height;
		viewHolder.net_image.setLayoutParams(params);
		// CENTER_CROP scales the poster to cover the whole 75:23 box and trims the overflow, so a
		// poster of any shape fills the slot without gaps.
		viewHolder.net_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		viewHolder.title.setText(starBean.name);
		// Draws the name above the poster in their shared parent.
		viewHolder.title.bringToFront();
		return convertView;
	}
	
	class ViewHolder{
		NetworkImageView net_image;
		TextView title;
	}

}
