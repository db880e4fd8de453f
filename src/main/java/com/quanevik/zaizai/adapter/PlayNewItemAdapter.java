/*
 * Fills a grid with FodderBean cells: a 16:9 network poster, a title, a collect button and a lock
 * overlay. For a locked item, taps on the title and the collect button only print "locked", and a
 * tap on its overlay asks the CallBack to share. An unlocked title opens the item through
 * MyApplication.startActivity. Collecting needs a token from SQLiteDBManager: without one the
 * login screen opens, otherwise the CallBack receives the item's _id. Each bind resets text,
 * background, visibility and listeners, because cells are recycled.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.bean.FodderBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayNewItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<FodderBean> fodderBeans = new ArrayList<FodderBean>();
	private CallBack callBack;
	
	public PlayNewItemAdapter(Context context, List<FodderBean> FodderBeans, CallBack callBack) {
		super();
		this.mContext = context;
		this.fodderBeans = FodderBeans;
		this.callBack = callBack;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.com_img_text_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.locked_ll = (LinearLayout) convertView.findViewById(R.id.locked_ll);
			viewHolder.title_ll = (RelativeLayout) convertView.findViewById(R.id.title_ll);
			viewHolder.net_image = (NetworkImageView) convertView.findViewById(R.id.com_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.com_title);
			viewHolder.is_colleted = (TextView) convertView.findViewById(R.id.is_colleted);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final FodderBean fodderBean = fodderBeans.get(position);

		// 适配不同屏幕
		final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);
		int width_img,height_img;
		// Half the screen width less 10 px; on a 1080 px screen, 540 - 10 = 530 px.
		width_img = display.widthPixels/2-10;
		// Integer 16:9 height: 530 * 9 / 16 = 4770 / 16 = 298 px.
		height_img = width_img*9/16;
		
		// 设置宽高
		ViewGroup.LayoutParams params = viewHolder.net_image.getLayoutParams();
		params.width = width_img;
		params.height = height_img;
		viewHolder.net_image.setLayoutParams(params);
		
		CacheManager.getInstance().getNetworkImage(fodderBean.poster_url, viewHolder.net_image, R.drawable.default_16_9);
		viewHolder.title.setText(fodderBean.name);
		viewHolder.title.bringToFront();
		viewHolder.title_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fodderBean.is_locked == 1){
					System.out.println("locked");
				}else{
					MyApplication.startActivity(mContext,fodderBean._id);
				}
			}
		});
		
		// Read without a null check, so every bean bound here must carry current_user.
		RelationBean relationBean = fodderBean.current_user;
		// is_collected == 1 switches the button to its cancel-collect label and collected
		// background; any other value restores the layout's collect label and background.
		if(relationBean.is_collected==1){
			viewHolder.is_colleted.setText("取消收藏");
			viewHolder.is_colleted.setBackgroundResource(R.drawable.collected);
		}else{
			viewHolder.is_colleted.setText(R.string.play_collect);
			viewHolder.is_colleted.setBackgroundResource(R.drawable.play_uncollected);
		}
		// Locked items show the overlay and raise it above the poster and title; the else branch
		// hides it, so a recycled cell loses an overlay left over from a locked item.
		if(fodderBean.is_locked == 1){
			viewHolder.locked_ll.setVisibility(View.VISIBLE);
			viewHolder.locked_ll.bringToFront();
		}else{
			viewHolder.locked_ll.setVisibility(View.GONE);
		}
		viewHolder.is_colleted.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fodderBean.is_locked == 1){
					System.out.println("locked");
				}else{
					// A null token counts as logged out. This listener never changes is_collected,
					// so the button label only changes when the cell is bound again with updated
					// data.
					if(SQLiteDBManager.getToken(mContext)==null){
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}else{
						callBack.onCollectClick(fodderBean._id);
					}
				}
			}
		});
		viewHolder.locked_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay is GONE for unlocked items and so receives no taps, which means this
				// share request only comes from locked cells.
				callBack.onShareClick();
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		NetworkImageView net_image;
		TextView title;
		TextView is_colleted;
		LinearLayout locked_ll;
		RelativeLayout title_ll;
	}
	
	/**
	 * Reaches this adapter through its constructor, usually passed down from PlayNewAdapter.
	 * onCollectClick receives the tapped item's _id, and onShareClick takes no argument.
	 */
	public interface CallBack{
		public void onCollectClick(int fodder_id);
		public void onShareClick();
	}
}
