/*
 * Shows each user's avatar as a square round image inside a GridView.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.List;

/**
 * One round avatar per user, each cell as tall as the grid's column is wide.
 */
public class RoundImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserBean> userBeans;

    public RoundImageAdapter(Context context, List<UserBean> userBeans) {
        this.mContext = context;
        this.userBeans = userBeans;
    }

    @Override
    public int getCount() {
        return userBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return userBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated layout's root is itself the RoundImageView, which is why convertView is
            // cast to that type below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.posts_round_image_item, parent, false);
            // The size is taken from the grid's column width at the moment the cell is first made.
            // For example, a 120px column gives a 120x120 cell. The parent must be a GridView.
            int size = ((GridView) parent).getColumnWidth();
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // The image is set on every call, so a reused cell shows the current user, with
        // note_user_icon as the fallback.
        CacheManager.getInstance().getNetworkImage(userBeans.get(position).icon_url,
                (RoundImageView) convertView, R.drawable.note_user_icon);
        return convertView;
    }
}
