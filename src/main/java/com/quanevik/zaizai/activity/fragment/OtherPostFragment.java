/*
 * Shows another user's posts in a pull-to-refresh list, loaded from the server in pages.
 * requestData asks for posts from PageIndex and appends each non-empty reply to postBeans. The
 * adapter reads that list together with the author icon from the arguments. Each reply entry holds
 * several posts, so the reply sums them into count, and the footer refresh adds that sum to
 * PageIndex before the next request. The header refresh resets PageIndex, clears the list and
 * drops the adapter, so the next reply binds a new one.
 */
package com.quanevik.zaizai.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.adapter.OtherPostAdapter;
import com.quanevik.zaizai.bean.MinePostBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class OtherPostFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View mView;

    private OtherPostAdapter otherPostAdapter;

    private List<MinePostBean> postBeans = new ArrayList<MinePostBean>();

    private MyListView otherPostList;

    private PullToRefreshView mPullToRefreshView;

    private int PageIndex = 0;

    private final int PageCount = 10;

    private String userId = "";

    /**
     * Number of posts in the last non-empty page, summed over its entries. It is used to advance
     * PageIndex once, and then set back to 0.
     */
    private int count;

    /**
     * Author icon taken from the userIcon argument and handed to every adapter this fragment
     * builds.
     */
    private String author_url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the other_bar layout, which supplies the list and refresh view ids looked up in
        // initView.
        mView = inflater.inflate(R.layout.other_bar, container, false);

        initView();

        Bundle bundle = getArguments();

        // The arguments must carry userId and userIcon. A fragment created without arguments
        // throws NullPointerException here.
        userId = bundle.getString("userId");

        author_url = bundle.getString("userIcon");

        requestData();

        return mView;
    }

    /***
     * Init view
     */
    private void initView() {

        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        otherPostList = (MyListView) mView.findViewById(R.id.other_bar_list);
    }

    /***
     * Request data
     */
    private void requestData() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("https://api.example:666").append("/user-info/post-list?");

        // For example, after a first reply whose entries held 7 posts, the query is
        // interviewer=u1&pageIndex=7&pageCount=10.
        stringBuilder.append("interviewer=").append(userId)
                .append("&pageIndex=").append(PageIndex)
                .append("&pageCount=").append(PageCount);

        JsonStrRequest<MinePostBean> request = new JsonStrRequest<MinePostBean>(Request.Method.GET, stringBuilder.toString(),
                MinePostBean.class,
                new Response.Listener<MinePostBean>() {
                    @Override
                    public void onResponse(MinePostBean response) {
                        // Code 200 with a non-empty postList appends its entries. An empty or
                        // missing list only closes the indicators and leaves count as it was.
                        if (200 == response.code) {
                            List<MinePostBean> beans = response.data.postList;
                            if (beans != null && beans.size() > 0) {
                                postBeans.addAll(beans);


                                // count starts again from zero for this reply only, so PageIndex
                                // moves by the newest page and not by a running total.
                                count = 0;

                                for (int i = 0; i < beans.size(); i++) {
                                    // Each entry's posts list must be non-null. For example,
                                    // entries with 3 and 4 posts give a count of 7.
                                    count = count + beans.get(i).posts.size();
                                }


                                // The adapter is null after a header refresh, so the first reply
                                // builds and binds a new adapter over the same postBeans. Later
                                // replies only notify it.
                                if (otherPostAdapter == null) {
                                    otherPostAdapter = new OtherPostAdapter(getActivity(), postBeans, author_url);
                                    otherPostList.setAdapter(otherPostAdapter);

                                } else {
                                    otherPostAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                        } else if (1 == response.code) {
                            // Code 1 shows a fixed no-more toast. Other codes show resultDesc.
                            AndroidUtils.toastTip(getActivity(), "没有更多了");

                        } else {
                            AndroidUtils.toastTip(getActivity(), response.resultDesc);
                        }

                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();

                    }
                },
                new VolleyErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                });

        MyApplication.startRequest(getActivity(), request);
    }

    // 加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset moves by posts rather than by entries: PageIndex 0 with count 7 gives
                // 7. Zeroing count means a further pull with no new data keeps the same offset.
                PageIndex = PageIndex + count;
                count = 0;
                requestData();
            }
        }, 1000);
    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting the offset and the list together makes the next reply start a fresh
                // list from the first page.
                PageIndex = 0;

                postBeans.clear();
                // the list view still holds the old adapter until the reply binds a new one
                if (otherPostAdapter != null) otherPostAdapter.notifyDataSetChanged();

                otherPostAdapter = null;

                requestData();
            }
        }, 1000);
    }
}
