/*
 * Shows one user's favourited posts in a pull-to-refresh list and runs as a page hosted inside
 * CollectionActivity. requestData builds the query from _id and PageIndex and appends each
 * returned page onto postBeans, which the adapter reads directly. The header and footer handlers
 * reset or advance PageIndex before calling it. Tapping a row opens the post. When the shown user
 * is the logged-in one, a long press offers to cancel the favourite, and that post leaves
 * postBeans once the server answers 200.
 */
package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.adapter.CollectPostAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的帖子列表
 */
public class CollectPostActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView mPullToRefreshView;
    /**
     * Shared backing list: the adapter is built over this same instance, so rows and click
     * positions line up with it. It is only appended to, cleared or trimmed, never replaced.
     */
    private List<PostBean> postBeans = new ArrayList<>();
    private MyListView post_listView;
    /**
     * Sent as pageIndex: 0 for the first or refreshed request, otherwise the count of posts
     * already loaded, so after one full page of 10 it becomes 10.
     */
    private int PageIndex = 0;
    private final int PageCount = 10;
    private int _id; // 用户id
    private CollectPostAdapter collectPostAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_fodder);
        InitView();
        Intent intent = getIntent();
        // The host passes the user id as a string extra. Integer.parseInt throws
        // NumberFormatException if it is not numeric, so bad input fails here before any request
        // is made.
        _id = Integer.parseInt(intent.getExtras().getString("userId"));
        // The first page is requested only after _id is set, because both the URL and the
        // long-press check depend on it.
        requestData();
        post_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到普通帖子
                Intent intent = new Intent(CollectPostActivity.this, PostActivity.class);
                Bundle bundle = new Bundle();
                // position indexes postBeans directly, which holds because the adapter shows that
                // same list in order.
                bundle.putInt("post_id", postBeans.get(position)._id);
                bundle.putString("author_icon", postBeans.get(position).author.icon_url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        post_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Cancelling is offered only when the list belongs to the id SQLiteDBManager holds
                // for this device. For another user's list the press is still consumed and nothing
                // is shown.
                if (_id == SQLiteDBManager.getId(CollectPostActivity.this)) {
                    // 取消收藏
                    DeletePopupWindow popupWindow = new DeletePopupWindow(CollectionActivity.instance, new DeletePopupWindow.CallBack() {
                        @Override
                        public void onclick() {
                            // The post id is looked up in postBeans only when the user confirms in
                            // the popup.
                            requestCancelcollectData(postBeans.get(position)._id);
                        }
                    });
                    setAlpha();
                    // 设置Popupwindow的位置
                    popupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                }
                // Returning true consumes the long press, so the item click does not also open the
                // post.
                return true;
            }
        });

    }

    private void InitView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        post_listView = (MyListView) findViewById(R.id.works_list);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 从服务器获取数据
     */
    private void requestData() {
        // Own favourites omit interviewer, while another user's list adds it. For example, _id 42
        // at PageIndex 10 gives .../favorites-post?interviewer=42&pageIndex=10&pageCount=10.
        StringBuilder string = new StringBuilder();
        // 判断是自己的收藏还是别人的收藏
        if (_id == SQLiteDBManager.getId(this)) {
            string.append("https://app-server.example:666")
                    .append("/user-info/favorites-post?")
                    .append("pageIndex=")
                    .append(PageIndex)
                    .append("&pageCount=")
                    .append(PageCount);
        } else {
            string.append("https://app-server.example:666")
                    .append("/user-info/favorites-post?")
                    .append("interviewer=" + _id)
                    .append("&pageIndex=")
                    .append(PageIndex)
                    .append("&pageCount=")
                    .append(PageCount);
        }
        JsonStrRequest<PostBean> request = new JsonStrRequest<PostBean>(Request.Method.GET, string.toString(), PostBean.class,
                new Response.Listener<PostBean>() {
                    @Override
                    public void onResponse(PostBean response) {
                        if (200 == response.code) {
                            List<PostBean> postBeans = response.data.postList;
                            // An empty or missing postList ends the load without touching the list
                            // or adapter. The early return needs its own completion calls, since
                            // the ones below are skipped.
                            if (postBeans == null || postBeans.size() <= 0) {
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                            CollectPostActivity.this.postBeans.addAll(postBeans);
                            // The adapter is created on the first non-empty page, and again after
                            // a header refresh has dropped it; later pages only notify it.
                            if (collectPostAdapter == null) {
                                collectPostAdapter = new CollectPostAdapter(CollectPostActivity.this, CollectPostActivity.this.postBeans);
                                post_listView.setAdapter(collectPostAdapter);
                            } else {
                                collectPostAdapter.notifyDataSetChanged();
                            }
                        } else if (1 == response.code) {
                            AndroidUtils.toastTip(getApplicationContext(), "没有更多了");
                        } else {
                            AndroidUtils.toastTip(getApplicationContext(), response.resultDesc);
                        }
                        // Both indicators are closed whichever gesture started the load, so the
                        // spinner stops on every non-empty branch.
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                }, new VolleyErrorListener() {
            // A network or parse failure keeps the current list and, after the base listener's
            // handling, only stops the refresh indicators.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(getApplicationContext(), request);
    }

    /**
     * 添加收藏
     */
    private void requestCollectPostData(final int post_id) {
        showProgressDialog();
        StringBuilder string = new StringBuilder();
        string.append("https://app-server.example:666")
                .append("/post/collect-post?")
                .append("postId=")
                .append(post_id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET, string.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            for (int i = 0; i < postBeans.size(); i++) {
                                if (postBeans.get(i)._id == post_id) {
                                    postBeans.remove(i);
                                    collectPostAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            AndroidUtils.toastTip(CollectPostActivity.this, response.resultDesc);
                        } else {
                            AndroidUtils.toastTip(CollectPostActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * 取消收藏
     */
    private void requestCancelcollectData(final int post_id) {
        // Shows a progress dialog that the success listener dismisses. On 200 it removes the first
        // post with this id and notifies the adapter, which exists because the pressed row was
        // drawn by it.
        showProgressDialog();
        StringBuilder string = new StringBuilder();
        string.append("https://app-server.example:666")
                .append("/post/cancel-collect?")
                .append("postId=")
                .append(post_id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET, string.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            for (int i = 0; i < postBeans.size(); i++) {
                                if (postBeans.get(i)._id == post_id) {
                                    postBeans.remove(i);
                                    collectPostAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            AndroidUtils.toastTip(CollectPostActivity.this, response.resultDesc);
                        } else {
                            AndroidUtils.toastTip(CollectPostActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * 设置PopupWindow背景变暗
     */
    private void setAlpha() {
        // Dims the host window rather than this one, since the list is drawn inside
        // CollectionActivity's window; 0.6 leaves the backdrop at 60% opacity.
        WindowManager.LayoutParams lp = CollectionActivity.instance.getWindow().getAttributes();
        lp.alpha = 0.6f;
        CollectionActivity.instance.getWindow().setAttributes(lp);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 延时1秒后加载下一页
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The next page starts at the number of posts already loaded, for example 20 after
                // two full pages. An empty reply adds nothing, so the next pull asks from the same
                // offset again.
                PageIndex = postBeans.size();
                requestData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 延时1秒后重新加载
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Restarting at offset 0 pairs with emptying the list, so the first page is not
                // appended after stale rows.
                PageIndex = 0;
                // The list is cleared, the adapter still on the list view told so, and the adapter
                // dropped, so the response builds a fresh adapter over the emptied list.
                postBeans.clear();
                if (collectPostAdapter != null) {
                    collectPostAdapter.notifyDataSetChanged();
                }
                collectPostAdapter = null;
                requestData();
            }
        }, 1000);
    }
}
