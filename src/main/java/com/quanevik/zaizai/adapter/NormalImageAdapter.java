/*
 * Shows images from local file paths. Each bind decodes the file with BitmapFactory and sizes the
 * view to the screen width with the bitmap's own aspect ratio. Rows reuse a ViewHolder stored as
 * the view's tag, and the context has to be an Activity because of the cast in getView.
 */
package com.quanevik.zaizai.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanevik.zaizai.R;

import java.util.ArrayList;
import java.util.List;

public class NormalImageAdapter extends BaseAdapter {
    private Context mContext;
    List<String> postUrl = new ArrayList<>();

    public NormalImageAdapter(Context mContext, List<String> postUrl) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.normal_img_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.post_image = (ImageView) convertView.findViewById(R.id.post_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int width = d.getWidth() - 20;
        // This 16:9 height is only a starting value; it is replaced by the bitmap's ratio when
        // decoding succeeds.
        int height = (width * 9) / 16;

        String img_url = postUrl.get(position);
        // decodeFile reads the string as a path to a file on the device and returns null when the
        // file is missing or can't be decoded, and in that case the view is left as it was.
        Bitmap postBit = BitmapFactory.decodeFile(img_url);
        if(postBit != null) {
            viewHolder.post_image.setImageBitmap(postBit);
            // The scale maps the bitmap's width to the box width, and the height follows it: a
            // 2000 by 1500 bitmap in a 1060-pixel box gives a scale of 0.53 and a height of 795.
            float scale = width * 1.0f / postBit.getWidth() * 1.0f;
            height = (int) (postBit.getHeight()* scale);

            ViewGroup.LayoutParams params = viewHolder.post_image.getLayoutParams();

            params.width = width;
            params.height = height;
            viewHolder.post_image.setLayoutParams(params);
            // FIT_XY stretches the image to the box, which already has the bitmap's ratio, so it
            // only shifts by rounding.
            viewHolder.post_image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView post_image;
    }
}
