/*
 * Shows a paged list of the users a given user follows, and lets the viewer open a user's home
 * screen or follow someone from a row. The id of the user whose list is shown arrives as the
 * string extra userId and is sent as interviewer with each list request. Rows collect in
 * fansBeans, which the adapter is built on. Pull-up fetches from offset fansBeans.size(), and
 * pull-down clears the list and reloads from 0. Follow requests are sent from the adapter's
 * callback and only report failures.
 */
package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.activity.SearchUserActivity;
import com.quanevik.zaizai.adapter.FansAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的人
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private TextView title_text, empty_text;
    private ImageView title_back;
    private ImageView search_user;
    private MyListView myListView;
    private PullToRefreshView mPullToRefreshView;
    private boolean canRefresh;
    private FansAdapter fansAdapter;
    /**
     * FansAdapter holds this same list, so rows appended here appear after notifyDataSetChanged.
     */
    private List<UserBean> fansBeans = new ArrayList<>();
    /**
     * Row offset, not a page number. After 30 loaded rows, pull-up sends
     * pageIndex=30&pageCount=10.
     */
    private int PageIndex = 0;
    private final int PageCount = 10;
    private String _id;
    private PushAgent mPushAgent;
    private LinearLayout empty_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        // Reuses the fans layout. The title, empty text and search button below adapt it to this
        // list.
        setContentView(R.layout.activity_fans);
        Intent intent = getIntent();
        // The extra must be present and hold an integer in text form. getExtras() returns null for
        // an intent without extras, and parseInt below throws NumberFormatException on text that
        // is not a number.
        _id = intent.getExtras().getString("userId");
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        title_back = (ImageView) findViewById(R.id.title_back);
        title_text = (TextView) findViewById(R.id.title_text);
        empty_text = (TextView) findViewById(R.id.empty_text);
        empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
        myListView = (MyListView) findViewById(R.id.works_list);
        search_user = (ImageView) findViewById(R.id.search_user_tv);
        search_user.setOnClickListener(this);
        title_text.setText("关注");
        title_back.setOnClickListener(this);
        // When the list belongs to the viewer, judged by the id stored in the local database, the
        // empty message changes to say that they follow no one yet.
        if (Integer.parseInt(_id) == SQLiteDBManager.getId(this)) {
            empty_text.setText("还没有关注别人哦。");
        }
        initData();
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean userbean = fansBeans.get(position);
                Intent intent = new Intent(AttentionActivity.this, OtherHomeActivity.class);
                Bundle bundle = new Bundle();
                // The id is passed as a string, for example 42 becomes "42", in the same form this
                // screen reads its own userId.
                bundle.putString("userId", userbean._id + "");
                bundle.putString("userIcon", userbean.icon_url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The back icon closes this screen.
                this.finish();
                break;
            case R.id.search_user_tv:
                // The search icon opens user search.
                Intent intent = new Intent(this, SearchUserActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 获取关注的人信息
     */
    private void requestData() {
        StringBuilder url = new StringBuilder();
        url.append("https://wap.service.example:666").append("/user-info/follows-list?").
                append("pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount).
                append("&interviewer=").append(_id);
        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(),
                UserBean.class,
                new Response.Listener<UserBean>() {
                    @Override
                    public void onResponse(UserBean response) {
                        if (200 == response.code) {
                            // The rows come from data.userList of the response.
                            List<UserBean> fansBean = response.data.userList;
                            // An empty or missing page ends the refresh and returns early. The
                            // empty view is shown again only when no rows are loaded, so an empty
                            // later page keeps the rows.
                            if (null == fansBean || (fansBean.size() <= 0)) {
                                if (fansBeans.size() <= 0) {
                                    empty_ll.setVisibility(View.VISIBLE);
                                }
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                return;
                            }
                            empty_ll.setVisibility(View.GONE);
                            fansBeans.addAll(fansBean);
                            // The adapter is created and bound once per load cycle. Its callback
                            // passes the id of the user to follow to addordelData.
                            if (fansAdapter == null) {
                                fansAdapter = new FansAdapter(AttentionActivity.this, fansBeans, new FansAdapter.CallBack() {
                                    @Override
                                    public void onClick(int id) {
                                        addordelData(id);
                                    }
                                });
                                myListView.setAdapter(fansAdapter);
                            } else {
                                fansAdapter.notifyDataSetChanged();
                            }
                        } else if (1 == response.code) {
                            AndroidUtils.toastTip(AttentionActivity.this, "没有更多了");
                        } else {
                            // 其他错误
                            AndroidUtils.toastTip(AttentionActivity.this, response.resultDesc);
                        }
                        // Both indicators are stopped because the same request serves both pull-up
                        // and pull-down.
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                },
                new VolleyErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The base error handling runs first, then both indicators are stopped.
                        super.onErrorResponse(volleyError);
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                });
        MyApplication.startRequest(this, request);
    }

    /**
     * 添加关注
     */
    private void addordelData(final int attention_id) {
        StringBuilder url = new StringBuilder();
        // The followed user's id goes out as beConcernedId. The list is not changed locally
        // afterwards.
        url.append("https://wap.service.example:666").append("/user/follow?").
                append("beConcernedId=").append(attention_id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(),
                CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        // Success is silent. Any other code shows the server's description.
                        if (200 != response.code) {
                            AndroidUtils.toastTip(AttentionActivity.this, response.resultDesc);
                        }
                    }
                },
                new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits one second, then reads the offset from the current row count inside the task, so
        // rows that arrived during the wait are counted.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex = fansBeans.size();
                requestData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Uses the same one-second delay as pull-up before resetting.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets to offset 0, tells the bound adapter its list is now empty, and drops it, so
                // the next non-empty response creates and binds a new one.
                PageIndex = 0;
                fansBeans.clear();
                if (fansAdapter != null) {
                    fansAdapter.notifyDataSetChanged();
                }
                fansAdapter = null;
                requestData();
            }
        }, 1000);
    }
}
