/*
 * Lists another user's plates as full-width banners with a title and a follow control. getView
 * reuses a ViewHolder stored as the row's tag, sizes the banner at 75:23 of the display width,
 * loads the poster through CacheManager, and sets the control from the viewer's relation to the
 * plate. A tap on the control of an unfollowed plate passes the row's position to the CallBack
 * given at construction; the adapter changes no state on a tap.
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
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class OtherBarAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlateBean> plateBeans = new ArrayList<>();
    /**
     * Receives the position of an unfollowed plate whose control was tapped; it is called only
     * from that control, so it has to be non-null by the time the user taps.
     */
    public CallBack callBack;

    public OtherBarAdapter(Context mContext,List<PlateBean> plateBeans, CallBack callBack) {
        this.mContext = mContext;
        this.plateBeans = plateBeans;
        this.callBack = callBack;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.other_bar_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.net_image = (NetworkImageView) convertView.findViewById(R.id.otherbar_com_img);
            viewHolder.otherbar_title = (TextView) convertView.findViewById(R.id.other_bar_title);
            viewHolder.otherbar_order = (ImageView) convertView.findViewById(R.id.otherbar_order_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlateBean plateBean = plateBeans.get(position);

        // The cast means the adapter has to be built with an Activity context.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        // The banner keeps 75:23 of the full display width: a 1080-pixel display gives 1080 * 23 /
        // 75 = 331 high.
        int height = (width * 23) / 75;
        ViewGroup.LayoutParams params = viewHolder.net_image.getLayoutParams();
        params.width = width;
        params.height = height;
        viewHolder.net_image.setLayoutParams(params);

        viewHolder.net_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        CacheManager.getInstance().getNetworkImage(plateBean.poster_url, viewHolder.net_image, R.drawable.default_75_23);
        viewHolder.otherbar_title.setText(plateBean.name);

        RelationBean relationBean = plateBean.current_user;

        // current_user is dereferenced without a check; is_followed equal to 1 shows the line
        // drawable, and any other value shows the follow button.
        if(relationBean.is_followed == 1) {
            viewHolder.otherbar_order.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.single_short_line));
            // The listener is cleared so that a recycled row which earlier held an unfollowed
            // plate doesn't keep a live button.
            viewHolder.otherbar_order.setOnClickListener(null);
        } else {
            viewHolder.otherbar_order.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_order_img));
            viewHolder.otherbar_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so the listener reports the row it was bound for; each
                    // bind replaces the listener, so a recycled view reports its current position.
                    callBack.onClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Implemented by the owner to handle follow taps; the int is the adapter position and can be
     * passed to getItem.
     */
    public interface CallBack {
        public void onClick(int position);
    }

    class ViewHolder {
        NetworkImageView net_image;
        ImageView otherbar_order;
        TextView otherbar_title;
    }
}
