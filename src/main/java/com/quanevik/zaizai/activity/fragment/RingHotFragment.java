/*
 * Shows a paged list of hot posts and opens PostActivity for a tapped one. postBeans is shared by
 * the adapter, the click handler and the paging. Replies append to it, footer pulls fetch from its
 * current size, and header pulls clear it and drop the adapter. For a logged-in user, a tap also
 * flips the post's read flag in place so the row redraws as read.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.adapter.RingHotAdapter;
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

public class RingHotFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View mView;

    private PullToRefreshView mPullToRefreshView;
    private MyListView myListView;
    private RingHotAdapter ringHotAdapter;
    /**
     * Post rows behind the adapter. No header is added, so positions map one to one.
     */
    private List<PostBean> postBeans = new ArrayList<>();
    /**
     * postBean and current_user only hold the tapped post while a click is handled.
     */
    private PostBean postBean;
    private RelationBean current_user;

    /**
     * Offset sent as pageIndex, counted in rows: after three full pages of 10 it is 30.
     */
    private int PageIndex = 0;
    private final int PageCount = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ring_hot, container, false);
        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        myListView = (MyListView) mView.findViewById(R.id.works_list);
        // The request goes out before the click listener is set. The reply arrives later on the UI
        // thread, after this method has returned.
        requestData();
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostActivity.class);
                Bundle bundle = new Bundle();
                // Both the post id and the author's icon URL are passed to PostActivity.
                bundle.putInt("post_id", postBeans.get(position)._id);
                bundle.putString("author_icon", postBeans.get(position).author.icon_url);
                intent.putExtras(bundle);
                startActivity(intent);
                // mark the post as read for logged-in users
                if (SQLiteDBManager.getToken(getActivity()) != null) {
                    postBean = postBeans.get(position);
                    current_user = postBean.current_user;
                    // Only an unread post is changed. is_read goes from 0 to 1 on the same object,
                    // which is put back at its own index, so the order is kept. The adapter exists
                    // here because a tap needs a displayed row.
                    if (current_user.is_read == 0) {
                        postBeans.remove(position);
                        current_user.is_read = 1;
                        postBeans.add(position, postBean);
                        ringHotAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        return mView;
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        StringBuilder url = new StringBuilder();
        // Same paging parameters as the plate lists, sent to the hot-list endpoint.
        url.append("https://wap.ringapp.example:666").append("/post/hot-list?").append("pageIndex=").append(PageIndex).append("&").append("pageCount=").append(PageCount);

        JsonStrRequest<PostBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PostBean.class,
                new Response.Listener<PostBean>() {
                    @Override
                    public void onResponse(PostBean response) {
                        if (200 == response.code) {
                            List<PostBean> posts = response.data.postList;
                            // An empty page leaves the list untouched and stops the indicators, so
                            // a footer pull past the end ends quietly.
                            if (null != posts && posts.size() > 0) {
                                postBeans.addAll(posts);
                                // The adapter is built on the first non-empty page after start or
                                // after a header pull. Later pages only notify it.
                                if (ringHotAdapter == null) {
                                    ringHotAdapter = new RingHotAdapter(getActivity(), postBeans);
                                    myListView.setAdapter(ringHotAdapter);
                                } else {
                                    ringHotAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                        } else if (1 == response.code) {
                            // Code 1 shows a fixed no-more tip, and other codes show resultDesc.
                            // Neither touches the list.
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
                        // Base handling runs first, then both pull indicators stop.
                        super.onErrorResponse(volleyError);
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                });

        MyApplication.startRequest(getActivity(), request);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second after the pull, fetches from the number of posts already loaded.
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
                // Restarts from offset 0 with an empty list, which the list view's current adapter
                // is told of. Forgetting the adapter makes the reply bind a new one.
                PageIndex = 0;
                postBeans.clear();
                if (ringHotAdapter != null) ringHotAdapter.notifyDataSetChanged();
                ringHotAdapter = null;
                requestData();
            }
        }, 1000);
    }
}
