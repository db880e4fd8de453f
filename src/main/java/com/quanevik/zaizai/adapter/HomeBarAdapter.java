/*
 * Shows recommended plates as tiles, each with an image loaded through CacheManager and a title.
 * The tile's minimum height and the image size are both derived from the height passed in.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.RecommendBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class HomeBarAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecommendBean> barlist;
    /**
     * Pixel size from the caller, used as the row's minimum height and as the image width.
     */
    private int height;

    public HomeBarAdapter(Context context, List<RecommendBean> barlist, int height) {
        this.mContext = context;
        this.barlist = barlist;
        this.height = height;
    }

    @Override
    public int getCount() {
        return barlist.size();
    }

    @Override
    public Object getItem(int position) {
        return barlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_bar_item, parent, false);
            // The minimum height is set only at inflation; reused rows keep it from when they were
            // first inflated.
            convertView.setMinimumHeight(height);
            viewHolder.bar_image = (NetworkImageView) convertView.findViewById(R.id.bar_img);
            viewHolder.bar_title = (TextView) convertView.findViewById(R.id.bar_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecommendBean plateBean = barlist.get(position);

        // The image height keeps a 230:188 ratio to the width: a height of 94 gives 94 * 230 / 188
        // = 115, and the int cast drops any fraction.
        int itemheight = (int) ((height * 230) * (1.0) / (188));

        // The layout params are set again on every bind, not only at inflation, even though the
        // values are the same for every row.
        ViewGroup.LayoutParams params = viewHolder.bar_image.getLayoutParams();
        params.width = height;
        params.height = itemheight;
        viewHolder.bar_image.setLayoutParams(params);
        //获取图片
        CacheManager.getInstance().getNetworkImage(plateBean.poster_url, viewHolder.bar_image, R.drawable.default_bar_tui);

        viewHolder.bar_title.setText(plateBean.title);

        return convertView;

    }

    class ViewHolder {
        private NetworkImageView bar_image;
        private TextView bar_title;
    }
}
