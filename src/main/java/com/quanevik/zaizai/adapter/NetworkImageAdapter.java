/*
 * Shows a list of image URLs, each in a network image box whose size comes from the screen width
 * at 16:9. getView reuses a ViewHolder kept as the row's tag, starts the load through CacheManager
 * with a default drawable, and sets the size and scale type again on every bind.
 */
package com.quanevik.zaizai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class NetworkImageAdapter extends BaseAdapter {

    List<String> postUrl = new ArrayList<>();
    private Context mContext;

    public NetworkImageAdapter(Context mContext, List<String> postUrl) {
        this.mContext = mContext;
        this.postUrl = postUrl;
    }

    @Override
    public int getCount() {
        return postUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return postUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.network_img_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.post_image = (NetworkImageView) convertView.findViewById(R.id.post_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // mContext is cast to Activity, so the adapter has to be built with an Activity; any other
        // Context throws ClassCastException here.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        // Width is the display width less 20 pixels and height is 9/16 of that: a 1080-pixel
        // display gives 1060 by 596.
        int width = d.getWidth() - 20;
        int height = (width * 9) / 16;

        String img_url = postUrl.get(position);
        CacheManager.getInstance().getNetworkImage(img_url, viewHolder.post_image, R.drawable.default_16_9);

        ViewGroup.LayoutParams params = viewHolder.post_image.getLayoutParams();

        params.width = width;
        params.height = height;
        viewHolder.post_image.setLayoutParams(params);
        // FIT_CENTER scales the whole image inside the box and leaves bands when its ratio differs
        // from 16:9.
        viewHolder.post_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return convertView;
    }

    class ViewHolder {
        NetworkImageView post_image;
    }
}
