/*
 * Shows one plate's base info and a paged list of its followers. onCreate reads plateId from the
 * intent extras, binds the views and calls requestData. When requestData succeeds it resets the
 * member paging state and calls requestMemberData, then fills in the name, description, poster and
 * subscribe button. requestMemberData appends each page to userList, which the adapter, the item
 * click handler and the refresh callbacks all share along with PageIndex. The subscribe button
 * needs a stored token; requestOrderData flips isOrder on success and reloads the members, and
 * onRestart repeats the whole load whenever the screen comes back.
 */
package com.quanevik.zaizai.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.BarMemberAdapter;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子邦的基本信息和成员列表显示页面
 */
public class BarIntroduceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private boolean canRefresh;
    private MyListView xListView;
    private TextView bar_introduce_tv, bar_name;
    private NetworkImageView bar_bg_img;//图片控件
    private Button is_order;//订阅按钮

    private PullToRefreshView mPullToRefreshView;//控件
    private List<UserBean> userList = new ArrayList<>();
    private BarMemberAdapter memberAdapter;

    private String plateId;
    private boolean isOrder;
    /**
     * PageIndex is sent as an item offset rather than a page number: footer refresh sets it to
     * userList.size(), so after two full pages it holds 20.
     */
    private int PageIndex = 0;
    /**
     * PageCount is the number of members asked for in each request.
     */
    private int PageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_introduce);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();// 初始化友盟推送


        Intent intent = getIntent();
        // getExtras() must be non-null and carry plateId, since every request in this class puts
        // plateId into its URL.
        plateId = intent.getExtras().getString("plateId");

        InitView();
        requestData();
    }

    private void InitView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);//刷新控件
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        findViewById(R.id.bar_intro_back_img).setOnClickListener(this);

        bar_bg_img = (NetworkImageView) findViewById(R.id.bar_bg_img);
        bar_introduce_tv = (TextView) findViewById(R.id.bar_introduce_tv);
        is_order = (Button) findViewById(R.id.bar_is_order_img);
        bar_name = (TextView) findViewById(R.id.bar_intro_name_tv);
        xListView = (MyListView) findViewById(R.id.bar_member_xlv);

        is_order.setOnClickListener(this);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into userList, the same list the adapter
                // displays.
                UserBean userBean = userList.get(position);
                Intent intent = new Intent(BarIntroduceActivity.this, OtherHomeActivity.class);
                Bundle bundle = new Bundle();
                // The numeric _id is turned into a String by concatenating it with an empty
                // string, because the next screen reads userId as a string extra.
                bundle.putString("userId", "" + userBean._id);
                bundle.putString("userIcon", userBean.icon_url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.bar_intro_back_img:
                finish();
                break;

            case R.id.bar_is_order_img:
                //订阅接口
                String access_token = SQLiteDBManager.getToken(BarIntroduceActivity.this);
                // Without a stored token the user is sent to the login screen and no subscribe
                // request is made.
                if (access_token == null) {
                    Intent intent = new Intent(BarIntroduceActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // After a successful login, returning here triggers onRestart, which reloads
                    // the button state from the server.
                    requestOrderData();
                }
                break;
        }
    }

    /**
     * 请求圈子邦的基本信息
     */
    private void requestData() {
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/plate/base-info?")
                .append("plateId=")
                .append(plateId);
        JsonStrRequest<PlateBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PlateBean.class, new Response.Listener<PlateBean>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(PlateBean response) {

                if (200 == response.code) {
                    // Members are fetched only after the plate info succeeds, and this call runs
                    // even when plate is null below. The list restarts from offset 0 each time.
                    PageIndex = 0;
                    userList.clear();
                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();
                    }
                    memberAdapter = null;
                    requestMemberData();
                    PlateBean plate = response.data.plate;
                    if (plate!=null){
                        bar_name.setText(plate.name);
                        bar_introduce_tv.setText(plate.desc);
                        CacheManager.getInstance().getNetworkImage(plate.poster_url,bar_bg_img,R.drawable.default_75_23);
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int imagewidth = dm.widthPixels;
                        // The poster height is fixed at a 16:9 ratio of the screen width using
                        // integer math, so a 1080-pixel width gives 1080 * 9 / 16 = 607 pixels,
                        // with the fraction dropped.
                        int imageheight = imagewidth * 9 / 16;
                        ViewGroup.LayoutParams networkparam = bar_bg_img.getLayoutParams();
                        networkparam.width = imagewidth;
                        networkparam.height = imageheight;
                        bar_bg_img.setLayoutParams(networkparam);
                        bar_bg_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        RelationBean relationBean = plate.current_user;
                        // Only is_followed == 1 counts as subscribed; any other value shows the
                        // add-subscription look and clears isOrder.
                        if (relationBean.is_followed == 1) {
                            isOrder = true;
                            is_order.setBackground(getResources().getDrawable(R.drawable.followed_man_bg));
                            is_order.setText("取消订阅");
                        } else {
                            is_order.setBackground(getResources().getDrawable(R.drawable.add_followed_man_bg));
                            is_order.setText("+订阅");
                            isOrder = false;
                        }
                    }
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * 请求圈子邦成员列表
     */
    private void requestMemberData() {
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/plate/follow-user?")
                .append("plateId=")
                .append(plateId)
                .append("&pageIndex=")
                .append(PageIndex)
                .append("&pageCount=")
                .append(PageCount);

        JsonStrRequest<UserBean> strRequest = new JsonStrRequest<>(Request.Method.GET, url.toString(), UserBean.class, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                if (200 == response.code) {
                    List<UserBean> userBeans = response.data.userList;
                    // An empty or missing page ends both refresh indicators and returns early,
                    // leaving the list and adapter untouched and showing no toast.
                    if (userBeans != null && userBeans.size() > 0) {
                        userList.addAll(userBeans);
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        return;
                    }
                    // A null adapter means the list was just reset, so a new adapter is built over
                    // userList and attached; otherwise the new rows are shown with
                    // notifyDataSetChanged.
                    if (memberAdapter == null) {
                        memberAdapter = new BarMemberAdapter(BarIntroduceActivity.this, userList);
                        xListView.setAdapter(memberAdapter);
                    } else {
                        memberAdapter.notifyDataSetChanged();
                    }
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(BarIntroduceActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(BarIntroduceActivity.this, response.resultDesc);
                }
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both indicators are ended on network errors as well, so a failed pull does not
                // leave the spinner showing.
                super.onErrorResponse(volleyError);
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, strRequest);
    }

    /**
     * 请求订阅接口
     */
    private void requestOrderData() {
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/plate/follow?")
                .append("plateId=")
                .append(plateId);
        JsonStrRequest<PlateBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PlateBean.class, new Response.Listener<PlateBean>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onResponse(PlateBean response) {
                // The same request is sent whatever isOrder holds, and the new button state is
                // found by flipping isOrder, not by reading the response. A non-200 code leaves
                // the button and the list unchanged and shows no message.
                if (200 == response.code) {
                    PageIndex = 0;
                    userList.clear();
                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();
                    }
                    memberAdapter = null;
                    requestMemberData();
                    if (isOrder) {
                        is_order.setBackground(getResources().getDrawable(R.drawable.add_followed_man_bg));
                        is_order.setText("+订阅");
                        isOrder = false;
                    } else {
                        is_order.setBackground(getResources().getDrawable(R.drawable.followed_man_bg));
                        is_order.setText("取消订阅");
                        isOrder = true;
                    }
                    AndroidUtils.toastTip(BarIntroduceActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    @Override
    protected void onRestart() {
        // Each return from a stopped state reloads the base info, and through it the first page of
        // members, so changes made on other screens appear here.
        requestData();
        super.onRestart();
    }


    /**
     * 刷新更多页面
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Using the current list size as the offset means the next request asks for the
                // members right after the ones already shown.
                PageIndex = userList.size();
                requestMemberData();
            }
        }, 1000);
    }

    /**
     * 刷新最新页面
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and notified before the adapter is dropped, so old rows
                // disappear at once; the next successful page then creates a fresh adapter.
                PageIndex = 0;
                userList.clear();
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
                memberAdapter = null;
                requestMemberData();
            }
        }, 1000);
    }
}
