/*
 * Lists like notifications. Each row shows who liked one of the user's posts, when they did it,
 * and the post title inside a fixed Chinese sentence, styled as read or unread. getView builds
 * each row from a MessageBean: it reaches through content to the liked post and through
 * message_sender to the liker, then loads the liker's avatar through CacheManager.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.ContentBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞消息适配器
 * 
 */
public class ClickLikeAdapter extends BaseAdapter {
	private Context clickLikeContext;
	/**
	 * Replaced by the list passed in, which the adapter then reads directly.
	 */
	private List<MessageBean> messageBeans = new ArrayList<MessageBean>();
	

	public ClickLikeAdapter(Context clickLikeContext,List<MessageBean> messages) {
		this.clickLikeContext = clickLikeContext;
		this.messageBeans = messages;
	}

	@Override
	public int getCount() {
		return this.messageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// a new row view is inflated every time; recycled views are not reused
		View view = null;
		ViewHolder viewHolder = null;
		if (view == null) {		
			view = LayoutInflater.from(this.clickLikeContext).inflate(R.layout.click_like_item, parent,false);			
			viewHolder = new ViewHolder();
			viewHolder.user_icon = (RoundImageView) view.findViewById(R.id.clicklike_userhead_ig);
			viewHolder.clickLike_name = (TextView) view.findViewById(R.id.clicklike_replyname_tv);
			viewHolder.clickLike_time = (TextView) view.findViewById(R.id.clicklike_createtime_tv);
			viewHolder.click_title = (TextView) view.findViewById(R.id.clicklike_posttittle_tv);
			viewHolder.im_isRead_short = (LinearLayout)view.findViewById(R.id.clicklike_isread_short_ll);			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			
		}
		// 获取组件里面的数据
		MessageBean messageBean = this.messageBeans.get(position);
		// content, its post and message_sender are read without null checks, so each message must
		// carry all three.
		ContentBean contentBean = messageBean.content;
		UserBean userBean = messageBean.message_sender;
		PostBean postBean = contentBean.post;
		
		// An is_read of 0 means unread: the status strip gets unread_line_long and the title the
		// tab-bar color. Any other value gets the read styling, which also recolors the name and
		// the time.
		if(messageBean.is_read == 0){
			viewHolder.im_isRead_short.setBackgroundResource(R.drawable.unread_line_long);
			viewHolder.click_title.setTextColor(this.clickLikeContext.getResources().getColor(R.color.tabbar_bg_color));
		}else{
			viewHolder.im_isRead_short.setBackgroundResource(R.drawable.read_line_long);
			viewHolder.click_title.setTextColor(this.clickLikeContext.getResources().getColor(R.color.home_user_name_color));
			viewHolder.clickLike_name.setTextColor(this.clickLikeContext.getResources().getColor(R.color.home_user_name_color));
			viewHolder.clickLike_time.setTextColor(this.clickLikeContext.getResources().getColor(R.color.home_user_name_color));			
		}
		// The title sits inside a fixed sentence meaning "liked my post", between book-title
		// marks. A title of Hello shows as 赞了我的《Hello》帖子.
		viewHolder.click_title.setText("赞了我的《"+postBean.title+"》帖子");
		viewHolder.clickLike_name.setText(userBean.nick_name);
		viewHolder.clickLike_time.setText(TimeTools.formartMessageTime3(messageBean.create_time));
		// note_user_icon is passed as the placeholder drawable for the avatar.
		CacheManager.getInstance().getNetworkImage(userBean.icon_url, viewHolder.user_icon, R.drawable.note_user_icon);
		
		return view;
	}	

	/**
	 * Child views of click_like_item, found once per inflated row.
	 */
	class ViewHolder {
		RoundImageView user_icon;
		TextView clickLike_name;
		TextView clickLike_time;
		TextView click_title;
		LinearLayout im_isRead_short;
	}

}
