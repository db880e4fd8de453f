/*
 * Runs the home screen: a header image pair above a pull-to-refresh list of recommended posts.
 * Loading is chained: initData clears state and requests the header data, and only a successful
 * header response requests the first page of posts. Pulling down repeats initData after a
 * one-second delay. Pulling up fetches more posts from an offset equal to the number already held.
 * Each response or error closes both refresh indicators, and a tap on a list row opens
 * PostActivity with the post id, skipping the header row.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.adapter.HomeBarAdapter;
import com.quanevik.zaizai.adapter.HomeNotesAdapter;
import com.quanevik.zaizai.bean.HeadBean;
import com.quanevik.zaizai.bean.RecommendBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives header and footer pulls from the PullToRefreshView and clicks on both header images.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView mPullToRefreshView;

    private HomeBarAdapter homeBarAdapter;
    private HomeNotesAdapter homeNotesAdapter;

    /**
     * List that shows the header view at position 0, then one row per entry in recommendBeans.
     */
    private MyListView works_list;

    /**
     * Header images: enter_play_img shows headBeans entry 0 and enter_advert_img shows entry 1.
     */
    private NetworkImageView enter_play_img;
    private NetworkImageView enter_advert_img;

    private List<RecommendBean> plateBeans = new ArrayList<RecommendBean>();
    /**
     * Posts shared with HomeNotesAdapter; responses append to it and initData empties it.
     */
    private List<RecommendBean> recommendBeans = new ArrayList<RecommendBean>();

    /**
     * Header entries from the last header response, read by position: index 0 for the play image,
     * index 1 for the advert image and its link.
     */
    private List<HeadBean> headBeans = new ArrayList<HeadBean>();
    private View headerView;
    private View mView;

    private int pageCount = 0;

    /**
     * Sent as pageIndex; it is the count of posts already held, not a page number. It is 0 after
     * initData and 10 after one full page of 10.
     */
    private int postPageIndex = 0;
    /**
     * Sent as pageCount: the number of posts asked for per request.
     */
    private final int postPageCount = 10;

    private int platePageIndex = 0;
    private final int platePageCount = 4;

    private boolean canRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // initView has to run first: addHeader puts the header into works_list, and initData's
        // responses write into the header images and the list.
        initView();
        initData();
        return mView;
    }

    private void initView() {

        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        works_list = (MyListView) mView.findViewById(R.id.works_list);
        works_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position == 0) return;
                Intent intent = new Intent(getActivity(), PostActivity.class);
                Bundle bundle = new Bundle();
                // List positions are one ahead of recommendBeans because of the header, so
                // position 3 reads the post at index 2.
                bundle.putInt("post_id", recommendBeans.get(position - 1).post._id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Done here, before any adapter is attached in requestPostData, so the header is in place
        // when the list first fills.
        addHeader();
    }

    /**
     * Reset used both on first load and on pull-down: the offset goes back to 0, both lists are
     * emptied, and the chain restarts with the header request.
     */
    private void initData() {
        postPageIndex = 0;

        headBeans.clear();

        recommendBeans.clear();
        // The adapter still attached to works_list is told of the emptied list. With the field
        // cleared, the next successful post response attaches a fresh adapter instead of
        // notifying the old one.
        if (homeNotesAdapter != null) homeNotesAdapter.notifyDataSetChanged();
        homeNotesAdapter = null;

        requestHeadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.enter_play_img:
                // Assumes the host activity is a MainTabsActivity; any other host makes this cast
                // throw.
                MainTabsActivity mainTabsActivity = (MainTabsActivity) getActivity();
                mainTabsActivity.changeToPlay();
                break;
            case R.id.enter_advert_img:
                // Stops when the header response held fewer than two entries or a null second one,
                // since the link comes from index 1.
                if (headBeans.size() < 2 || headBeans.get(1) == null) break;
                intent.setClass(getActivity(), BarActivity.class);
                Bundle bundle = new Bundle();
                // The link_url of entry 1 is passed as text under plateId.
                bundle.putString("plateId", String.valueOf(headBeans.get(1).link_url));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The request starts one second after the pull. postDelayed runs it on the view's thread.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no posts held there is no offset to continue from, so the footer indicator
                // is closed and nothing is requested.
                if (recommendBeans.size() > 0) {
                    // The next offset is the current count; for example, 20 held posts send
                    // pageIndex=20.
                    postPageIndex = recommendBeans.size();
                    requestPostData();
                } else {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rebuilds everything from the first page; the indicators close once the response
                // or error arrives.
                initData();
            }
        }, 1000);
    }

    private void requestHeadData() {
        StringBuilder url = new StringBuilder();
        url.append("https://app.example:666")
                .append("/advertisement/app-index-top?").append("type=0");
        JsonStrRequest<HeadBean> request = new JsonStrRequest<>(
                Request.Method.GET,
                url.toString(),
                HeadBean.class,
                new Response.Listener<HeadBean>() {

                    @Override
                    public void onResponse(HeadBean response) {
                        // Code 200 is success, code 1 means nothing more to load, and any other
                        // code shows the server's resultDesc.
                        if (200 == response.code) {
                            // The post request goes out as soon as the header response succeeds,
                            // before the header entries are processed.
                            requestPostData();

                            final List<HeadBean> heads = response.data.indexTopAds;

                            if (heads == null) return;

                            headBeans.addAll(heads);

                            DisplayMetrics dm = new DisplayMetrics();
                            WindowManager wm = getActivity().getWindowManager();
                            // The screen width in pixels is the width of both header images.
                            wm.getDefaultDisplay().getMetrics(dm);

                            if (!headBeans.isEmpty() && headBeans.get(0) != null) {
                                int imgWidth = dm.widthPixels;
                                // Height keeps a 750:288 ratio to the width: a 1080-pixel screen
                                // gives 1080 × 288 / 750 = 414.72, cut to 414.
                                int imgHeight = (int) ((imgWidth * 288f) / 750f);
                                ViewGroup.LayoutParams playImgParams = enter_play_img.getLayoutParams();
                                playImgParams.width = imgWidth;
                                playImgParams.height = imgHeight;
                                enter_play_img.setLayoutParams(playImgParams);

                                CacheManager.getInstance().getNetworkImage(headBeans.get(0).content, enter_play_img, R.drawable.default_75_23);
                            }

                            if (headBeans.size() >= 2 && headBeans.get(1) != null) {
                                int imgWidth = dm.widthPixels;
                                // This image uses a 750:320 ratio: 1080 × 320 / 750 = 460.8, cut
                                // to 460.
                                int imgHeight = (int) ((imgWidth * 320f) / 750f);
                                ViewGroup.LayoutParams playImgParams = enter_advert_img.getLayoutParams();
                                playImgParams.width = imgWidth;
                                playImgParams.height = imgHeight;
                                enter_advert_img.setLayoutParams(playImgParams);

                                CacheManager.getInstance().getNetworkImage(headBeans.get(1).content, enter_advert_img, R.drawable.default_75_23);
                            }
                        } else if (1 == response.code) {

                            AndroidUtils.toastTip(getActivity(), "没有更多了");
                        } else {
                            AndroidUtils.toastTip(getActivity(), response.resultDesc);
                        }

                        // Both indicators are closed because this request can follow either a
                        // header pull or a footer pull.
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                }, new VolleyErrorListener() {
                    // A failed head request never reaches requestPostData, so the indicators are
                    // closed here.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);

                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                }
        );

        // Queued through MyApplication with the host activity; the listeners above run when it
        // completes.
        MyApplication.startRequest(getActivity(), request);
    }

    private void requestPostData() {
        StringBuilder url = new StringBuilder();
        // The query carries the current offset and page size, for example pageIndex=0&pageCount=10
        // on the first load.
        url.append("https://app.example:666")
                .append("/index/recommend-post?")
                .append("pageIndex=")
                .append(postPageIndex)
                .append("&pageCount=")
                .append(postPageCount);

        JsonStrRequest<RecommendBean> request = new JsonStrRequest<>(
                Request.Method.GET,
                url.toString(),
                RecommendBean.class,
                new Response.Listener<RecommendBean>() {
                    @Override
                    public void onResponse(RecommendBean response) {
                        if (200 == response.code) {
                            List<RecommendBean> posts = response.data.postList;

                            if (posts == null) return;

                            // New posts go after the existing ones, so later pages extend the list
                            // instead of replacing it.
                            recommendBeans.addAll(posts);

                            // The first page after initData creates the adapter and attaches it.
                            // Later pages only notify it, because it shares the same
                            // recommendBeans list.
                            if (homeNotesAdapter == null) {
                                homeNotesAdapter = new HomeNotesAdapter(getActivity(), recommendBeans);
                                works_list.setAdapter(homeNotesAdapter);
                            } else {
                                homeNotesAdapter.notifyDataSetChanged();
                            }
                        } else if (1 == response.code) { // 没有更多了
                            AndroidUtils.toastTip(getActivity(), "没有更多了");
                        } else {
                            AndroidUtils.toastTip(getActivity(), response.resultDesc);
                        }

                        // Closing both indicators covers a request started by initData or by
                        // onFooterRefresh.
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
                }
        );
        MyApplication.startRequest(getActivity(), request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void addHeader() {
        // Inflated without a parent because the list view adopts it as a header row.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_header, null, false);

        enter_play_img = (NetworkImageView) headerView.findViewById(R.id.enter_play_img);
        enter_advert_img = (NetworkImageView) headerView.findViewById(R.id.enter_advert_img);

        enter_play_img.setOnClickListener(this);
        enter_advert_img.setOnClickListener(this);

        // The header becomes list position 0, which is why onItemClick skips position 0 and
        // subtracts one.
        works_list.addHeaderView(headerView);
    }

}
