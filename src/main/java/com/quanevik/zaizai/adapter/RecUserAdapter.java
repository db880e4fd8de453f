/*
 * Fills user rows with a nick name and a round network avatar. Rows have no click handling of
 * their own; getItem returns the UserBean so the list's own listener can act on it.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.List;

/**
 * User rows (avatar and nick name) over the caller's list; the caller handles row taps.
 */
public class RecUserAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so the caller can change it and then call
     * notifyDataSetChanged.
     */
    private List<UserBean> userBeans;

    public RecUserAdapter(Context context, List<UserBean> userBeans) {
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
            // A row is inflated only when there is nothing to reuse. Both the name and the avatar
            // are set afterwards, so recycled rows show the current user.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rec_user_item, parent, false);
        }
        UserBean userBean = userBeans.get(position);
        ((TextView) convertView.findViewById(R.id.rec_user_name)).setText(userBean.nick_name);
        // The avatar loads through CacheManager, with note_user_icon passed as the fallback image.
        CacheManager.getInstance().getNetworkImage(userBean.icon_url,
                (RoundImageView) convertView.findViewById(R.id.rec_user_icon), R.drawable.note_user_icon);
        return convertView;
    }
}
