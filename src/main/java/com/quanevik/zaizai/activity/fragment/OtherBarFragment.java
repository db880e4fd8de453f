/*
 * Shows the plate list of the user whose id comes in the fragment arguments, in a pull-to-refresh
 * list loaded page by page, and lets the viewer follow a plate. requestData sends a GET for the
 * current PageIndex and appends each non-empty reply to plateBeans, the one list the adapter
 * reads. The footer refresh moves PageIndex to the list size before calling requestData again. The
 * header refresh first clears the list and drops the adapter. Tapping a row opens BarActivity for
 * that plate, and the adapter's callback leads to requestOrderBar, which sends the follow request
 * and updates that row in place.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.adapter.OtherBarAdapter;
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

public class OtherBarFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View mView;

    private OtherBarAdapter otherBarAdapter;

    /**
     * Backing list shared by the adapter, the item click handler and the follow reply. It is only
     * appended to, cleared or updated in place, so the adapter keeps reading the same list object
     * it was built with.
     */
    private List<PlateBean> plateBeans = new ArrayList<PlateBean>();

    private MyListView otherBarList;

    private PullToRefreshView mPullToRefreshView;

    /**
     * Sent as pageIndex. It counts rows already loaded rather than pages: 0 for the first request,
     * then 10 after one full page of 10.
     */
    private int PageIndex = 0;

    /**
     * Sent as pageCount: the number of plates asked for in each request.
     */
    private final int PageCount = 10;

    private String userId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.other_bar, container, false);

        initView();

        // The arguments must carry a userId. If the fragment has no arguments, getString is called
        // on null and throws NullPointerException.
        Bundle bundle = getArguments();

        userId = bundle.getString("userId");

        // Loads the first page with PageIndex 0. The list view gets its adapter only when this
        // reply arrives.
        requestData();

        otherBarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), BarActivity.class);

                Bundle bundle = new Bundle();
                // position indexes plateBeans directly, so the list and the adapter's rows must
                // stay in the same order. The id goes out as a string under plateId.
                bundle.putString("plateId", plateBeans.get(position)._id + "");

                intent.putExtras(bundle);

                startActivity(intent);

            }
        });

        return mView;
    }

    /***
     * Init view
     */
    private void initView() {

        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        // Both refresh callbacks come back to this fragment. Each request's reply or error closes
        // both indicators.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        otherBarList = (MyListView) mView.findViewById(R.id.other_bar_list);
    }

    /***
     * Request data
     */
    private void requestData() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("https://api.example:666").append("/user-info/plate-list?");

        // For example, with userId u1 and PageIndex 20 the query is
        // interviewer=u1&pageIndex=20&pageCount=10.
        stringBuilder.append("interviewer=").append(userId)
                .append("&pageIndex=").append(PageIndex)
                .append("&pageCount=").append(PageCount);

        JsonStrRequest<PlateBean> request = new JsonStrRequest<PlateBean>(Request.Method.GET, stringBuilder.toString(),
                PlateBean.class,
                new Response.Listener<PlateBean>() {
                    @Override
                    public void onResponse(PlateBean response) {
                        // Code 200 with a non-empty plateList appends it. Code 200 with an empty
                        // or missing list means there is no more data, and only the refresh
                        // indicators are closed.
                        if (200 == response.code) {
                            List<PlateBean> beans = response.data.plateList;
                            if (beans != null && beans.size() > 0) {
                                plateBeans.addAll(beans);

                                // After a header refresh the adapter is null, so the first reply
                                // builds a new adapter over the same plateBeans and binds it.
                                // Later pages only notify it.
                                if (otherBarAdapter == null) {
                                    otherBarAdapter = new OtherBarAdapter(getActivity(), plateBeans, new OtherBarAdapter.CallBack() {
                                        @Override
                                        public void onClick(int _id) {
                                            requestOrderBar(_id);
                                        }
                                    });
                                    otherBarList.setAdapter(otherBarAdapter);

                                } else {
                                    otherBarAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // plateBeans and the adapter are left untouched, so a further
                                // load-more asks again from the same offset.
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                        } else if (1 == response.code) {
                            // Code 1 shows a fixed no-more toast. Any other code shows the
                            // server's resultDesc.
                            AndroidUtils.toastTip(getActivity(), "没有更多了");

                        } else {
                            AndroidUtils.toastTip(getActivity(), response.resultDesc);
                        }

                        // Both indicators are closed because the reply does not record whether a
                        // header pull or a footer pull started it.
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();

                    }
                },
                new VolleyErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // super runs the VolleyErrorListener's own handling before the indicators
                        // are closed.
                        super.onErrorResponse(volleyError);
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                });

        MyApplication.startRequest(getActivity(), request);
    }

    /**
     * 关注版块
     *
     * @param position
     */
    public void requestOrderBar(final int position) {
        // The id is read before the token check, so position must be a valid index at call time.
        // The id is kept so the reply can check that the row still holds the same plate.
        int _id = plateBeans.get(position)._id;

        // Without a stored token the user is sent to LoginActivity and no follow request is made.
        if (null == SQLiteDBManager.getToken(getActivity())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("https://api.example:666").append("/plate/follow?");

        stringBuilder.append("plateId=").append(_id);


        JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET, stringBuilder.toString(),
                CommonBean.class,
                new Response.Listener<CommonBean>() {

                    @Override
                    public void onResponse(CommonBean response) {
                        if (200 == response.code) {
                            // A reload while the request was out emptied or replaced the list: the
                            // row is no longer there, and the reload shows the server's state.
                            if (position >= plateBeans.size() || plateBeans.get(position)._id != _id) return;

                            CommonBean bean = response.data;

                            PlateBean plateBean = plateBeans.get(position);

                            // The reply's operation becomes the row's is_followed, so the row
                            // shows the follow state the server returned.
                            plateBean.current_user.is_followed = bean.operation;

                            // Removing and re-adding the same object at the same index keeps the
                            // list order. notifyDataSetChanged then redraws the row.
                            plateBeans.remove(position);

                            plateBeans.add(position, plateBean);

                            otherBarAdapter.notifyDataSetChanged();

                        } else if (1 == response.code) {
                            AndroidUtils.toastTip(getActivity(), "没有更多了");
                        } else {
                            // Code 1 and other non-200 codes leave the row as it was and only show
                            // a toast.
                            AndroidUtils.toastTip(getActivity(), response.resultDesc);
                        }

                    }
                }, new VolleyErrorListener());

        MyApplication.startRequest(getActivity(), request);
    }

    // 加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The Runnable runs after 1000 ms on the view's handler, that is, the main thread. The
        // footer indicator stays until the reply or the error closes it.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next offset is the number of rows already loaded: 20 after two full pages of
                // 10.
                PageIndex = plateBeans.size();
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
                PageIndex = 0;

                // Clearing the list first and notifying the old adapter empties the visible list
                // at once. Dropping the adapter makes the reply create and bind a new one.
                plateBeans.clear();

                if (otherBarAdapter != null) otherBarAdapter.notifyDataSetChanged();

                otherBarAdapter = null;

                requestData();
            }
        }, 1000);
    }
}
