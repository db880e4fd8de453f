/*
 * Shows a plate's newest posts in a pull-to-refresh list, loading them batch by batch into
 * postBeans, the same list the adapter draws from. Pulling the header clears the list and reloads
 * from 0; pulling the footer asks for the next batch after the posts already held. Every response
 * or failure ends both refresh animations, and tapping a row opens PostActivity with that post's
 * _id.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.BarPostNewAdapter;
import com.quanevik.zaizai.bean.PostBean;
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
 * 最新帖子列表: the plate's posts newest first, the second page of BarActivity.
 */
public class BarPostNewActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private MyListView myListView;
    /**
     * Handed to the adapter by reference and only ever appended to or cleared, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<PostBean> postBeans = new ArrayList<>();
    /**
     * Sent as pageIndex, but onFooterRefresh sets it to the number of posts already held, so it
     * works as an offset: 0 on a fresh load, 20 after two full batches of 10.
     */
    private int PageIndex = 0;
    private final int PageCount = 10;
    private PullToRefreshView mPullToRefreshView;
    private BarPostNewAdapter barPostNewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_new_post);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // This screen keeps the ding_post_ll part of the shared layout hidden.
        findViewById(R.id.ding_post_ll).setVisibility(View.GONE);
        myListView = (MyListView) findViewById(R.id.works_list);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BarPostNewActivity.this, PostActivity.class);
                Bundle bundle = new Bundle();
                // The row position indexes straight into postBeans, the list the adapter shows.
                bundle.putInt("post_id", postBeans.get(position)._id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        requestData();
    }

    private void requestData() {
        StringBuilder url = new StringBuilder();
        // plateId is read from BarActivity's static field when the request is built, so it must be
        // set before this screen loads or refreshes.
        url.append("https://api.example:666").append("/post/plate-new-list?")
                .append("plateId=").append(BarActivity.plateId)
                .append("&pageIndex=").append(PageIndex)
                .append("&pageCount=").append(PageCount);
        JsonStrRequest<PostBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PostBean.class, new Response.Listener<PostBean>() {
            @Override
            public void onResponse(PostBean response) {
                // Code 200 appends the batch, code 1 means nothing more is available, and any
                // other code shows the server's resultDesc.
                if (200 == response.code) {
                    List<PostBean> posts = response.data.postList;
                    // An empty or missing batch leaves the list and adapter untouched.
                    if (posts != null && posts.size() > 0) {
                        postBeans.addAll(posts);
                        // The adapter is created with the first non-empty batch; after that, the
                        // shared list is just redrawn.
                        if (barPostNewAdapter == null) {
                            barPostNewAdapter = new BarPostNewAdapter(BarPostNewActivity.this, postBeans);
                            myListView.setAdapter(barPostNewAdapter);
                        } else {
                            barPostNewAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(BarPostNewActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(BarPostNewActivity.this, response.resultDesc);
                }
                // Both animations are closed whichever pull started the request, since the
                // response does not record which one did.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The base listener hides the progress dialog and shows the network-error toast.
                super.onErrorResponse(volleyError);
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Example: with 10 posts loaded the next request asks from pageIndex 10.
        PageIndex = postBeans.size();
        requestData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        PageIndex = 0;
        // The list is cleared before the request so that reloaded posts are not appended after the
        // old ones; the adapter is told at once so the view does not show rows that are gone.
        postBeans.clear();
        if (barPostNewAdapter != null) {
            barPostNewAdapter.notifyDataSetChanged();
        }
        requestData();
    }
}
