/*
 * Shows a user's posts in a list with two row layouts: a text row, and an image row whose poster
 * is the post's first picture. getItemViewType picks the layout from the picture list,
 * getViewTypeCount tells the AdapterView there are two, and getView inflates or reuses the
 * matching layout and holder. Both branches then fill the title, the optional body text, the first
 * plate's name and the like and comment counts. The image branch also sizes the poster from the
 * screen width and loads it through CacheManager.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class MinePostItemAdapter extends BaseAdapter {
    /**
     * Row type codes returned by getItemViewType; getView switches on the literals 0 and 1, so
     * these two values have to stay as they are.
     */
    private int TextType = 0;
    private int ImageType = 1;
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy.
     */
    private List<PostBean> postBeans = new ArrayList<>();

    public MinePostItemAdapter(Context mContext, List<PostBean> postBeans) {
        this.mContext = mContext;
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
    public int getItemViewType(int position) {

        // A post becomes an image row only when picture is non-null and has at least one entry; a
        // null or empty list gives the text layout.
        return postBeans.get(position).picture != null && postBeans.get(position).picture.size() > 0 ? ImageType : TextType;
    }

    @Override
    public int getViewTypeCount() {
        // This has to match the number of distinct codes getItemViewType returns, since the
        // AdapterView keeps a separate recycle pool for each type.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImgViewHolder imgviewHolder = null;
        TextViewHolder textViewHolder = null;
        PostBean postBean = postBeans.get(position);
        // The type is known before inflation, and the AdapterView only hands back a convertView
        // from the same type's pool, so the getTag casts below get the holder class that matches
        // the layout.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_post_text_item, parent, false);
                    textViewHolder = new TextViewHolder();
                    textViewHolder.post_title = (TextView) convertView.findViewById(R.id.post_title);
                    textViewHolder.post_content = (TextView) convertView.findViewById(R.id.post_content);
                    textViewHolder.post_zan = (TextView) convertView.findViewById(R.id.post_zan_text);
                    textViewHolder.post_ping = (TextView) convertView.findViewById(R.id.post_ping_text);
                    textViewHolder.plate_name = (TextView) convertView.findViewById(R.id.plate_name);
                    textViewHolder.post_img_ll = (LinearLayout) convertView.findViewById(R.id.post_img_ll);
                    convertView.setTag(textViewHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_post_img_item, parent, false);
                    imgviewHolder = new ImgViewHolder();
                    imgviewHolder.post_img = (NetworkImageView) convertView.findViewById(R.id.post_img);
                    imgviewHolder.post_title = (TextView) convertView.findViewById(R.id.post_title);
                    imgviewHolder.post_content = (TextView) convertView.findViewById(R.id.post_content);
                    imgviewHolder.post_zan = (TextView) convertView.findViewById(R.id.post_zan_text);
                    imgviewHolder.post_ping = (TextView) convertView.findViewById(R.id.post_ping_text);
                    imgviewHolder.plate_name = (TextView) convertView.findViewById(R.id.plate_name);

                    imgviewHolder.post_img_ll = (LinearLayout) convertView.findViewById(R.id.post_img_ll);
                    convertView.setTag(imgviewHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    textViewHolder = (TextViewHolder) convertView.getTag();
                    break;
                case 1:
                    imgviewHolder = (ImgViewHolder) convertView.getTag();
                    break;
            }
        }
        // Exactly one of the two holders was set above, the one for this type, and only that
        // branch reads it.
        switch (type) {
            case 0:
                textViewHolder.post_title.setText(postBean.title);
                // Null or empty text hides the body with GONE so it takes no space; setting
                // VISIBLE again restores the body on a recycled row that an earlier post had
                // hidden.
                if(postBean.text_content != null && !"".equals(postBean.text_content)) {
                    textViewHolder.post_content.setText(postBean.text_content);
                    textViewHolder.post_content.setVisibility(View.VISIBLE);
                } else {
                    textViewHolder.post_content.setVisibility(View.GONE);
                }
                // Only the first plate is shown, prefixed with "#"; with no plates the label is empty.
                if(postBean.plates != null && postBean.plates.size() > 0) {
                    textViewHolder.plate_name.setText("#" + postBean.plates.get(0).name);
                } else {
                    textViewHolder.plate_name.setText("");
                }
                // The counts are shown as plain decimal numbers.
                textViewHolder.post_zan.setText(String.valueOf(postBean.like_num));
                textViewHolder.post_ping.setText(String.valueOf(postBean.comment_num));
                break;
            case 1:

                int width = 0;
                int height = 0;
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                // The poster box is three quarters of the screen width at 16:9: on a 1080-pixel
                // screen that is 1080 * 3 / 4 = 810 wide and 810 * 9 / 16 = 455 high after integer
                // division.
                width = outMetrics.widthPixels * 3 / 4;

                height = (width * 9) / 16;
                ViewGroup.LayoutParams params = imgviewHolder.post_img.getLayoutParams();
                params.width = width;
                params.height = height;
                imgviewHolder.post_img.setLayoutParams(params);
                imgviewHolder.post_img.setVisibility(View.VISIBLE);
                // The poster is the first picture, the list that chose this row type.
                CacheManager.getInstance().getNetworkImage(postBean.picture.get(0), imgviewHolder.post_img, R.drawable.default_16_9);
                imgviewHolder.post_title.setText(postBean.title);
                if(postBean.text_content != null  && !"".equals(postBean.text_content)) {
                    imgviewHolder.post_content.setText(postBean.text_content);
                    imgviewHolder.post_content.setVisibility(View.VISIBLE);
                } else {
                    imgviewHolder.post_content.setVisibility(View.GONE);
                }
                if(postBean.plates != null && postBean.plates.size() > 0) {
                    imgviewHolder.plate_name.setText("#" + postBean.plates.get(0).name);
                } else {
                    imgviewHolder.plate_name.setText("");
                }
                // Like and comment counts are written on every bind, so a recycled row never shows
                // the previous post's numbers.
                imgviewHolder.post_zan.setText(String.valueOf(postBean.like_num));
                imgviewHolder.post_ping.setText(String.valueOf(postBean.comment_num));
                break;
        }

        return convertView;
    }


    /**
     * Holder for the image layout; it has the same fields as the text holder plus the poster view.
     */
    class ImgViewHolder {
        NetworkImageView post_img;
        TextView post_title;
        TextView plate_name;
        TextView post_content;
        TextView post_zan;
        TextView post_ping;
        LinearLayout post_img_ll;
    }

    class TextViewHolder {
        TextView post_title;
        TextView plate_name;
        TextView post_content;
        TextView post_zan;
        TextView post_ping;
        LinearLayout post_img_ll;
    }
}
