/*
 * Backs a list of plates in which each row shows a poster image stretched to the full screen width
 * at a 16:9 ratio, the plate name prefixed with "#", its post count and its follower count. The
 * adapter keeps the list given to its constructor by reference, so getCount and getView see
 * whatever the caller later puts in it. getView reuses the ViewHolder stored in a recycled row's
 * tag, or inflates ring_all_item and creates one, and then binds the plate at that position.
 */
package com.quanevik.zaizai.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.AllBarActivity;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部圈子列表适配器
 */
public class RingAllAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor argument; the caller's list is shared, not copied.
	 */
	private List<PlateBean> plateBeans = new ArrayList<>();
	/**
	 * Only the three-argument constructor sets this; it stays null with the two-argument one.
	 */
	private AllBarActivity activity;
 
	public RingAllAdapter(Context context,List<PlateBean> plates){
		this.mContext = context;
		this.plateBeans = plates;
	}
	
	public RingAllAdapter(Context context,List<PlateBean> plates,AllBarActivity activity){
		this.mContext = context;
		this.plateBeans = plates;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return plateBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return plateBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
    	if(convertView == null){
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.ring_all_item, parent, false);
    		viewHolder = new ViewHolder();
    		viewHolder.net_image = (NetworkImageView)convertView.findViewById(R.id.com_img);
    		viewHolder.bar_title = (TextView)convertView.findViewById(R.id.bar_title);
    		viewHolder.post_num = (TextView)convertView.findViewById(R.id.post_num);
    		viewHolder.post_human = (TextView)convertView.findViewById(R.id.post_human);
    		convertView.setTag(viewHolder);
    	}else {
    		viewHolder = (ViewHolder)convertView.getTag();
    	}
    	PlateBean plateBean = plateBeans.get(position);
    	//动态设置图片宽高
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		// Integer math rounds the height down: a 1080-pixel-wide screen gives 1080*9/16 = 607.
		int height = (width*9)/16;
		ViewGroup.LayoutParams  lp = viewHolder.net_image.getLayoutParams();
		lp.width = width;
		lp.height = height;
		viewHolder.net_image.setLayoutParams(lp);
		viewHolder.net_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Loads poster_url into the image view through the shared CacheManager, passing
		// default_16_9 as the fallback drawable.
		CacheManager.getInstance().getNetworkImage(plateBean.poster_url,viewHolder.net_image, R.drawable.default_16_9);
		viewHolder.bar_title.setText("#"+plateBean.name);
		viewHolder.post_num.setText(String.valueOf(plateBean.post_num));
		viewHolder.post_human.setText(String.valueOf(plateBean.follow_num));
		RelationBean current_user = plateBean.current_user;
		return convertView;	
	}
    
    class ViewHolder{
    	NetworkImageView net_image; //圈子配图
    	TextView bar_title;   //圈子标题 
    	TextView post_num; //帖子数量
    	TextView post_human;   //关注人数
    }
    
}
