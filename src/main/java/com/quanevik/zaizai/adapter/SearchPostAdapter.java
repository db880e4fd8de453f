/*
 * Backs the post search results: each row shows the post title, its creation time formatted by
 * TimeTools, and the names of up to three plates the post belongs to. getView inflates
 * search_post_item, stores a ViewHolder in its tag and binds the PostBean at the position, taken
 * from the list the constructor received. Labels without a plate are hidden, and the whole plate
 * row is hidden when there are none.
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
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

public class SearchPostAdapter extends BaseAdapter {
	private Context mContext;
	private List<PostBean> postBeans = new ArrayList<>();

	public SearchPostAdapter(Context context,List<PostBean> postBeans){
		this.mContext = context;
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// view starts as null and convertView is not read, so each call inflates a new row and the
		// GONE settings below never reach another position.
		View view = null;
		ViewHolder viewHolder;
		if(view==null){
			view=LayoutInflater.from(mContext).inflate(R.layout.search_post_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.post_title = (TextView)view.findViewById(R.id.post_title);
			viewHolder.creat_time = (TextView)view.findViewById(R.id.creat_time);
			viewHolder.bar_one = (TextView)view.findViewById(R.id.bar_first);
			viewHolder.bar_two = (TextView)view.findViewById(R.id.bar_second);
			viewHolder.bar_three = (TextView)view.findViewById(R.id.bar_third);
			viewHolder.search_bar_ll = (LinearLayout)view.findViewById(R.id.search_bar_ll);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)view.getTag();
		}
		PostBean postBean = postBeans.get(position);
		viewHolder.post_title.setText(postBean.title);
		viewHolder.creat_time.setText(TimeTools.formartMessageTime3(postBean.create_time));
		if(postBean.plates != null){
			// Three or more plates fill all three labels; an empty list hides the whole bar row.
			if(postBean.plates.size()>=3){
				viewHolder.bar_one.setText(postBean.plates.get(0).name);
				viewHolder.bar_two.setText(postBean.plates.get(1).name);
				// A fourth or later plate is not shown.
				viewHolder.bar_three.setText(postBean.plates.get(2).name);
		    }else if(postBean.plates.size() == 2){
	    		viewHolder.bar_one.setText(postBean.plates.get(0).name);
	        	viewHolder.bar_two.setText(postBean.plates.get(1).name);
	        	// With two plates only the third label is hidden; with one, the second and third.
	        	viewHolder.bar_three.setVisibility(View.GONE);
	    	}else if(postBean.plates.size() == 1){
	    		viewHolder.bar_one.setText(postBean.plates.get(0).name);
	        	viewHolder.bar_two.setVisibility(View.GONE);
	        	viewHolder.bar_three.setVisibility(View.GONE);
	    	}else {
	    		// Hiding the container also hides the three labels inside it, so they are not
	    		// hidden one by one.
	    		viewHolder.search_bar_ll.setVisibility(View.GONE);
		
			}
		}else {
			// A null plate list is treated like an empty one.
			viewHolder.search_bar_ll.setVisibility(View.GONE);
		}
		
		return view;
 	}
	
	class ViewHolder{
		TextView post_title;
		TextView creat_time;
		TextView bar_one;
		TextView bar_two;
		TextView bar_three;
		LinearLayout search_bar_ll;
	}
}
