/*
 * Shows recommended posts as cards with a poster, a title and the author's avatar and nickname.
 * getView reuses a ViewHolder kept as the card's tag, sizes the poster to half the screen width,
 * and loads the poster and avatar through CacheManager. It also wires the avatar-and-name row to
 * open OtherHomeActivity for that author. The poster URL and title come from the RecommendBean
 * itself, and the author comes from its nested post.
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
import com.quanevik.zaizai.bean.RecommendBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy.
     */
    List<RecommendBean> mpostList = new ArrayList<>();

    public NoteAdapter(Context mContext, List<RecommendBean> postList) {
        this.mContext = mContext;
        this.mpostList = postList;
    }

    @Override
    public int getCount() {
        return mpostList.size();
    }

    @Override
    public Object getItem(int position) {
        return mpostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.note_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.note_img = (NetworkImageView) convertView.findViewById(R.id.note_img);
            viewHolder.user_img = (RoundImageView) convertView.findViewById(R.id.user_img);
            viewHolder.note_content = (TextView) convertView.findViewById(R.id.note_content);
            viewHolder.user_content = (TextView) convertView.findViewById(R.id.user_content);
            viewHolder.icon_name_ll = (LinearLayout) convertView.findViewById(R.id.note_icon_name_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RecommendBean postBean = mpostList.get(position);

        // postBean.post is dereferenced without a check, so it has to be non-null; only the author
        // may be missing, and both the listener and the binding below handle that case.
        final UserBean userBean = postBean.post.author;
        viewHolder.note_content.setText(postBean.title);
        // The listener is set again on every bind, so a recycled card opens the author of its
        // current item, or nothing when it has none. userBean is final so that the listener can
        // capture it.
        viewHolder.icon_name_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBean == null) {
                    return;
                }
                // OtherHomeActivity gets the author through two extras: "userId", which is the _id
                // converted to a String, and "userIcon", which is the avatar URL.
                Intent intent = new Intent(mContext, OtherHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + userBean._id);
                bundle.putString("userIcon", userBean.icon_url);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        int width = 0;
        int height = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Each card takes half the screen width less 10 pixels, at 16:9: a 1080-pixel screen gives
        // 530 wide and 530 * 9 / 16 = 298 high.
        width = (outMetrics.widthPixels / 2)- 10;

        height = (width * 9) / 16;
        ViewGroup.LayoutParams params = viewHolder.note_img.getLayoutParams();
        params.width = width;
        params.height = height;
        viewHolder.note_img.setLayoutParams(params);

        CacheManager.getInstance().getNetworkImage(postBean.poster_url, viewHolder.note_img, R.drawable.default_16_9);
        // With no author, the name is emptied and the avatar shows its default.
        if(userBean != null) {
            viewHolder.user_content.setText(userBean.nick_name);
            // The avatar goes into the RoundImageView, with note_user_icon as the default
            // drawable.
            CacheManager.getInstance().getNetworkImage(userBean.icon_url, viewHolder.user_img, R.drawable.note_user_icon);

        } else {
            // The name is cleared so that a recycled card doesn't keep the previous author's
            // nickname.
            viewHolder.user_content.setText("");
            CacheManager.getInstance().getNetworkImage(null, viewHolder.user_img, R.drawable.note_user_icon);
        }
        return convertView;
    }


    /**
     * icon_name_ll is the view that carries the author click listener set in getView.
     */
    class ViewHolder {
        NetworkImageView note_img;
        RoundImageView user_img;
        TextView note_content;
        TextView user_content;
        LinearLayout icon_name_ll;
    }
}
