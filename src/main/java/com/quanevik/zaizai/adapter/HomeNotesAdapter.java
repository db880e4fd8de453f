/*
 * Feeds a ListView with home-feed posts and picks one of two row layouts per post: a post whose
 * poster_url is non-null and non-empty gets the image layout, and every other post gets the
 * text-only layout. getItemViewType makes that choice. getView uses the same value to inflate the
 * matching layout with its holder, or to reuse the holder stored as a recycled view's tag. It then
 * binds the title, content, first plate, author and click handlers. Because getViewTypeCount
 * reports two types, the list only hands back a recycled view of the same type, which keeps the
 * tag cast in getView consistent.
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

/**
 * 首页列表adapter
 */
public class HomeNotesAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to look up the window manager for the screen width and to start
     * OtherHomeActivity from the click handlers.
     */
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list, which is stored and read
     * directly on every call, so the caller must not pass null because getCount would then throw.
     */
    private List<RecommendBean> mpostBeans = new ArrayList<RecommendBean>();
    /**
     * These values must stay 0 and 1, inside the range given by getViewTypeCount, because getView
     * switches on the literals 0 and 1 rather than on these fields.
     */
    private int TextType = 0;//纯文字帖
    private int ImageType = 1;//带图片的帖
    public HomeNotesAdapter(Context mContext,List<RecommendBean> postBeans){
        this.mContext = mContext;
        this.mpostBeans = postBeans;
    }

    @Override
    public int getCount() {
        return mpostBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The literal is the receiver, so a null poster_url gives false on the first test and then
        // fails the null test; null or "" gives 0, and any other string gives 1.
        if (!"".equals(mpostBeans.get(position).poster_url) && mpostBeans.get(position).poster_url != null){
            return ImageType;
        } else {
            return TextType;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, because the list
        // keeps a separate pool of recycled rows for each type.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return mpostBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendBean recommendBean = mpostBeans.get(position);

        ImgViewHolder imgviewHolder = null;
        TextViewHolder textViewHolder = null;

        // Computed once so that the inflate, the holder lookup and the binding all use the same
        // type.
        int type = getItemViewType(position);

        // A row is built only when the list has no view to recycle; otherwise the holder saved as
        // the tag is reused, which avoids repeating the findViewById lookups.
        if (null == convertView) {
            // 按类型加载对应的布局
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_note_text_item,parent,false);
                    textViewHolder = new TextViewHolder();
                    textViewHolder.post_title = (TextView)convertView.findViewById(R.id.post_title);
                    textViewHolder.post_content = (TextView)convertView.findViewById(R.id.post_content);
                    textViewHolder.user_img = (RoundImageView)convertView.findViewById(R.id.user_img);
                    textViewHolder.user_name = (TextView)convertView.findViewById(R.id.user_name);
                    textViewHolder.plate_name = (TextView)convertView.findViewById(R.id.plate_name);
                    textViewHolder.post_img_ll = (LinearLayout)convertView.findViewById(R.id.post_img_ll);
                    convertView.setTag(textViewHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_note_img_item,parent,false);
                    imgviewHolder = new ImgViewHolder();
                    imgviewHolder.post_img = (NetworkImageView) convertView.findViewById(R.id.post_img);
                    imgviewHolder.post_title = (TextView)convertView.findViewById(R.id.post_title);
                    imgviewHolder.post_content = (TextView)convertView.findViewById(R.id.post_content);
                    imgviewHolder.user_img = (RoundImageView)convertView.findViewById(R.id.user_img);
                    imgviewHolder.user_name = (TextView)convertView.findViewById(R.id.user_name);
                    imgviewHolder.plate_name = (TextView)convertView.findViewById(R.id.plate_name);
                    imgviewHolder.post_img_ll = (LinearLayout)convertView.findViewById(R.id.post_img_ll);
                    convertView.setTag(imgviewHolder);
                    break;
            }
        } else {
            // The cast holds because the list only passes back a view that was created for this
            // same type.
            switch (type) {
                case 0:
                    textViewHolder = (TextViewHolder) convertView.getTag();
                    break;
                case 1:
                    imgviewHolder = (ImgViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                //纯文字帖
                textViewHolder.post_title.setText(recommendBean.title);
                // A null text_content is written as the empty string, so a recycled row never
                // keeps the previous post's content.
                if (recommendBean.post.text_content != null){
                    textViewHolder.post_content.setText(recommendBean.post.text_content);
                } else {
                    textViewHolder.post_content.setText("");
                }
                textViewHolder.plate_name.setText(""); // a recycled row may hold another post's plate
                // Only the first plate is shown, with a '#' in front; a null or empty plate list
                // leaves the cleared label.
                if (recommendBean.post.plates != null && recommendBean.post.plates.size() > 0){
                    textViewHolder.plate_name.setText("#"+recommendBean.post.plates.get(0).name);
                }
                // recommendBean.post is dereferenced without a check, so it must be non-null; only
                // the author may be missing.
                final UserBean userBean = recommendBean.post.author;
                if (userBean != null){
                    textViewHolder.user_name.setText(userBean.nick_name);
                    CacheManager.getInstance().getNetworkImage(userBean.icon_url, textViewHolder.user_img, R.drawable.note_user_icon);
                } else {
                    textViewHolder.user_name.setText("");
                    // With no author, the avatar request is still made, with a null url and the
                    // placeholder drawable, so the recycled avatar view is rebound as well.
                    CacheManager.getInstance().getNetworkImage(null, textViewHolder.user_img, R.drawable.note_user_icon);
                }
                //点击用户名跳转到用户页
                textViewHolder.user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userBean == null) {
                            return;
                        }
                        Intent intent = new Intent(mContext,OtherHomeActivity.class);
                        Bundle bundle = new Bundle();
                        // The id is turned into a string and passed under the key "userId",
                        // whatever its type is in UserBean.
                        bundle.putString("userId",userBean._id+"");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                //点击头像跳转到用户页
                textViewHolder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userBean == null) {
                            return;
                        }
                        Intent intent = new Intent(mContext,OtherHomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",userBean._id+"");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                //带图片的帖
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

                //图片按屏幕宽度以16:9显示
                DisplayMetrics display = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(display);
                int width = display.widthPixels;
                // Integer arithmetic rounds down; for example, a 1080-pixel-wide screen gives 1080
                // * 9 / 16 = 607 pixels.
                int height = width * 9 / 16;
                ViewGroup.LayoutParams llparams = imgviewHolder.post_img.getLayoutParams();
                llparams.width = width;
                llparams.height = height;
                imgviewHolder.post_img.setLayoutParams(llparams);
                // The poster is made visible on every bind, whatever state a previous bind left it
                // in.
                imgviewHolder.post_img.setVisibility(View.VISIBLE);
                CacheManager.getInstance().getNetworkImage(recommendBean.poster_url, imgviewHolder.post_img, R.drawable.default_16_9);

                imgviewHolder.post_title.setText(recommendBean.title);
                if (recommendBean.post.text_content != null){
                    imgviewHolder.post_content.setText(recommendBean.post.text_content);
                } else {
                    imgviewHolder.post_content.setText("");
                }
                imgviewHolder.plate_name.setText(""); // a recycled row may hold another post's plate
                if (recommendBean.post.plates != null && recommendBean.post.plates.size() > 0){
                    imgviewHolder.plate_name.setText("#"+recommendBean.post.plates.get(0).name);
                }
                // Cases in one switch share a single scope, so this branch needs its own name for
                // the final author that its listeners capture.
                final UserBean userBeanimg = recommendBean.post.author;
                if (userBeanimg != null){
                    imgviewHolder.user_name.setText(userBeanimg.nick_name);
                    CacheManager.getInstance().getNetworkImage(userBeanimg.icon_url, imgviewHolder.user_img, R.drawable.note_user_icon);
                } else {
                    imgviewHolder.user_name.setText("");
                    CacheManager.getInstance().getNetworkImage(null, imgviewHolder.user_img, R.drawable.note_user_icon);
                }
                //点击用户名跳转到用户页
                imgviewHolder.user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userBeanimg == null) {
                            return;
                        }
                        Intent intent = new Intent(mContext,OtherHomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",userBeanimg._id+"");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                //点击头像跳转到用户页
                imgviewHolder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userBeanimg == null) {
                            return;
                        }
                        Intent intent = new Intent(mContext,OtherHomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",userBeanimg._id+"");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }
    /**
     * Holder for image rows: the same views as TextViewHolder plus the NetworkImageView that shows
     * the poster.
     */
    class ImgViewHolder {
        NetworkImageView post_img;
        TextView post_title;
        TextView post_content;
        RoundImageView user_img;
        TextView user_name;
        TextView plate_name;
        LinearLayout post_img_ll;
    }
    /**
     * Holder for text rows; it is stored as the row's tag and found again through getTag when the
     * row is recycled.
     */
    class TextViewHolder {
        TextView post_title;
        TextView post_content;
        RoundImageView user_img;
        TextView user_name;
        TextView plate_name;
        LinearLayout post_img_ll;
    }
}
