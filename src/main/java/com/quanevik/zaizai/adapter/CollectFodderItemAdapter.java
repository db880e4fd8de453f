/*
 * Fills a grid with fodder items. Each tile is a poster sized to half the screen width at 16:9,
 * with the item's name drawn over it and a collect button. Tapping the title area opens the item
 * through MyApplication.startActivity with its id. Tapping the collect button opens LoginActivity
 * when no token is stored, and otherwise passes the id to the CallBack that the hosting screen
 * supplies.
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

public class CollectFodderItemAdapter extends BaseAdapter{
    private Context mContext;
    private CallBack callBack;
	private List<FodderBean> fodderBeans = new ArrayList<FodderBean>();
	public CollectFodderItemAdapter(Context mContext, List<FodderBean> fodderBeans, CallBack callBack){
		this.mContext = mContext;
		this.fodderBeans = fodderBeans;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.com_img_text_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.locked_ll = (LinearLayout)convertView.findViewById(R.id.locked_ll);	
			viewHolder.title_ll = (RelativeLayout)convertView.findViewById(R.id.title_ll);
			viewHolder.net_image = (NetworkImageView) convertView.findViewById(R.id.com_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.com_title);
			viewHolder.is_colleted = (TextView) convertView.findViewById(R.id.is_colleted);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The lock overlay is hidden on every tile of this grid.
		viewHolder.locked_ll.setVisibility(View.GONE);
		
		final FodderBean fodderBean = fodderBeans.get(position);		
		WindowManager windowManager = (WindowManager) mContext.
				getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);	
		// Two columns share the screen width, with 10 px taken off each tile. For example, a 1080
		// px screen gives 1080 / 2 - 10 = 530 px wide and 530 * 9 / 16 = 298 px high.
		int wd = display.widthPixels / 2 - 10;
		int hg = wd * 9 / 16;
		ViewGroup.LayoutParams params = viewHolder.net_image.getLayoutParams();
		params.width = wd;
		params.height = hg;
		viewHolder.net_image.setLayoutParams(params);		
		CacheManager.getInstance().getNetworkImage(fodderBean.poster_url, viewHolder.net_image, R.drawable.default_16_9);
		viewHolder.title.setText(fodderBean.name);
		// Raised above the image so the name draws on top of the poster.
		viewHolder.title.bringToFront();

		viewHolder.title_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.startActivity(mContext, fodderBean._id);				
			}
		});
		
		// current_user is read without a null check, so each item must carry it.
		RelationBean relationBean = fodderBean.current_user;
		// A collected item (is_collected 1) shows a label meaning "cancel collect" on the
		// collected background. Other values leave the button's text and background as they are.
		if(relationBean.is_collected == 1){
			viewHolder.is_colleted.setText("取消收藏");
			viewHolder.is_colleted.setBackgroundResource(R.drawable.collected);
		}
		viewHolder.is_colleted.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// not logged in: open the login screen first
				if(SQLiteDBManager.getToken(mContext) == null){
					Intent intent = new Intent(mContext, LoginActivity.class);	
					mContext.startActivity(intent);
				}else{
					callBack.onCollectClick(fodderBean._id);
				}						
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout locked_ll;
		RelativeLayout title_ll;
		NetworkImageView net_image;
		TextView title;
		TextView is_colleted;
	}
	
	/**
	 * Implemented by the hosting screen. It receives the _id of the item whose collect button a
	 * logged-in user tapped.
	 */
	public interface CallBack{
		void onCollectClick(int fodderId);
	}

}
