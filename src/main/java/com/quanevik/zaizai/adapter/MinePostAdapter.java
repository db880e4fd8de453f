/*
 * Shows one row per day, each holding its own nested list of that day's posts. Subclasses change
 * two things: the adapter for the nested list, through itemAdapter, and whether an author icon
 * appears, through iconUrl. A tap in a nested list opens PostActivity with that post's id.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.bean.MinePostBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.List;

/**
 * One row per day: the day's time and that day's posts in a nested list; tapping a post opens it.
 */
public class MinePostAdapter extends BaseAdapter {
    /**
     * Protected so that subclasses can build their nested adapters with the same context.
     */
    protected Context mContext;
    private List<MinePostBean> postBeans;
    /** Shown beside each day when set (OtherPostAdapter). */
    protected String iconUrl;

    public MinePostAdapter(Context context, List<MinePostBean> postBeans) {
        this.mContext = context;
        this.postBeans = postBeans;
    }

    /**
     * This is the hook that lets a subclass supply its own adapter for a day's posts. It is called
     * on every getView, so it should be cheap.
     */
    protected ListAdapter itemAdapter(List<PostBean> posts) {
        return new MinePostItemAdapter(mContext, posts);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.posts_day_item, parent, false);
        }
        // Declared final because the click listener below captures it. That way a tap reads the
        // posts of the day this row was bound to.
        final MinePostBean day = postBeans.get(position);
        ((TextView) convertView.findViewById(R.id.day_time)).setText(day.time);
        // When iconUrl is null the icon is left alone and keeps the visibility the layout gives
        // it.
        if (iconUrl != null) {
            RoundImageView icon = (RoundImageView) convertView.findViewById(R.id.day_author_icon);
            icon.setVisibility(View.VISIBLE);
            CacheManager.getInstance().getNetworkImage(iconUrl, icon, R.drawable.note_user_icon);
        }
        MyListView list = (MyListView) convertView.findViewById(R.id.day_posts);
        // A new nested adapter is built each time the row is bound, including when the row is
        // recycled, so the nested list always shows this day.
        list.setAdapter(itemAdapter(day.posts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, PostActivity.class);
                Bundle bundle = new Bundle();
                // Here position is the index within the nested list, so the post is looked up in
                // this day's posts, not in the outer list of days.
                bundle.putInt("post_id", day.posts.get(position)._id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
