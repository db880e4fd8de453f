/*
 * Shows a paged plate list with a header block of up to three recommended plates above it. Both
 * come from one plate-list reply: plate rows are appended to starBeans behind the adapter, and
 * recommendations are appended to recommends and fill the header slots. initView wires the views
 * and builds the header with addHeader before it requests the first page, because the reply writes
 * into the header views. The header is attached to the list the first time any recommendation
 * exists, and from then on every row position is shifted by one. Footer pulls page on by the
 * number of loaded rows, while header pulls reset the rows, the recommendations and the slots.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.adapter.RingAllAdapter;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.MyScrollView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class RingFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View mView;

    private MyScrollView ring_scroll;
    private LinearLayout ring_title_ll;
    private PullToRefreshView mPullToRefreshView;
    private MyListView myListView;
    private RingAllAdapter ringAllAdapter;
    /**
     * Plate rows behind the adapter. Once the header is attached, a row's list position is its
     * index here plus one.
     */
    private List<PlateBean> starBeans = new ArrayList<>();
    /**
     * Inflated once by addHeader and reused. It is attached to the list view at most once, guarded
     * by the visibility of interest_ll.
     */
    private View headerView;
    private LinearLayout interest_ll;
    private RelativeLayout interest_one_ll;
    private RelativeLayout interest_two_ll;
    private RelativeLayout interest_three_ll;
    private TextView interest_one;
    private TextView interest_two;
    private TextView interest_three;

    /**
     * Recommended plates collected from replies. Header slot n shows element n-1, and onClick
     * reads the same indexes.
     */
    private List<PlateBean> recommends = new ArrayList<>();

    /**
     * Row offset sent as pageIndex. A footer pull sets it to starBeans.size(), so after one full
     * page it is 10.
     */
    private int PageIndex = 0;
    private final int PageCount = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ring, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        ring_scroll = (MyScrollView) mView.findViewById(R.id.ring_scroll);
        ring_title_ll = (LinearLayout) mView.findViewById(R.id.ring_title_ll);
        myListView = (MyListView) mView.findViewById(R.id.works_list);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // once added, the header view occupies position 0
                if (myListView.getHeaderViewsCount() > 0) {
                    // With the header attached, positions are one higher than list indexes:
                    // position 3 opens starBeans.get(2). A tap on the header itself opens nothing
                    // here.
                    if (position != 0) {
                        Intent intent = new Intent(getActivity(), BarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("plateId", String.valueOf(starBeans.get(position - 1)._id));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // Until any recommendation arrives there is no header, so positions map one to
                    // one.
                    Intent intent = new Intent(getActivity(), BarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("plateId", String.valueOf(starBeans.get(position)._id));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Order matters: the reply handler reads interest_ll and the slot views, so they must
        // exist before the first request is sent.
        addHeader();
        requestData();
    }

    private void requestData() {
        StringBuilder url = new StringBuilder();
        url.append("https://wap.ringapp.example:666").append("/plate/plate-list?").
                append("pageIndex=").
                append(PageIndex).
                append("&").
                append("pageCount=").
                append(PageCount);

        // Parsed as a PlateBean whose data carries both plateList and recommendList.
        JsonStrRequest<PlateBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PlateBean.class,
                new Response.Listener<PlateBean>() {
                    @Override
                    public void onResponse(PlateBean response) {
                        if (200 == response.code) {
                            List<PlateBean> stars = response.data.plateList;
                            // Recommendations are taken from every 200 reply, later pages
                            // included, and appended. The slots always show the first three
                            // collected since the last header pull.
                            List<PlateBean> interests = response.data.recommendList;
                            if (null != interests && interests.size() > 0) {
                                recommends.addAll(interests);
                            }

                            if (recommends != null && recommends.size() > 0) {
                                // GONE here means the header has not been attached yet. Attaching
                                // it and making it VISIBLE in the same step keeps later replies
                                // from adding it twice.
                                if (interest_ll.getVisibility() == View.GONE) {
                                    myListView.addHeaderView(headerView);
                                    interest_ll.setVisibility(View.VISIBLE);
                                }
                                // Slot n is filled only when at least n recommendations exist.
                                // Unused slots stay hidden (by the layout, or by the header
                                // refresh), and entries past the third are ignored.
                                if (recommends.size() == 1) {
                                    interest_one_ll.setVisibility(View.VISIBLE);
                                    interest_one.setText(recommends.get(0).name);
                                } else if (recommends.size() == 2) {
                                    interest_one_ll.setVisibility(View.VISIBLE);
                                    interest_one.setText(recommends.get(0).name);
                                    interest_two_ll.setVisibility(View.VISIBLE);
                                    interest_two.setText(recommends.get(1).name);
                                } else if (recommends.size() >= 3) {
                                    interest_one_ll.setVisibility(View.VISIBLE);
                                    interest_one.setText(recommends.get(0).name);
                                    interest_two_ll.setVisibility(View.VISIBLE);
                                    interest_two.setText(recommends.get(1).name);
                                    interest_three_ll.setVisibility(View.VISIBLE);
                                    interest_three.setText(recommends.get(2).name);
                                }
                            }
                            // Rows follow the same rules as the header-less list: an empty page
                            // only ends the indicators and returns, after the header has already
                            // been updated.
                            if (null != stars && stars.size() > 0) {
                                starBeans.addAll(stars);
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
                            // Code 1 shows a fixed no-more tip, and other codes show resultDesc.
                            // Neither touches the rows or the header.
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
    public void onClick(View v) {
        // Handles taps on the three header slots, each opening BarActivity for the recommendation
        // at that slot's index. A slot is made visible only together with its text, and only when
        // recommends holds that index. Other view ids do nothing.
        int id = v.getId();
        Intent intent = new Intent();
        Bundle bundle;
        switch (id) {
            case R.id.interest_one_ll:
                intent.setClass(getActivity(), BarActivity.class);
                bundle = new Bundle();
                bundle.putString("plateId", String.valueOf(recommends.get(0)._id));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.interest_two_ll:
                intent.setClass(getActivity(), BarActivity.class);
                bundle = new Bundle();
                bundle.putString("plateId", String.valueOf(recommends.get(1)._id));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.interest_three_ll:
                intent.setClass(getActivity(), BarActivity.class);
                bundle = new Bundle();
                bundle.putString("plateId", String.valueOf(recommends.get(2)._id));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetches the next slice one second after the pull, starting at the count of
                // loaded rows.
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
                PageIndex = 0;
                starBeans.clear();
                if (ringAllAdapter != null) ringAllAdapter.notifyDataSetChanged();
                // Recommendations are dropped too, or the next reply would append the same ones
                // again. Their slots are hidden until the reply fills as many as it brings.
                recommends.clear();
                interest_one_ll.setVisibility(View.GONE);
                interest_two_ll.setVisibility(View.GONE);
                interest_three_ll.setVisibility(View.GONE);
                // Dropping the adapter makes the reply bind a new one. The header stays attached
                // and interest_ll stays visible, so positions remain shifted by one.
                ringAllAdapter = null;
                requestData();
            }
        }, 1000);
    }

    /**
     * Inflates the header without a parent and caches its views, and registers this fragment as
     * the click listener for the three slots. It must run before any reply arrives.
     */
    public void addHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ring_header, null, false);
        interest_ll = (LinearLayout) headerView.findViewById(R.id.interesting_ll);
        interest_one_ll = (RelativeLayout) headerView.findViewById(R.id.interest_one_ll);
        interest_two_ll = (RelativeLayout) headerView.findViewById(R.id.interest_two_ll);
        interest_three_ll = (RelativeLayout) headerView.findViewById(R.id.interest_three_ll);
        interest_one = (TextView) headerView.findViewById(R.id.interest_one);
        interest_two = (TextView) headerView.findViewById(R.id.interest_two);
        interest_three = (TextView) headerView.findViewById(R.id.interest_three);
        interest_one_ll.setOnClickListener(this);
        interest_two_ll.setOnClickListener(this);
        interest_three_ll.setOnClickListener(this);
    }
}
