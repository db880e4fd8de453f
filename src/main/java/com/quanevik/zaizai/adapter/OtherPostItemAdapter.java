/*
 * Binds a list of PostBean objects to list rows, inflating one other_post_item layout per row.
 * getView reuses recycled rows through the ViewHolder kept in the view's tag. It then fills the
 * title, the optional text, up to three network images sized from the screen width, and up to
 * three board-name labels. Each visibility is first set to VISIBLE and then narrowed for the
 * current post, so nothing hidden for an earlier post carries over into a reused row. Images load
 * through the shared CacheManager singleton with a 16:9 placeholder.
 */
package com.quanevik.zaizai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class OtherPostItemAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because getView casts it to read the screen width; a plain Context
	 * throws ClassCastException there.
	 */
	private Context mContext;
	private List<PostBean> postBeans = new ArrayList<PostBean>();
	
	public OtherPostItemAdapter(Context context, List<PostBean> posts) {
		super();
		this.mContext = context;
		// The caller's list is kept by reference and replaces the empty default, so changes to it
		// show up after notifyDataSetChanged without a new adapter.
		this.postBeans = posts;
	}
	
	@Override
	public int getCount() {
		return postBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return postBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as its id, so an id follows the position, not the post.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; otherwise the holder saved in the tag is reused.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.other_post_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.post_images_ll = (LinearLayout) convertView.findViewById(R.id.other_post_images_ll);
			viewHolder.bar_name_ll = (LinearLayout) convertView.findViewById(R.id.other_bar_name_ll);
			viewHolder.net_image_one = (NetworkImageView) convertView.findViewById(R.id.other_com_img_one);
			viewHolder.net_image_two = (NetworkImageView) convertView.findViewById(R.id.other_com_img_two);
			viewHolder.net_image_three = (NetworkImageView) convertView.findViewById(R.id.other_com_img_three);

			viewHolder.post_title = (TextView) convertView.findViewById(R.id.other_post_title);
			viewHolder.post_content = (TextView) convertView.findViewById(R.id.other_post_content);
			viewHolder.bar_name_one = (TextView) convertView.findViewById(R.id.other_bar_name_one);
			viewHolder.bar_name_two = (TextView) convertView.findViewById(R.id.other_bar_name_two);
			viewHolder.bar_name_three = (TextView) convertView.findViewById(R.id.other_bar_name_three);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PostBean postBean = postBeans.get(position);
		
		// 设置标题
		viewHolder.post_title.setText(postBean.title);
		// 设置内容
		if(postBean.text_content==null || "".equals(postBean.text_content)){
			// Null and empty text both collapse the content view with GONE so it takes no space;
			// the else branch sets VISIBLE again because a recycled row may have hidden it.
			viewHolder.post_content.setVisibility(View.GONE);
		}else{
			viewHolder.post_content.setText(postBean.text_content);
			viewHolder.post_content.setVisibility(View.VISIBLE);
		}
		
		// 配图
		int screen_width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		// Four images share the width after 5*4 = 20 px of gaps are taken off; for a 1080 px
		// screen, (1080 - 20) / 4 = 265 px.
		int width_img = (screen_width-5*4)/4;
		// Height keeps a 16:9 ratio in integer math: 265 * 9 / 16 = 2385 / 16 = 149 px.
		int height_img = width_img*9/16;
		// 设置布局
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.net_image_one.getLayoutParams();
		// These params belong to the first image, and the same object is applied to all three
		// below, so every thumbnail gets the same size.
		params.width = width_img;
		params.height = height_img;
		// A recycled row may have hidden some of these; the branches below hide what this post
		// leaves empty.
		viewHolder.post_images_ll.setVisibility(View.VISIBLE);
		viewHolder.net_image_one.setVisibility(View.VISIBLE);
		viewHolder.net_image_two.setVisibility(View.VISIBLE);
		viewHolder.net_image_three.setVisibility(View.VISIBLE);
		if(postBean.picture != null){
			viewHolder.net_image_one.setLayoutParams(params);
			viewHolder.net_image_two.setLayoutParams(params);
			viewHolder.net_image_three.setLayoutParams(params);
			// Only the first three URLs are shown and any extras are ignored. Fewer URLs hide the
			// unused slots with GONE, and an empty list hides the whole strip, just as a null list
			// does.
			if(postBean.picture.size()>=3){
				CacheManager.getInstance().getNetworkImage(postBean.picture.get(0), viewHolder.net_image_one, R.drawable.default_16_9);
				CacheManager.getInstance().getNetworkImage(postBean.picture.get(1), viewHolder.net_image_two, R.drawable.default_16_9);
				CacheManager.getInstance().getNetworkImage(postBean.picture.get(2), viewHolder.net_image_three, R.drawable.default_16_9);
			}else if(postBean.picture.size()==2){
				CacheManager.getInstance().getNetworkImage(postBean.picture.get(0), viewHolder.net_image_one, R.drawable.default_16_9);
				CacheManager.getInstance().getNetworkImage(postBean.picture.get(1), viewHolder.net_image_two, R.drawable.default_16_9);
				viewHolder.net_image_three.setVisibility(View.GONE);
			}else if(postBean.picture.size()==1){
				CacheManager.getInstance().getNetworkImage(postBean.picture.get(0), viewHolder.net_image_one, R.drawable.default_16_9);
				viewHolder.net_image_two.setVisibility(View.GONE);
				viewHolder.net_image_three.setVisibility(View.GONE);
			}else{
				viewHolder.post_images_ll.setVisibility(View.GONE);
				viewHolder.net_image_one.setVisibility(View.GONE);
				viewHolder.net_image_two.setVisibility(View.GONE);
				viewHolder.net_image_three.setVisibility(View.GONE);
			}
		}else{
			viewHolder.post_images_ll.setVisibility(View.GONE);
			viewHolder.net_image_one.setVisibility(View.GONE);
			viewHolder.net_image_two.setVisibility(View.GONE);
			viewHolder.net_image_three.setVisibility(View.GONE);
		}

		// 吧名
		viewHolder.bar_name_ll.setVisibility(View.VISIBLE);
		// The labels get the same reset as the images, since a recycled row may carry labels
		// hidden for a shorter plate list.
		viewHolder.bar_name_one.setVisibility(View.VISIBLE);
		viewHolder.bar_name_two.setVisibility(View.VISIBLE);
		viewHolder.bar_name_three.setVisibility(View.VISIBLE);
		// The first three plates fill the labels by name, unused labels are GONE, and a null or
		// empty list hides the whole name row.
		if(postBean.plates != null){
			if(postBean.plates.size()>=3){
				viewHolder.bar_name_one.setText(postBean.plates.get(0).name);
				viewHolder.bar_name_two.setText(postBean.plates.get(1).name);
				viewHolder.bar_name_three.setText(postBean.plates.get(2).name);
			}else if(postBean.plates.size()==2){
				viewHolder.bar_name_one.setText(postBean.plates.get(0).name);
				viewHolder.bar_name_two.setText(postBean.plates.get(1).name);
				viewHolder.bar_name_three.setVisibility(View.GONE);;
			}else if(postBean.plates.size()==1){
				viewHolder.bar_name_one.setText(postBean.plates.get(0).name);
				viewHolder.bar_name_two.setVisibility(View.GONE);
				viewHolder.bar_name_three.setVisibility(View.GONE);;
			}else{
				viewHolder.bar_name_ll.setVisibility(View.GONE);
				viewHolder.bar_name_one.setVisibility(View.GONE);
				viewHolder.bar_name_two.setVisibility(View.GONE);
				viewHolder.bar_name_three.setVisibility(View.GONE);;
			}
		}else{
			viewHolder.bar_name_ll.setVisibility(View.GONE);
			viewHolder.bar_name_one.setVisibility(View.GONE);
			viewHolder.bar_name_two.setVisibility(View.GONE);
			viewHolder.bar_name_three.setVisibility(View.GONE);;
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and kept in the row's tag, so binding a
	 * recycled row needs no findViewById calls.
	 */
	class ViewHolder{
		LinearLayout post_images_ll;
		LinearLayout bar_name_ll;
		NetworkImageView net_image_one;
		NetworkImageView net_image_two;
		NetworkImageView net_image_three;
		
		TextView post_title;
		TextView post_content;
		TextView bar_name_one;
		TextView bar_name_two;
		TextView bar_name_three;
	}
}
