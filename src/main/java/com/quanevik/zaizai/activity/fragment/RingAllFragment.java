/*
 * Shows a paged list of plates from the plate-list endpoint and opens BarActivity for a tapped
 * row. The starBeans list is the one store shared by the adapter, the click handlers and the
 * paging. Each successful reply appends to it, and a footer pull asks for the next slice starting
 * at its current size. A header pull empties it and drops the adapter, so the next reply binds a
 * fresh one. Every request path ends by stopping both pull indicators, whichever pull started it.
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
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.adapter.RingAllAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.PlateBean;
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

public class RingAllFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View mView;

    private PullToRefreshView mPullToRefreshView;
    private MyListView myListView;
    private RingAllAdapter ringAllAdapter;
    /**
     * Backing list handed to the adapter by reference, so changes here show after
     * notifyDataSetChanged. This list view gets no header, so a row's position indexes straight
     * into this list.
     */
    private List<PlateBean> starBeans = new ArrayList<>();

    /**
     * Offset sent as pageIndex. It counts loaded rows, not pages, because a footer pull sets it to
     * starBeans.size(): after two full pages of 10 it becomes 20.
     */
    private int PageIndex = 0;
    /**
     * Number of rows asked for per request, sent as pageCount.
     */
    private final int PageCount = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_play_drama, container, false);
        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        myListView = (MyListView) mView.findViewById(R.id.works_list);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("plateId", String.valueOf(starBeans.get(position)._id));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The first page is requested as soon as the view exists. The reply uses myListView and
        // mPullToRefreshView, which are looked up above.
        requestData();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        StringBuilder url = new StringBuilder();
        url.append("https://wap.ringapp.example:666").append("/plate/plate-list?").
                append("pageIndex=").
                append(PageIndex).
                append("&").
                append("pageCount=").
                append(PageCount);

        // The reply is parsed as a PlateBean. Its code selects the branch and its data holds the
        // rows.
        JsonStrRequest<PlateBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PlateBean.class,
                new Response.Listener<PlateBean>() {
                    @Override
                    public void onResponse(PlateBean response) {
                        if (200 == response.code) {
                            List<PlateBean> stars = response.data.plateList;
                            // A null or empty page leaves the list and adapter untouched and only
                            // ends the refresh indicators, so a footer pull past the last row
                            // simply stops.
                            if (null != stars && stars.size() > 0) {
                                starBeans.addAll(stars);
                                // The adapter is created on the first non-empty page after start
                                // or after a header pull. Later pages only notify it, since it
                                // already wraps starBeans.
                                if (ringAllAdapter == null) {
                                    ringAllAdapter = new RingAllAdapter(getActivity(), starBeans);
                                    myListView.setAdapter(ringAllAdapter);
                                } else {
                                    ringAllAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                        } else if (1 == response.code) {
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
                        // The shared base handling runs first, then the indicators are stopped so
                        // a failed pull does not keep spinning.
                        super.onErrorResponse(volleyError);
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                });

        MyApplication.startRequest(getActivity(), request);
    }

    /**
     * Toggles the follow state of the plate at position. With no stored token it opens
     * LoginActivity and sends nothing. Otherwise the plate id is read now, but position is read
     * again when the reply arrives, so it then indexes whatever row sits there.
     */
    public void requestOrderBar(final int position) {
        final int _id = starBeans.get(position)._id;
        if (null == SQLiteDBManager.getToken(getActivity())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            StringBuilder url = new StringBuilder();
            url.append("https://wap.ringapp.example:666").append("/plate/follow?").append("plateId=").append(_id);

            JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), CommonBean.class,
                    new Response.Listener<CommonBean>() {
                        @Override
                        public void onResponse(CommonBean response) {
                            if (200 == response.code) {
                                CommonBean commonBean = response.data;
                                PlateBean plateBean = starBeans.get(position);
                                // The server's operation value is written into the row's
                                // is_followed flag. Removing and re-adding the same object at the
                                // same index keeps the order, and the notify redraws the row.
                                plateBean.current_user.is_followed = commonBean.operation;

                                starBeans.remove(position);
                                starBeans.add(position, plateBean);
                                ringAllAdapter.notifyDataSetChanged();
                            } else if (1 == response.code) {
                                AndroidUtils.toastTip(getActivity(), "没有更多了");
                            } else {
                                AndroidUtils.toastTip(getActivity(), response.resultDesc);
                            }
                        }
                    },
                    new VolleyErrorListener());

            MyApplication.startRequest(getActivity(), request);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The next slice is fetched one second after the pull, through the view's UI-thread
        // message queue.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex = starBeans.size();
                requestData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the offset, drops the loaded rows (telling the list view's adapter) and
                // forgets the adapter, so the reply binds a new adapter from offset 0.
                PageIndex = 0;
                starBeans.clear();
                if (ringAllAdapter != null) ringAllAdapter.notifyDataSetChanged();
                ringAllAdapter = null;
                requestData();
            }
        }, 1000);
    }
}
