/*
 * Shows the replies under a post as list rows, each with the author's name, a formatted time, the
 * reply text and the name of the plate it came from. getView inflates or reuses a row through a
 * ViewHolder tag, then binds one CommentBean. Tapping the author opens OtherHomeActivity for that
 * user. The delete icon appears only on the viewer's own replies, and tapping it hands the
 * comment's id to the CallBack given to the constructor.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.bean.CommentBean;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentAdapter extends BaseAdapter{
	private Context mContext;	
	private List<CommentBean> commentBeans = new ArrayList<CommentBean>();
    /**
     * Receives the id of a reply whose delete icon was tapped.
     */
    private CallBack callBack;
	public ChildCommentAdapter(Context mContext, List<CommentBean> comments, CallBack callBack){
		this.mContext = mContext;
		commentBeans = comments;
		this.callBack = callBack;
	}
	@Override
	public int getCount() {
		return commentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return commentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row caches its child views in a holder tag; a recycled row reads that holder back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.post_child_comment_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.from_plate = (TextView)convertView.findViewById(R.id.from_plate);
			viewHolder.comment_text = (TextView)convertView.findViewById(R.id.comment_text);
			viewHolder.author_name = (TextView)convertView.findViewById(R.id.author_name);		
			viewHolder.reply_time = (TextView)convertView.findViewById(R.id.reply_time);
			viewHolder.delete_mine = (ImageView)convertView.findViewById(R.id.delete_mine);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final CommentBean commentBean = commentBeans.get(position);
		// The author, the author's relation to the viewer (current_user) and the plate are read
		// without null checks, so each comment must carry all three.
		final UserBean userBean = commentBean.comment_user;
		// A nick name such as Ann shows as "Ann:".
		viewHolder.author_name.setText(userBean.nick_name+":");		
		viewHolder.reply_time.setText(TimeTools.formartMessageTime3(commentBean.create_time));
		viewHolder.comment_text.setText(commentBean.content);
		
		RelationBean relationBean = userBean.current_user;
		PlateBean plateBean = commentBean.plate;
		viewHolder.from_plate.setText(plateBean.name);
		
		// Only the viewer's own replies show the delete icon.
		viewHolder.delete_mine.setVisibility(relationBean.relationship == Constants.USER_RELATIONSHIP_SELF ? View.VISIBLE : View.GONE);

		// Besides the id, this also passes the author's icon URL under "userIcon".
		viewHolder.author_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OtherHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", ""+userBean._id);
				bundle.putString("userIcon", userBean.icon_url);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});		
		// Rebound on each call so it captures this row's comment. The adapter removes nothing
		// itself and leaves what happens next to the callback.
		viewHolder.delete_mine.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				callBack.onClick(commentBean._id);
			}
		});			
		return convertView;
	}
	
	class ViewHolder{	
		TextView from_plate;
		TextView comment_text;
		TextView author_name; 
		TextView reply_time;	
		ImageView delete_mine;
	}

	/**
	 * Implemented by the screen hosting the list. commentId is the _id of the reply whose delete
	 * icon was tapped.
	 */
	public interface CallBack{
		void onClick(int commentId);
	}
}
