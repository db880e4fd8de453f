/*
 * Reuses the day-by-day layout of MinePostAdapter but changes two things: each day shows the given
 * author icon, and each day's posts use OtherPostItemAdapter.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.quanevik.zaizai.bean.MinePostBean;
import com.quanevik.zaizai.bean.PostBean;

import java.util.List;

/**
 * Another user's posts by day, with the author's avatar on each day.
 */
public class OtherPostAdapter extends MinePostAdapter {

    public OtherPostAdapter(Context context, List<MinePostBean> postBeans, String authorIconUrl) {
        super(context, postBeans);
        // The field is set after the super constructor returns. That is still in time, because the
        // parent only reads iconUrl in getView.
        this.iconUrl = authorIconUrl;
    }

    @Override
    protected ListAdapter itemAdapter(List<PostBean> posts) {
        // This overrides the nested adapter that the parent builds for each day's posts.
        return new OtherPostItemAdapter(mContext, posts);
    }
}
