/*
 * Feeds a list of posts into a ListView, choosing for each row one of two layouts: a text row, or
 * an image row whose picture spans the screen width at a 16:9 ratio. getItemViewType picks the
 * layout from the post's picture list, and getViewTypeCount reports the two types so the list
 * recycles a row only into a view of the same kind. getView then inflates or reuses that row and
 * fills it. Both row kinds bind the same title, content, counts, time and author fields, and both
 * make the author's name and avatar open OtherHomeActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.widget.RoundImageView;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新帖子    动态适配器
 * 
 */
public class BarPostNewAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, read the screen size and start activities.
	 */
	private Context mContext;
	/**
	 * TextType and ImageType are the values getItemViewType returns, but getView switches on the
	 * literals 0 and 1. These two must therefore stay 0 and 1, and below getViewTypeCount.
	 */
	private int TextType = 0; // textView
	private int ImageType = 1; // imgView
	/**
	 * The list passed to the constructor replaces this empty one, and the adapter keeps that same
	 * reference. Changes the caller makes to it appear once notifyDataSetChanged is called.
	 */
	private List<PostBean> postBeans = new ArrayList<PostBean>();	

	public BarPostNewAdapter(Context mContext, List<PostBean> postBeans) {
		this.mContext = mContext;
		this.postBeans = postBeans;
	}

	@Override
	public int getCount() {
		return postBeans.size();
	}

	@Override
	public Object getItem(int position) {	
		return postBeans.get(position);		
	}

	/**
	 * A null or empty picture list gives TextType (0). A list of, say, 3 pictures gives ImageType
	 * (1).
	 */
	@Override
	public int getItemViewType(int position) {
		//取得这个对象,看它的picture这个list的数量是否大于0,如果大于0,说明有图片,那么返回的就是一个图文对象
		return postBeans.get(position).picture!=null && postBeans.get(position).picture.size()>0 ? ImageType:TextType;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two types above. ListView keeps a separate recycle pool per type, so the
		// convertView handed back for a position carries the holder class that getView casts to.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when posts are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final PostBean postBean = postBeans.get(position);
		
		// Only the holder for this row's type is set below; the other stays null.
		int type = getItemViewType(position);
		ImgViewHolder imgviewHolder = null;
		TextViewHolder textViewHolder = null;
		// A fresh row inflates the layout for its type and caches its child views in a holder
		// stored as the view's tag, so reuse skips findViewById.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_post_text_item, parent, false);
				textViewHolder = new TextViewHolder();
				textViewHolder.post_title = (TextView) convertView.findViewById(R.id.post_title);
				textViewHolder.post_content = (TextView) convertView.findViewById(R.id.post_content);
				textViewHolder.user_img = (RoundImageView) convertView.findViewById(R.id.user_img);
				textViewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				textViewHolder.ping_num = (TextView)convertView.findViewById(R.id.ping_num);
				textViewHolder.zan_num = (TextView)convertView.findViewById(R.id.zan_num);
				textViewHolder.create_time = (TextView)convertView.findViewById(R.id.creat_time);
				textViewHolder.post_img_ll = (LinearLayout)convertView.findViewById(R.id.post_img_ll);
				convertView.setTag(textViewHolder);
				break;
			case 1:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_post_img_item, parent, false);
				imgviewHolder = new ImgViewHolder();
				imgviewHolder.post_img = (NetworkImageView) convertView.findViewById(R.id.post_img);
				imgviewHolder.post_title = (TextView) convertView.findViewById(R.id.post_title);
				imgviewHolder.post_content = (TextView)convertView.findViewById(R.id.post_content);
				imgviewHolder.user_img = (RoundImageView)convertView.findViewById(R.id.user_img);
				imgviewHolder.user_name = (TextView)convertView.findViewById(R.id.user_name);
				imgviewHolder.ping_num = (TextView)convertView.findViewById(R.id.ping_num);
				imgviewHolder.zan_num = (TextView)convertView.findViewById(R.id.zan_num);
				imgviewHolder.create_time = (TextView)convertView.findViewById(R.id.creat_time);
				imgviewHolder.post_img_ll = (LinearLayout)convertView.findViewById(R.id.post_img_ll);
				convertView.setTag(imgviewHolder);
				break;
			}
		} else {
			// A recycled row comes from the pool for this same type, so casting the tag to that
			// type's holder matches.
			switch (type) {
			case 0:
				textViewHolder = (TextViewHolder) convertView.getTag();
				break;
			case 1:
				imgviewHolder = (ImgViewHolder) convertView.getTag();
				break;
			}// switch
		}// else
		switch (type) {
		case 0:			
			textViewHolder.post_title.setText(postBean.title);
			// A null content is set to empty text rather than left alone, so a recycled row does
			// not keep the text of the post it showed before.
			if(postBean.text_content != null){
			    textViewHolder.post_content.setText(postBean.text_content);
			}else{
				textViewHolder.post_content.setText("");
			}			
			textViewHolder.zan_num.setText(String.valueOf(postBean.like_num));
			textViewHolder.ping_num.setText(String.valueOf(postBean.comment_num));
			textViewHolder.create_time.setText(TimeTools.formartMessageTime2(postBean.create_time));				
			// userBean is final so the click listeners can capture it. With no author the name is
			// emptied and the avatar shows its default.
			final UserBean userBean = postBean.author;
			if(userBean != null){
				textViewHolder.user_name.setText(userBean.nick_name);
				CacheManager.getInstance().getNetworkImage(userBean.icon_url, textViewHolder.user_img, R.drawable.note_user_icon);
			}else{
				textViewHolder.user_name.setText("");
				CacheManager.getInstance().getNetworkImage(null, textViewHolder.user_img, R.drawable.note_user_icon);
			}
			// Tapping the name or the avatar opens the author's home page, passing the id as a
			// string under "userId"; a post with no author opens nothing.
			textViewHolder.user_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(userBean == null){
						return;
					}
					Intent intent = new Intent(mContext, OtherHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", ""+userBean._id);	
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			textViewHolder.user_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(userBean == null){
						return;
					}
					Intent intent = new Intent(mContext, OtherHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", ""+userBean._id);	
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});		
			break;
		case 1:
			// The image height follows the screen width at 16:9. For example, a 1080 px wide
			// screen gives 1080 * 9 / 16 = 607 px, because integer division drops the fraction.
			WindowManager windowManager = (WindowManager) mContext.
					getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics display = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(display);
			int wd = display.widthPixels;
			int hg = wd * 9 / 16;
			ViewGroup.LayoutParams params = imgviewHolder.post_img.getLayoutParams();
			params.width = wd;
			params.height = hg;
			imgviewHolder.post_img.setLayoutParams(params);
			// Set visible on each bind, whatever state the reused view was left in.
			imgviewHolder.post_img.setVisibility(View.VISIBLE);
			// The poster URL comes from the first entry of post_source, with default_16_9 passed
			// as the placeholder drawable.
			CacheManager.getInstance().getNetworkImage(postBean.post_source.get(0).poster_url, imgviewHolder.post_img, R.drawable.default_16_9);		
			imgviewHolder.post_title.setText(postBean.title);
			// Same empty-text rule as the text row.
			if(postBean.text_content != null){
				imgviewHolder.post_content.setText(postBean.text_content);
			}else{
				imgviewHolder.post_content.setText("");
			}			
			imgviewHolder.zan_num.setText(String.valueOf(postBean.like_num));
			imgviewHolder.ping_num.setText(String.valueOf(postBean.comment_num));
			imgviewHolder.create_time.setText(TimeTools.formartMessageTime2(postBean.create_time));			
			// Mirrors the text row: the author is captured as final for the listeners. A null
			// author empties the name, shows note_user_icon, and makes a click do nothing.
			final UserBean userBeanimg = postBean.author;
			if(userBeanimg != null){
				imgviewHolder.user_name.setText(userBeanimg.nick_name);
				CacheManager.getInstance().getNetworkImage(userBeanimg.icon_url, imgviewHolder.user_img, R.drawable.note_user_icon);
			}else{
				imgviewHolder.user_name.setText("");
				CacheManager.getInstance().getNetworkImage(null, imgviewHolder.user_img, R.drawable.note_user_icon);
			}	
			// Listeners are set again on each bind so they capture this position's author, not the
			// author the recycled row held before.
			imgviewHolder.user_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(userBeanimg == null){
						return;
					}
					Intent intent = new Intent(mContext, OtherHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", ""+userBeanimg._id);	
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			imgviewHolder.user_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(userBeanimg == null){
						return;
					}
					Intent intent = new Intent(mContext, OtherHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId", ""+userBeanimg._id);	
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}
	/**
	 * Child views of bar_post_text_item, found once when the row is inflated and reused through
	 * the tag.
	 */
	class TextViewHolder {
		TextView post_title;
		TextView post_content;
		RoundImageView user_img;
		TextView user_name;
		TextView ping_num;
		TextView zan_num;
		TextView create_time;
		LinearLayout post_img_ll;
	}

	/**
	 * Same fields as TextViewHolder, plus the NetworkImageView for the post picture, taken from
	 * bar_post_img_item.
	 */
	class ImgViewHolder {
		NetworkImageView post_img;
		TextView post_title;
		TextView post_content;
		RoundImageView user_img;
		TextView user_name;
		TextView ping_num;
		TextView zan_num;
		TextView create_time;
		LinearLayout post_img_ll;
	}
}
