/*
 * Shows the material favorites of the user whose id arrives in the intent, fetched a page at a
 * time and kept in fodderList as rows of at most two items for the adapter. ToList(ArrayList)
 * groups a flat page into such rows and ToList() flattens all rows back, so paging offsets and
 * edits work on the flat list and are regrouped for display. When the id equals the id stored in
 * SQLiteDBManager, requests omit the interviewer parameter and a successful collect reply removes
 * the item. For any other id, the item's collected flag is updated instead. Pulling down reloads
 * from offset 0, and pulling up appends the next page.
 */
package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.adapter.CollectFodderAdapter;
import com.quanevik.zaizai.adapter.CollectFodderItemAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.FodderBean;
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

public class CollectFodderActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView mPullToRefreshView;
    private MyListView fodder_listView;
    private CollectFodderAdapter collectFodderAdapter;
    /**
     * Rows of at most two items; the adapter is constructed over this list object, so it is
     * cleared and refilled in place.
     */
    private List<List<FodderBean>> fodderList = new ArrayList<List<FodderBean>>();
    /**
     * Value sent as pageIndex: 0 for a fresh load, otherwise the flattened count of items held.
     */
    private int PageIndex = 0;
    private final int PageCount = 10;
    /**
     * Id of the user whose favorites are shown; it is compared with the stored id to choose the
     * request form and how collect replies change the list.
     */
    private int _id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_fodder);
        InitView();
        // Resets the paging state so the first load starts from offset 0 with a new adapter.
        PageIndex = 0;
        collectFodderAdapter = null;
        fodderList.clear();
        Intent intent = getIntent();
        // The intent must carry a userId extra as a string holding an integer; a missing bundle or
        // non-numeric text throws here before any request is made.
        this._id = Integer.parseInt(intent.getExtras().getString("userId"));
        requestData();
    }

    @Override
    public void onClick(View v) {
    }

    private void InitView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        fodder_listView = (MyListView) findViewById(R.id.works_list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits one second, then requests from an offset equal to the items held, counted by
        // flattening the rows; e.g. pages of 3 and 2 give rows [a,b],[c],[d,e] and an offset of 5.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // number of items loaded so far: full rows of two plus the last row
                PageIndex = ToList().size();
                requestData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits one second, then clears the rows and drops the adapter so the reload builds a new
        // adapter and sets it on the list view.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex = 0;
                fodderList.clear();
                if (collectFodderAdapter != null) {
                    collectFodderAdapter.notifyDataSetChanged();
                }
                collectFodderAdapter = null;
                requestData();
            }
        }, 1000);
    }

    /**
     * Groups the items into rows of two.
     */
    public List<List<FodderBean>> ToList(ArrayList<FodderBean> fodders) {
        List<List<FodderBean>> fodderBean = new ArrayList<List<FodderBean>>();
        int size;
        // The row count is n/2 rounded up: 5 items give 3 rows, [0,1],[2,3],[4], and an empty list
        // gives no rows.
        if (fodders.size() % 2 == 0) {
            size = fodders.size() / 2;
        } else {
            size = fodders.size() / 2 + 1;
        }
        for (int i = 0; i < size; i++) {
            List<FodderBean> fodderList = new ArrayList<FodderBean>();
            for (int j = i * 2; j < i * 2 + 2; j++) {
                // The bound check leaves the last row with one item when the count is odd.
                if (fodders.size() > j) {
                    fodderList.add(fodders.get(j));
                }
            }
            fodderBean.add(fodderList);
        }
        return fodderBean;
    }

    /**
     * Loads one page of favorites at PageIndex; the interviewer parameter is added only when _id
     * differs from the stored id.
     */
    private void requestData() {
        StringBuilder url = new StringBuilder();
        int id = SQLiteDBManager.getId(this);
        if (_id == id) {
            url.append("https://app.service.example:666").append("/user-info/favorites-material").append("?").append(
                    "pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount);
        } else {
            url.append("https://app.service.example:666").append("/user-info/favorites-material").append("?").append("interviewer=" + _id)
                    .append("&pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount);
        }

        JsonStrRequest<FodderBean> myRequest = new JsonStrRequest<FodderBean>(
                Request.Method.GET, url.toString(), FodderBean.class,
                new Response.Listener<FodderBean>() {

                    @Override
                    public void onResponse(FodderBean response) {
                        if (200 == response.code) {
                            ArrayList<FodderBean> fodderBeans = response.data.materialList;
                            // A null or empty page leaves the rows as they are and stops both
                            // refresh indicators, because the return skips the shared completion
                            // below.
                            if ((fodderBeans != null && fodderBeans.size() > 0)) {
                                // Each page is grouped on its own, so a page with an odd count
                                // ends in a one-item row even when more pages follow.
                                fodderList.addAll(ToList(fodderBeans));
                                if (collectFodderAdapter == null) {
                                    // The adapter is made once after a reset and is given a
                                    // callback that sends the tapped item's id to
                                    // requestCollectData.
                                    collectFodderAdapter = new CollectFodderAdapter(CollectFodderActivity.this, fodderList, new CollectFodderItemAdapter.CallBack() {
                                        @Override
                                        public void onCollectClick(final int collectFodderId) {
                                            requestCollectData(collectFodderId);
                                        }
                                    });
                                    fodder_listView.setAdapter(collectFodderAdapter);
                                } else {
                                    collectFodderAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                        } else if (1 == response.code) {
                            AndroidUtils.toastTip(getApplicationContext(), "没有更多了");
                        } else {
                            AndroidUtils.toastTip(getApplicationContext(), response.resultDesc);
                        }
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();

                    }
                }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Failures also stop both indicators so the pull gestures can start a new load.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });

        MyApplication.startRequest(getApplicationContext(), myRequest);
    }

    /**
     * Flattens the rows back into a single list.
     */
    public ArrayList<FodderBean> ToList() {
        ArrayList<FodderBean> fodderBeans = new ArrayList<FodderBean>();
        for (int i = 0; i < fodderList.size(); i++) {
            fodderBeans.addAll(fodderList.get(i));
        }
        return fodderBeans;
    }

    /**
     * Sends a collect request for one material by its id; on code 200 the rows are flattened,
     * edited and regrouped, so a change shifts later items between rows, e.g. removing b from
     * [a,b],[c,d] gives [a,c],[d].
     */
    private void requestCollectData(final int fodder_id) {
        StringBuilder url = new StringBuilder();
        url.append("https://app.service.example:666").append("/play/collect-material").append("?").append("groupId=")
                .append(fodder_id);
        JsonStrRequest<CommonBean> myRequest = new JsonStrRequest<CommonBean>(
                Request.Method.GET, url.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {

                    @Override
                    public void onResponse(CommonBean response) {
                        if (200 == response.code) {
                            CommonBean commonBean = response.data;
                            ArrayList<FodderBean> fodderArrayList = ToList();
                            // The same id comparison as in requestData decides whether the item
                            // leaves the list or stays with its flag updated.
                            int id = SQLiteDBManager.getId(CollectFodderActivity.this);
                            if (_id == id) {
                                // own favorites: drop the item from the list
                                for (int i = 0; i < fodderArrayList.size(); i++) {
                                    if (fodderArrayList.get(i)._id == fodder_id) {
                                        fodderArrayList.remove(i);
                                        // fodderList is refilled in place so it stays the list
                                        // object handed to the adapter's constructor.
                                        fodderList.clear();
                                        List<List<FodderBean>> fodderBean_list = ToList(fodderArrayList);
                                        fodderList.addAll(fodderBean_list);
                                        collectFodderAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            } else {
                                // another user's favorites: only update the collected state
                                for (int i = 0; i < fodderArrayList.size(); i++) {
                                    if (fodderArrayList.get(i)._id == fodder_id) {
                                        FodderBean fodderBean = fodderArrayList.get(i);
                                        // The reply's operation value becomes the item's
                                        // is_collected flag.
                                        fodderBean.current_user.is_collected = commonBean.operation;
                                        fodderArrayList.remove(i);
                                        fodderArrayList.add(i, fodderBean);
                                        fodderList.clear();
                                        List<List<FodderBean>> fodderBean_list = ToList(fodderArrayList);
                                        fodderList.addAll(fodderBean_list);
                                        collectFodderAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            // resultDesc is toasted on every 200 reply, including when no item had
                            // the id.
                            AndroidUtils.toastTip(CollectFodderActivity.this, response.resultDesc);
                        } else if (1 == response.code) {
                            AndroidUtils.toastTip(CollectFodderActivity.this, "没有更多了");
                        } else {
                            AndroidUtils.toastTip(CollectFodderActivity.this, response.resultDesc);
                        }

                    }
                }, new VolleyErrorListener());

        MyApplication.startRequest(this, myRequest);
    }
}
