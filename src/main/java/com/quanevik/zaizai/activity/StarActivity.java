/*
 * Shows one category's header (name and poster) above a two-column list of material groups, paged
 * from the server. Each resume resets paging and starts with the category details request, which
 * on success chains into requestData; requestData fetches one page and appends it to fodderList as
 * rows of two. fodderList, playNewAdapter, PageIndex and share_info are shared by all the request
 * callbacks and refresh handlers. Clearing fodderList and nulling playNewAdapter makes the next
 * successful page build and attach a fresh adapter. Pull-down reloads from offset zero, and
 * pull-up derives the offset from how many items are already loaded.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.PlayNewAdapter;
import com.quanevik.zaizai.adapter.PlayNewItemAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.FodderBean;
import com.quanevik.zaizai.bean.ShareBean;
import com.quanevik.zaizai.bean.StarBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.quanevik.zaizai.widget.ShareFodderPopupWindow;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星界面
 */
public class StarActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Category id taken from the launch extras and sent as categoryId on the details, list and
     * unlock requests; the collect request uses its own groupId argument instead.
     */
    private int _id;

    private NetworkImageView star_img;
    private TextView star_name;
    private ImageView back_img;
    private MyListView myListView;
    private PullToRefreshView mPullToRefreshView;

    private boolean canRefresh;
    private PlayNewAdapter playNewAdapter;
    /**
     * Loaded groups as rows of at most two, built by ToList(ArrayList). The same list object is
     * passed to the adapter when it is built, and it is only cleared and refilled, never
     * reassigned.
     */
    private List<List<FodderBean>> fodderList = new ArrayList<>();

    /**
     * Share data from the latest successful list response; it is read when the share button is
     * tapped, not when the adapter is built.
     */
    private ShareBean share_info;

    /**
     * Sent as pageIndex but holds an item offset: 0 for a fresh load, otherwise the count of items
     * already loaded (see onFooterRefresh).
     */
    private int PageIndex = 0;
    private final int PageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);

        MyApplication.getApplication().addActivity(this);


        // Push is enabled and app start is reported before the layout's views are bound.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        configPlatforms();

        Intent intent = getIntent();
        // The starting intent must carry extras, or getExtras() returns null and this throws; a
        // missing _id key makes getInt return 0.
        _id = intent.getExtras().getInt("_id");

        // initView must run before the sizing below because it assigns star_img.
        initView();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The poster spans the full screen width at 16:9; for example, 1080 px wide gives 1080 * 9
        // / 16 = 607 px high, with integer division dropping the .5.
        int height = width * 9 / 16;

        ViewGroup.LayoutParams params = star_img.getLayoutParams();
        params.width = width;
        params.height = height;
        star_img.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show and on every return, so the list is always rebuilt from offset 0.
        // The old adapter is told the list is now empty before it is dropped, and the next
        // successful page builds a new one.
        PageIndex = 0;
        fodderList.clear();
        if (playNewAdapter != null) {
            playNewAdapter.notifyDataSetChanged();
        }
        playNewAdapter = null;

        requestCategoryData();
    }

    public void initView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        star_img = (NetworkImageView) findViewById(R.id.star_img);
        star_name = (TextView) findViewById(R.id.star_name);
        myListView = (MyListView) findViewById(R.id.works_list);

        back_img = (ImageView) findViewById(R.id.img_back);
        back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view with a case here, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Pairs a flat list into rows of two in order. For 5 items, size = 5 / 2 + 1 = 3, giving rows
     * [0,1], [2,3] and [4]. An empty input gives no rows.
     */
    public List<List<FodderBean>> ToList(ArrayList<FodderBean> fodders) {
        List<List<FodderBean>> rows = new ArrayList<>();

        int size;
        if (fodders.size() % 2 == 0) {
            size = fodders.size() / 2;
        } else {
            size = fodders.size() / 2 + 1;
        }

        for (int i = 0; i < size; i++) {
            List<FodderBean> row = new ArrayList<>();

            for (int j = i * 2; j < i * 2 + 2; j++) {
                // j runs over indices 2i and 2i+1, and this check drops 2i+1 when it is past the
                // end, as j = 5 is in the 5-item example.
                if (fodders.size() > j) {
                    row.add(fodders.get(j));
                }
            }
            rows.add(row);
        }

        return rows;
    }

    /**
     * Fetches one page for this category at offset PageIndex and appends it as rows. Both refresh
     * spinners are stopped on every path, including network errors.
     */
    private void requestData() {
        canRefresh = false;

        StringBuilder url = new StringBuilder();
        url.append("https://api.service.example:666")
                .append("/play/group-list?")
                .append("pageIndex=").append(PageIndex)
                .append("&pageCount=").append(PageCount)
                .append("&categoryId=").append(_id);

        JsonStrRequest<FodderBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), FodderBean.class, new Response.Listener<FodderBean>() {
            @Override
            public void onResponse(FodderBean response) {
                if (200 == response.code) {
                    ArrayList<FodderBean> fodders = response.data.groupList;
                    share_info = response.data.share_info;

                    // Stops without touching the list when the server sends no list, or an empty
                    // page while nothing is loaded yet. An empty page after earlier pages falls
                    // through and appends nothing.
                    if (fodders == null || (fodders.size() <= 0 && fodderList.size() <= 0)) {
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        return;
                    }

                    fodderList.addAll(ToList(fodders));

                    // A null adapter means this is a fresh load (first load or after a reset), so
                    // one is built over fodderList and attached. Later pages only notify the
                    // existing adapter.
                    if (playNewAdapter == null) {
                        playNewAdapter = new PlayNewAdapter(StarActivity.this, fodderList, new PlayNewItemAdapter.CallBack() {
                            @Override
                            public void onCollectClick(int _id) {
                                requestCollectData(_id);
                            }

                            @Override
                            public void onShareClick() {
                                // Reads share_info at tap time, so it reflects the most recent
                                // list response; the title is passed as both of the first two
                                // arguments.
                                setShareContent(share_info.title, share_info.title, share_info.share_url, share_info.company_logo);

                                //设置分享的具体的平台
                                ShareFodderPopupWindow popupWindow = new ShareFodderPopupWindow(StarActivity.this, new ShareFodderPopupWindow.CallBack() {
                                    @Override
                                    public void onClickBack() {
                                        // When the popup calls back, the category unlock request
                                        // runs, and on success it reloads the list.
                                        requestUnlockData();
                                    }
                                });

                                // The window is dimmed before the popup is shown at the bottom of
                                // the content view.
                                setAlpha();
                                popupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                            }
                        });
                        myListView.setAdapter(playNewAdapter);
                    } else {
                        playNewAdapter.notifyDataSetChanged();
                    }
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(StarActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(StarActivity.this, response.resultDesc);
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
     * Loads the category name and poster for the header. Only code 200 chains into requestData, so
     * the list loads after the header and not at all when the details request fails.
     */
    private void requestCategoryData() {
        canRefresh = false;

        StringBuilder url = new StringBuilder();
        url.append("https://api.service.example:666")
                .append("/category/category-details?")
                .append("categoryId=").append(_id);

        JsonStrRequest<StarBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), StarBean.class, new Response.Listener<StarBean>() {
            @Override
            public void onResponse(StarBean response) {
                if (200 == response.code) {
                    StarBean starBean = response.data.category;

                    star_name.setText(starBean.name);
                    CacheManager.getInstance().getNetworkImage(starBean.poster_url, star_img, R.drawable.default_75_23);

                    requestData();
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(StarActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(StarActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * Asks the server to unlock this category. On 200 it resets the offset, the list and the
     * adapter the same way onResume does, then reloads the first page without refetching the
     * header.
     */
    private void requestUnlockData() {
        canRefresh = false;

        StringBuilder url = new StringBuilder();
        url.append("https://api.service.example:666")
                .append("/category/unlocked?")
                .append("categoryId=").append(_id);

        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {
                if (200 == response.code) {
                    PageIndex = 0;
                    fodderList.clear();
                    if (playNewAdapter != null) {
                        playNewAdapter.notifyDataSetChanged();
                    }
                    playNewAdapter = null;

                    requestData();
                } else if (1 == response.code) {
                    // Code 1 shows a fixed unlock-failed toast.
                    AndroidUtils.toastTip(StarActivity.this, "解锁失败");
                } else {
                    AndroidUtils.toastTip(StarActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * Toggles collection of one group. On 200 it writes the returned operation value into that
     * group's is_collected, rebuilds the rows and refreshes the adapter. The server's description
     * is toasted whether or not the group was found.
     */
    private void requestCollectData(final int _id) {
        StringBuilder url = new StringBuilder();
        url.append("https://api.service.example:666")
                .append("/play/collect-material?")
                .append("groupId=").append(_id);

        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {
                if (200 == response.code) {
                    CommonBean commonBean = response.data;

                    // Flattens the rows so the group can be found by id, then the patched flat
                    // list is paired again with ToList(ArrayList) to refill fodderList.
                    ArrayList<FodderBean> fodderArrayList = ToList();
                    for (int i = 0; i < fodderArrayList.size(); i++) {
                        if (fodderArrayList.get(i)._id == _id) {
                            FodderBean fodderBean = fodderArrayList.get(i);
                            fodderBean.current_user.is_collected = commonBean.operation;
                            fodderArrayList.remove(i);
                            fodderArrayList.add(i, fodderBean);

                            fodderList.clear();
                            List<List<FodderBean>> fodders = ToList(fodderArrayList);
                            fodderList.addAll(fodders);
                            playNewAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    AndroidUtils.toastTip(StarActivity.this, response.resultDesc);
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(StarActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(StarActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * Flattens fodderList back into one list in display order; it is the inverse of
     * ToList(ArrayList).
     */
    public ArrayList<FodderBean> ToList() {
        ArrayList<FodderBean> fodderBeanList = new ArrayList<>();

        for (int i = 0; i < fodderList.size(); i++) {
            fodderBeanList.addAll(fodderList.get(i));
        }

        return fodderBeanList;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a 1 s delay, the offset is set to the number of items loaded, then the next page
        // is fetched.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fodderList.isEmpty()) {
                    PageIndex = 0;
                } else {
                    // Every row but the last holds two items, so the count is (rows - 1) * 2 +
                    // last row size. For example, 5 rows with a single item in the last one gives
                    // 4 * 2 + 1 = 9.
                    PageIndex = ((fodderList.size() - 1) * 2) + fodderList.get(fodderList.size() - 1).size();
                }
                requestData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After a 1 s delay, resets like onResume but reloads only the list, not the category
        // header.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex = 0;
                fodderList.clear();
                if (playNewAdapter != null) {
                    playNewAdapter.notifyDataSetChanged();
                }
                playNewAdapter = null;
                requestData();
            }
        }, 1000);
    }

    /**
     * 设置屏幕背景
     */
    private void setAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.6 dims the whole window before the share popup is shown.
        lp.alpha = 0.6f; //0.0-1.0

        getWindow().setAttributes(lp);
    }
}
