/*
 * Shows a plate's hot posts as a pull-to-refresh list, above a row of up to three pinned post
 * titles. The plate id and the pinned posts are not held here; both are read from static fields of
 * BarActivity. requestData fetches one page at the offset in PageIndex and appends it to
 * postBeans. Header refresh clears the list and restarts from offset 0, while footer refresh
 * continues from the current size. Tapping a list item opens PostActivity and, for a logged-in
 * user, marks that post as read in the local list so its row can redraw.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.BarPostNewAdapter;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 热帖列表
 */
public class BarPostHotActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private MyListView myListView;
    private boolean canFresh;
    private RelationBean current_user;
    private PostBean postBean;
    private List<PostBean> postBeans = new ArrayList<>();
    /**
     * PageIndex is an item offset, not a page number; footer refresh sets it to postBeans.size().
     */
    private int PageIndex = 0;
    private int PageCount = 10;
    private PullToRefreshView mPullToRefreshView;

    private BarPostNewAdapter barPostNewAdapter;

    private LinearLayout ding_post_ll;
    private TextView ding_one, ding_two, ding_three;//最上边的三个帖子

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_new_post);
        initView();
        requestData();
    }

    public void initView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);//刷新控件
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        ding_post_ll = (LinearLayout) findViewById(R.id.ding_post_ll);

        ding_one = (TextView) findViewById(R.id.ding_one);
        ding_two = (TextView) findViewById(R.id.ding_two);
        ding_three = (TextView) findViewById(R.id.ding_three);
        myListView = (MyListView) findViewById(R.id.works_list);
        ding_one.setOnClickListener(this);
        ding_two.setOnClickListener(this);
        ding_three.setOnClickListener(this);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BarPostHotActivity.this, PostActivity.class);
                Bundle bundle = new Bundle();
                // position indexes postBeans directly, and the author's icon URL is passed along
                // with the post id.
                bundle.putInt("post_id", postBeans.get(position)._id);
                bundle.putString("author_icon", postBeans.get(position).author.icon_url);
                intent.putExtras(bundle);
                startActivity(intent);
                String access_token = SQLiteDBManager.getToken(BarPostHotActivity.this);
                // The read flag is only changed locally, and only when a token exists; guests open
                // the post without any change to the list.
                if (access_token != null) {
                    postBean = postBeans.get(position);
                    current_user = postBean.current_user;
                    // Removing the post and inserting it again at the same position keeps the
                    // order, since it is the same object with is_read set to 1; for example,
                    // tapping item 2 leaves it at index 2.
                    if (current_user.is_read == 0) {
                        postBeans.remove(position);
                        current_user.is_read = 1;
                        postBeans.add(position, postBean);
                        barPostNewAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // The number of pinned posts decides how many title rows are shown: three or more fill all
        // three (extra posts are ignored), two hide the third, one hides the last two, and none or
        // a null list hides the whole pinned row.
        if (BarActivity.postBeans != null) {
            if (BarActivity.postBeans.size() >= 3) {
                ding_one.setText(BarActivity.postBeans.get(0).title);
                ding_two.setText(BarActivity.postBeans.get(1).title);
                ding_three.setText(BarActivity.postBeans.get(2).title);
            } else if (BarActivity.postBeans.size() == 2) {
                ding_one.setText(BarActivity.postBeans.get(0).title);
                ding_two.setText(BarActivity.postBeans.get(1).title);
                ding_three.setVisibility(View.GONE);
            } else if (BarActivity.postBeans.size() == 1) {
                ding_one.setText(BarActivity.postBeans.get(0).title);
                ding_two.setVisibility(View.GONE);
                ding_three.setVisibility(View.GONE);
            } else {
                ding_post_ll.setVisibility(View.GONE);
            }
        } else {
            ding_post_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ding_one:
                // Views set to GONE cannot be clicked, so each case only runs when
                // BarActivity.postBeans had at least that many entries when the view was set up.
                TopIntent(BarActivity.postBeans.get(0)._id);
                break;
            case R.id.ding_two:
                TopIntent(BarActivity.postBeans.get(1)._id);
                break;
            case R.id.ding_three:
                TopIntent(BarActivity.postBeans.get(2)._id);
                break;
        }
    }

    /**
     * 请求热帖列表
     */
    private void requestData() {
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/post/plate-hot-list?")
                .append("plateId=")
                .append(BarActivity.plateId)
                .append("&pageIndex=")
                .append(PageIndex)
                .append("&pageCount=")
                .append(PageCount);
        JsonStrRequest<PostBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PostBean.class, new Response.Listener<PostBean>() {
            @Override
            public void onResponse(PostBean response) {
                if (200 == response.code) {
                    List<PostBean> posts = response.data.postList;
                    if (posts != null && posts.size() > 0) {
                        // An empty page returns early after ending both refresh indicators, with
                        // no "no more" toast; code 1 is the only case that shows one.
                        postBeans.addAll(posts);
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        return;
                    }
                    // A null adapter means this is the first load or a header refresh has just
                    // run, so a new adapter is created and attached.
                    if (barPostNewAdapter == null) {
                        barPostNewAdapter = new BarPostNewAdapter(BarPostHotActivity.this, postBeans);
                        myListView.setAdapter(barPostNewAdapter);
                    } else {
                        barPostNewAdapter.notifyDataSetChanged();
                    }
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(BarPostHotActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(BarPostHotActivity.this, response.resultDesc);
                }
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);
    }


    /**
     * Unlike a tap on a list item, opening a pinned post passes only post_id and no author icon.
     */
    public void TopIntent(int id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, PostActivity.class);
        bundle.putInt("post_id", id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one-second delay, the current post count becomes the offset for the next page.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex = postBeans.size();
                requestData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The list is cleared and the old adapter notified so the old rows vanish at once;
                // setting the adapter to null makes the next response attach a new one.
                PageIndex = 0;
                postBeans.clear();
                if (barPostNewAdapter != null) {
                    barPostNewAdapter.notifyDataSetChanged();
                }
                barPostNewAdapter = null;
                requestData();
            }
        }, 1000);
    }

}
