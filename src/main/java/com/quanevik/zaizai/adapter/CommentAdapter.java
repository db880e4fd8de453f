/*
 * Renders a post's comments as rows, each with the commenter's avatar and nickname, a floor label,
 * the time, the text, an optional plate name and a nested ListView of child comments. getView
 * binds the data through a cached ViewHolder and attaches click handlers. Reply opens the login
 * screen when no token is stored; otherwise it reveals the shared reply LinearLayout and records
 * the comment id in PostActivity. The more button offers deletion of the viewer's own comments and
 * a report popup for anyone else's, and the avatar and name open OtherHomeActivity. resetHeight
 * sizes a child ListView so that all its rows show.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.bean.CommentBean;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.ReportPopupWindow;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentBean> commentBeans = new ArrayList<CommentBean>();
    private PostActivity mActivity;
    private ChildCommentAdapter.CallBack callBack;
    private LinearLayout linearLayout;
    private int post_id;

    /**
     * linearLayout is the view revealed by the reply handler; callBack is handed unchanged to
     * every ChildCommentAdapter built for child rows.
     */
    public CommentAdapter(Context context, List<CommentBean> commentBeans, LinearLayout linearLayout, PostActivity activity,
                          int post_id, ChildCommentAdapter.CallBack callBack
    ) {
        this.mContext = context;
        this.commentBeans = commentBeans;
        this.linearLayout = linearLayout;
        this.mActivity = activity;
        this.post_id = post_id;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return commentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return commentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.post_comment_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.user_icon = (RoundImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.lou_No = (TextView) convertView.findViewById(R.id.lou_No);
            viewHolder.reply_comment = (TextView) convertView.findViewById(R.id.reply_comment);
            viewHolder.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
            viewHolder.author_name = (TextView) convertView.findViewById(R.id.author_name);
            viewHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
            viewHolder.child_comment = (ListView) convertView.findViewById(R.id.child_comment);
            viewHolder.more_action = (ImageView) convertView.findViewById(R.id.more_action);
            viewHolder.bar_from = (TextView) convertView.findViewById(R.id.bar_from_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // commentBean and userBean are final so the click listeners created below capture this
        // row's comment and author.
        final CommentBean commentBean = commentBeans.get(position);
        final UserBean userBean = commentBean.comment_user;
        // Reads the same comment's plate from the list again; plate must be non-null.
        PlateBean plate = commentBeans.get(position).plate;

        // The plate label is hidden only when the name equals the empty string; a null name still
        // makes it visible.
        if (("").equals(plate.name)) {
            viewHolder.bar_from.setVisibility(View.GONE);
        } else {
            viewHolder.bar_from.setVisibility(View.VISIBLE);
            viewHolder.bar_from.setText(plate.name);
        }
        viewHolder.author_name.setText(userBean.nick_name);
        // The floor number comes from the row position plus one, not from any field of the
        // comment, so position 0 reads 第1楼.
        viewHolder.lou_No.setText("第" + String.valueOf(position + 1) + "楼");
        viewHolder.create_time.setText(TimeTools.formartMessageTime3(commentBean.create_time));

        viewHolder.comment_text.setText(commentBean.content);
        CacheManager.getInstance().getNetworkImage(userBean.icon_url, viewHolder.user_icon, R.drawable.note_user_icon);

        List<CommentBean> childComments = commentBean.child_list;
        // A new ChildCommentAdapter is built on every bind, so a recycled row never keeps another
        // comment's children.
        ChildCommentAdapter childCommentAdapter = new ChildCommentAdapter(mContext, childComments, callBack);
        viewHolder.child_comment.setAdapter(childCommentAdapter);

        viewHolder.reply_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored token the user counts as logged out and is sent to LoginActivity
                // instead of replying.
                if (SQLiteDBManager.getToken(mContext) == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The layout is shown and brought to the front only when it was GONE; if it is
                    // already visible, only the target comment id changes.
                    if (linearLayout.getVisibility() == View.GONE) {
                        linearLayout.setVisibility(View.VISIBLE);
                        linearLayout.bringToFront();
                    }
                    PostActivity.initCommentId(commentBean._id);
                }
            }
        });

        viewHolder.more_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the comment author's id with the current user's id stored by
                // SQLiteDBManager to choose between the delete and report popups.
                if (userBean._id == SQLiteDBManager.getId(mContext)) {
                    DeletePopupWindow deletePopupWindow = new DeletePopupWindow(mActivity, new DeletePopupWindow.CallBack() {
                        @Override
                        public void onclick() {
                            mActivity.requestDeleteComment(commentBean._id);
                        }
                    });
                    // Both branches dim the whole activity window to 0.6 alpha before showing the
                    // popup at the bottom of the content view.
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 0.6f;
                    mActivity.getWindow().setAttributes(lp);
                    deletePopupWindow.showAtLocation(mActivity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                } else {


                    // The argument 2 and the comment id are passed to ReportPopupWindow as they
                    // stand.
                    ReportPopupWindow reportPopupWindow = new ReportPopupWindow(mActivity, 2, commentBean._id);
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 0.6f;
                    mActivity.getWindow().setAttributes(lp);
                    reportPopupWindow.showAtLocation(mActivity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                }
            }
        });

        viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is passed as a String extra under "userId"; concatenating with ""
                // converts the int.
                Intent intent = new Intent(mContext, OtherHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + userBean._id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        viewHolder.author_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + userBean._id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    //动态设置ListView的高度
    public void resetHeight(ListView listView) {
        // Throws ClassCastException if the list's adapter is not a ChildCommentAdapter; with no
        // adapter set, the height is left untouched.
        ChildCommentAdapter listViewAdapter = (ChildCommentAdapter) listView.getAdapter();
        if (listViewAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listViewAdapter.getCount(); i++) {
            View listItem = listViewAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec in both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the row heights and one divider between each pair of rows. For example, three 40 px
        // rows with a 2 px divider give 120 + 2 * 2 = 124 px, letting the nested list show every
        // row without scrolling.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listViewAdapter
                .getCount() - 1));
        listView.setLayoutParams(params);
    }


    class ViewHolder {
        RoundImageView user_icon;
        TextView lou_No, reply_comment, comment_text, author_name, create_time, bar_from;
        ListView child_comment;
        ImageView more_action;
    }
}
