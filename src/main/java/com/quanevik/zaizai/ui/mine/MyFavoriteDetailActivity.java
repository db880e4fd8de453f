/*
 * Shows one favorited item, read-only, from the extras of the launching Intent: content, author,
 * an avatar URL and a time value. The author doubles as the action bar title. The formatted time
 * is split into a month part and a day part. The avatar is fetched through CacheManager, with a
 * default drawable as placeholder.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.util.TimeUtil;
import com.quanevik.zaizai.widget.RoundImageView;
import com.umeng.message.PushAgent;

public class MyFavoriteDetailActivity extends BaseActivity {

    private TextView monthView, dayView;

    private TextView contentView;

    private TextView authorView;

    private RoundImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gengbi_detail);
        PushAgent.getInstance(this).onAppStart();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        String author = intent.getStringExtra("author");
        String imgUrl = intent.getStringExtra("icon_url");
        // A missing "time" extra falls back to 0, which is still passed to TimeUtil.formatTime.
        long time = intent.getLongExtra("time", 0);
        actionBar.setTitle(author);

        String timeAry[] = TimeUtil.formatTime(time).split(" ");

        avatarView = (RoundImageView) findViewById(R.id.ri_msg_detail);
        authorView = (TextView) findViewById(R.id.tv_msg_detail_title);
        contentView = (TextView) findViewById(R.id.tv_msg_detail_content);
        monthView = (TextView) findViewById(R.id.tv_msg_detail_month);
        dayView = (TextView) findViewById(R.id.tv_msg_detail_day);

        contentView.setText(content);
        authorView.setText(author);

        // With two or more space-separated tokens, e.g. "Mar 15", the first goes to the month view
        // and the second to the day view. A single token goes to the day view only, and the month
        // view keeps whatever the layout set.
        if (timeAry.length > 1) {
            monthView.setText(timeAry[0]);
            dayView.setText(timeAry[1]);
        } else {
            dayView.setText(timeAry[0]);
        }

        CacheManager.getInstance().getNetworkImage(imgUrl, avatarView, R.drawable.default_avatar);
    }

}
