/*
 * Backs the "@me" tab of the messages screen: each MessageBean becomes a row naming the sender,
 * the time, and the post in which the user was mentioned. getView walks from the message to its
 * content and then to that content's post, and reads the sender for name and avatar. Each message
 * therefore needs a non-null content, post and sender. The read flag decides the text colours.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * 消息模块---@我
 */
public class AtMeAdapter extends BaseAdapter {

	private Context atMeContext;
	private List<MessageBean> messageBeans = new ArrayList<>();

	public AtMeAdapter(Context atmeContext, List<MessageBean> messages) {
		atMeContext = atmeContext;
		messageBeans = messages;
	}

	@Override
	public int getCount() {
		return messageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return messageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if (null == view) {
			view = LayoutInflater.from(atMeContext).inflate(R.layout.atme_item,
					parent, false);
			viewHolder = new ViewHolder();

			viewHolder.user_icon = (RoundImageView) view
					.findViewById(R.id.atme_userhead_ig);
			viewHolder.atMe_name = (TextView) view
					.findViewById(R.id.atme_replyname_tv);
			viewHolder.atMe_time = (TextView) view
					.findViewById(R.id.atme_createtime_tv);
			viewHolder.atMe_postTitle = (TextView) view
					.findViewById(R.id.atme_posttittle_tv);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The title comes from message, then content, then post; the name and avatar come from the
		// sender.
		MessageBean messages = messageBeans.get(position);
		ContentBean contents = messages.content;
		UserBean userBean = messages.message_sender;
		PostBean posts = contents.post;

		// 是否已读
		if (0 == messages.is_read) {
			// 还未阅读
			viewHolder.atMe_postTitle
					.setTextColor(atMeContext.getResources().getColor(R.color.tabbar_bg_color));
		} else {
			// For read messages (is_read not 0), the name, time and title all get the user-name
			// colour; for unread ones, only the title is set, to the tab bar colour.
			viewHolder.atMe_name
					.setTextColor(atMeContext.getResources().getColor(R.color.home_user_name_color));
			viewHolder.atMe_time
					.setTextColor(atMeContext.getResources().getColor(R.color.home_user_name_color));
			viewHolder.atMe_postTitle
			.setTextColor(atMeContext.getResources().getColor(R.color.home_user_name_color));
		}

		// Example: for a post titled Spring, the row reads 在《Spring》中@了我.
		viewHolder.atMe_postTitle.setText("在《"+posts.title+"》中@了我");
		viewHolder.atMe_name.setText(userBean.nick_name);
		// The creation time is formatted for display by TimeTools.formartMessageTime3.
		viewHolder.atMe_time.setText(TimeTools.formartMessageTime3(messages.create_time));
		
		// The sender's avatar is loaded through CacheManager, with note_user_icon passed as the
		// drawable argument.
		CacheManager.getInstance().getNetworkImage(userBean.icon_url,
				viewHolder.user_icon, R.drawable.note_user_icon);

		return view;
	}

	class ViewHolder {
		RoundImageView user_icon;
		TextView atMe_name;
		TextView atMe_time;
		TextView atMe_postTitle;
		ImageView im_isRead_short;
	}
}
