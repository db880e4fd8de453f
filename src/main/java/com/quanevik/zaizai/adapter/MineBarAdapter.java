/*
 * Lists plates as full-width banner rows with a title. getView inflates a row once, keeps its
 * image and title views in a ViewHolder stored as the view's tag, and reuses them when the
 * AdapterView hands the view back. Each bind sizes the banner from the current screen width, loads
 * the poster through the shared CacheManager with a default drawable, and sets the plate name.
 */
package com.quanevik.zaizai.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class MineBarAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * changes to that list show here once the owner calls notifyDataSetChanged.
     */
    private List<PlateBean> plateBeans = new ArrayList<>();

    public MineBarAdapter(Context mContext, List<PlateBean> plateBeans) {
        this.mContext = mContext;
        this.plateBeans = plateBeans;
    }

    @Override
    public int getCount() {
        return plateBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return plateBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh inflation looks up child views; a recycled view already carries its holder
        // as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ring_all_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.net_image = (NetworkImageView) convertView.findViewById(R.id.com_img);
            viewHolder.bar_title = (TextView) convertView.findViewById(R.id.bar_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlateBean plateBean = plateBeans.get(position);
        int width = 0;
        int height = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;

        // The banner keeps a 75:23 ratio to the full screen width: a 1080-pixel screen gives 1080
        // * 23 / 75 = 331 after integer division.
        height = (width * 23) / 75;
        ViewGroup.LayoutParams params = viewHolder.net_image.getLayoutParams();
        params.width = width;
        params.height = height;
        viewHolder.net_image.setLayoutParams(params);

        // CENTER_CROP fills the fixed box and crops any poster whose ratio differs from 75:23.
        viewHolder.net_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        CacheManager.getInstance().getNetworkImage(plateBean.poster_url, viewHolder.net_image, R.drawable.default_75_23);
        viewHolder.bar_title.setText(plateBean.name);

        // current_user holds the viewer's relation to this plate, and is_followed equal to 1 marks
        // a followed plate.
        RelationBean relationBean = plateBean.current_user;

        // bar_order is never bound from the layout, so it may be null
        if (viewHolder.bar_order != null && relationBean.is_followed == 1) {
            viewHolder.bar_order.setBackground(mContext.getResources().getDrawable(R.drawable.single_short_line));
        }

        return convertView;
    }

    class ViewHolder {
        NetworkImageView net_image;
        ImageView bar_order;
        TextView bar_title;
    }
}
