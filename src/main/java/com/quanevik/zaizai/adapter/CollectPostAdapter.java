/*
 * Binds a list of PostBean items to rows of a collected-post list, showing each post's title and
 * its author's nickname and avatar, and coloring the title by the viewer's read flag. getView
 * inflates collect_post_item only when no recycled row is given. It caches the row's three views
 * in a ViewHolder stored as the row tag and rebinds them with the post's data on every call.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CollectPostAdapter extends BaseAdapter {
    private Context mContext;
    private List<PostBean> postBeans = new ArrayList<PostBean>();

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear
     * after notifyDataSetChanged; the field's initial empty list is replaced here.
     */
    public CollectPostAdapter(Context context, List<PostBean> postBeans) {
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
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_post_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.post_title = (TextView) convertView.findViewById(R.id.collect_post_title_tv);
            viewHolder.post_host_name = (TextView) convertView.findViewById(R.id.collect_post_name_tv);
            viewHolder.user_icon = (RoundImageView) convertView.findViewById(R.id.collect_post_usericon_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PostBean postBean = postBeans.get(position);
        UserBean author = postBean.author;
        // Both author and current_user are dereferenced below without null checks, so every post
        // must carry them.
        RelationBean current_user = postBean.current_user;

        viewHolder.post_title.setText(postBean.title);
        viewHolder.post_host_name.setText(author.nick_name);

        // CacheManager loads the avatar from icon_url into the image view, with note_user_icon
        // passed as the default drawable.
        CacheManager.getInstance().getNetworkImage(author.icon_url, viewHolder.user_icon, R.drawable.note_user_icon);

        // A post with is_read == 1 shows its title in the user-name color, any other in black.
        if(current_user.is_read == 1){
            viewHolder.post_title.setTextColor(mContext.getResources().getColor(R.color.home_user_name_color));
        } else {
            viewHolder.post_title.setTextColor(mContext.getResources().getColor(R.color.zaizai_black));
        }

        return convertView;
    }


    class ViewHolder {
        RoundImageView user_icon;
        TextView post_host_name, post_title;
    }
}
