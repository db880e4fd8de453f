/*
 * Shows one notification row per MessageBean. Each row holds the sender's avatar and name, the
 * formatted time, the comment text, and either the commented post's title or the parent comment
 * being replied to. The read state picks the marker drawable and the text colours. Every nested
 * bean the row reads (sender, content, post, comment and parent comment) is dereferenced without a
 * null check, so each must be present.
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
import com.quanevik.zaizai.bean.CommentBean;
import com.quanevik.zaizai.bean.ContentBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.bean.ParentCommentBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list, which is stored and read
     * directly, so getCount and getItem always reflect its current contents.
     */
    private List<MessageBean> messageBeans = new ArrayList<MessageBean>();
    public MessageAdapter(Context context, List<MessageBean> messageBeans) {
        this.mContext = context;
        this.messageBeans = messageBeans;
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
        final ViewHolder viewHolder;
        View view = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.comment_item,parent,false);
            viewHolder = new ViewHolder();

            viewHolder.user_icon = (RoundImageView)view.findViewById(R.id.comment_item_head_img);
            viewHolder.post_title = (TextView)view.findViewById(R.id.commentitem_posttittle_tv);
            viewHolder.reply_content = (TextView)view.findViewById(R.id.commentitem_content_tv);
            viewHolder.reply_name = (TextView)view.findViewById(R.id.commentitem_replyname_tv);
            viewHolder.reply_or_comment = (TextView)view.findViewById(R.id.comment_or_reply_tv);
            viewHolder.reply_time= (TextView)view.findViewById(R.id.commentitem_createtime_tv);
            viewHolder.linear_isRead_short = (LinearLayout)view.findViewById(R.id.is_read_short_ll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Positions index straight into the caller's list, so it must not shrink between getCount
        // and the binding of a row.
        MessageBean messageBean = messageBeans.get(position);
        UserBean userBean = messageBean.message_sender;
        ContentBean contentBean = messageBean.content;
        PostBean postBean = contentBean.post;
        CommentBean commentBean = contentBean.comment;
        ParentCommentBean parentCommentBean = contentBean.parent_comment;
        // The parent comment's content decides the kind: exactly the empty string means a direct
        // comment on the post, shown as the title inside 《》. Any other value means a reply, shown
        // with the parent comment's text. A null content also counts as a reply.
        if ("".equals(parentCommentBean.content)){
            viewHolder.reply_or_comment.setText("评论了你的帖子");
            viewHolder.post_title.setText("《"+postBean.title+"》");
        } else {
            viewHolder.reply_or_comment.setText("回复了你的评论");
            viewHolder.post_title.setText(parentCommentBean.content);
        }

        // Only is_read equal to 0 counts as unread; every other value is styled as read.
        if (messageBean.is_read == 0){
            viewHolder.linear_isRead_short.setBackgroundResource(R.drawable.unread_line_long);
            viewHolder.post_title.setTextColor(mContext.getResources().getColor(R.color.tabbar_bg_color));
            viewHolder.reply_content.setTextColor(mContext.getResources().getColor(R.color.tabbar_bg_color));
        } else {
            viewHolder.linear_isRead_short.setBackgroundResource(R.drawable.read_line_long);
            viewHolder.reply_name.setTextColor(mContext.getResources().getColor(R.color.home_user_name_color));
            viewHolder.reply_time.setTextColor(mContext.getResources().getColor(R.color.home_user_name_color));
            viewHolder.post_title.setTextColor(mContext.getResources().getColor(R.color.home_user_name_color));
            viewHolder.reply_content.setTextColor(mContext.getResources().getColor(R.color.home_user_name_color));
        }
        viewHolder.reply_content.setText(commentBean.content);
        viewHolder.reply_name.setText(userBean.nick_name);
        // create_time is passed unchanged to TimeTools.formartMessageTime3 for display.
        viewHolder.reply_time.setText(TimeTools.formartMessageTime3(messageBean.create_time));

        // The sender's icon goes through the shared CacheManager instance, the same call the home
        // feed uses for author icons.
        CacheManager.getInstance().getNetworkImage(userBean.icon_url,viewHolder.user_icon,R.drawable.note_user_icon);
        return view;
    }

    /**
     * Holder stored as the row's tag; linear_isRead_short carries the read or unread marker
     * background.
     */
    class ViewHolder{
        RoundImageView user_icon;
        TextView post_title;
        TextView reply_content;
        TextView reply_name;
        TextView reply_or_comment;
        TextView reply_time;
        LinearLayout linear_isRead_short;
    }
}
