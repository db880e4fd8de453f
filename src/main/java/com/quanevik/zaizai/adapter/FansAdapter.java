/*
 * Lists users with an avatar, a nickname and a relation button whose image depends on
 * current_user.relationship. For users who are followers not yet followed back or strangers,
 * tapping the button opens LoginActivity when no token is stored. Otherwise the tap reports the
 * user's id through CallBack.onClick and swaps the image at once. Mutual and already-followed
 * users get a static image, and the viewer's own row hides the button.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends BaseAdapter {

    /**
     * Receives the id of the user whose button was tapped; the adapter neither waits for nor reads
     * any result before changing the image.
     */
    public CallBack callBack;
    private Context mContext;
    List<UserBean> userBeans = new ArrayList<UserBean>();

    public FansAdapter(Context context, List<UserBean> userBeans, CallBack callback) {
        this.mContext = context;
        this.userBeans = userBeans;
        this.callBack = callback;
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
        View view = null;
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fans_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.fans_icon = (RoundImageView) view.findViewById(R.id.fans_icon);
            viewHolder.fans_name = (TextView) view.findViewById(R.id.fans_name);
            viewHolder.fans_relation = (ImageView) view.findViewById(R.id.fans_relation);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final UserBean userBean = userBeans.get(position);
        viewHolder.fans_name.setText(userBean.nick_name);
        // The avatar loads through CacheManager with default_16_9 as the default drawable.
        CacheManager.getInstance().getNetworkImage(userBean.icon_url, viewHolder.fans_icon, R.drawable.default_16_9);

        // relationship is compared against the Constants values in turn; a value matching none of
        // them leaves the button as the inflated layout shows it.
        RelationBean relationBean = userBean.current_user;

        if (relationBean.relationship == Constants.USER_RELATIONSHIP_EACH) {

            viewHolder.fans_relation.setBackgroundResource(R.drawable.attention_eachother);
        } else if (relationBean.relationship == Constants.USER_RELATIONSHIP_FANS) {
            // A follower not yet followed back shows the add image, and a tap with a stored token
            // turns it into the mutual image.
            viewHolder.fans_relation.setBackgroundResource(R.drawable.add_followed_img);
            // The holder is copied into a final local so the anonymous listener can capture it.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.fans_relation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SQLiteDBManager.getToken(mContext) == null) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        callBack.onClick(userBean._id);
                        finalViewHolder.fans_relation.setBackgroundResource(R.drawable.attention_eachother);
                    }
                }
            });

        } else if (relationBean.relationship == Constants.USER_RELATIONSHIP_FOLLOWED) {
            // An already-followed user gets only a static image here, with no listener set.
            viewHolder.fans_relation.setBackgroundResource(R.drawable.attentioned);
        } else if (relationBean.relationship == Constants.USER_RELATIONSHIP_STRANGE) {
            // A stranger also shows the add image, but a tap with a stored token changes it to the
            // followed image instead of the mutual one.
            viewHolder.fans_relation.setBackgroundResource(R.drawable.add_followed_img);
            final ViewHolder finalViewHolder1 = viewHolder;
            viewHolder.fans_relation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SQLiteDBManager.getToken(mContext) == null) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        callBack.onClick(userBean._id);
                        finalViewHolder1.fans_relation.setBackgroundResource(R.drawable.attentioned);
                    }
                }
            });
        } else if (relationBean.relationship == Constants.USER_RELATIONSHIP_SELF) {
            // The viewer's own row hides the button entirely.
            viewHolder.fans_relation.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Single-method callback that the adapter calls with the tapped user's _id.
     */
    public interface CallBack {
        public void onClick(int _id);
    }

    class ViewHolder {
        RoundImageView fans_icon;
        TextView fans_name;
        ImageView fans_relation;
    }
}
