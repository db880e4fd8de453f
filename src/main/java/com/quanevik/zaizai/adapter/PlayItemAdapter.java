/*
 * Fills a grid with StarBean cells, each showing a network image sized from the screen width with
 * the star's name drawn on top. Tapping the image opens StarActivity and passes the star's _id in
 * a Bundle under the key "_id". Recycled cells reuse the tagged ViewHolder. The click listener is
 * replaced on each bind, so it always matches the current position.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.StarActivity;
import com.quanevik.zaizai.bean.StarBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<StarBean> fodderBeans = new ArrayList<StarBean>();
	
	public PlayItemAdapter(Context context, List<StarBean> FodderBeans) {
		super();
		this.mContext = context;
		this.fodderBeans = FodderBeans;
	}
	
	@Override
	public int getCount() {
		return fodderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return fodderBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.play_note_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.net_image = (NetworkImageView) convertView.findViewById(R.id.play_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.play_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final StarBean fodderBean = fodderBeans.get(position);
		
		// 适配不同屏幕
		final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);
		int width_img,height_img;
		// Half the screen width less 180 px; on a 1080 px screen, 540 - 180 = 360 px.
		width_img = display.widthPixels/2-180;
		// Height keeps a 260:356 ratio in float and is then truncated: 360 * 356 / 260 = 492.9,
		// giving 492 px.
		height_img = (int)(width_img*356f/260f);
		
		// 设置宽高
		ViewGroup.LayoutParams params = viewHolder.net_image.getLayoutParams();
		params.width = width_img;
		params.height = height_img;
		viewHolder.net_image.setLayoutParams(params);
		
		CacheManager.getInstance().getNetworkImage(fodderBean.avatar_url, viewHolder.net_image, R.drawable.default_16_9);
		viewHolder.title.setText(fodderBean.name);
		// Raises the title above the image within its parent so the name is drawn over the
		// picture.
		viewHolder.title.bringToFront();
		viewHolder.net_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The star is read from the list when the tap happens, using the captured
				// position, not the bean bound earlier.
				StarBean starBean = fodderBeans.get(position);
				Intent intent = new Intent(mContext, StarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("_id", starBean._id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		NetworkImageView net_image;
		TextView title;
	}

}
