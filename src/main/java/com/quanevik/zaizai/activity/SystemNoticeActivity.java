/*
 * Shows the user's system messages in a paged pull-to-refresh list and opens each message's link
 * on tap. The first page loads in onCreate. Pull-up requests more at an offset equal to the
 * messages already held, and pull-down clears the list and adapter and reloads from zero. A tap
 * stores the message in messageBean, sends a read receipt and starts the screen its link type
 * selects. A successful receipt marks that entry read in messageBean_list and redraws the list.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.SystemNoticeAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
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
 * 消息界面
 */
public class SystemNoticeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Empty-state view, made visible when a response brings no messages while none are loaded, and
     * hidden again whenever a page is appended.
     */
    private LinearLayout liner_noMessage;

    private MyListView system_notice_lv;//系统消息
    private SystemNoticeAdapter systemNoticeAdapter;
    private PullToRefreshView mPullToRefreshView;
    private boolean canRefresh;
    /**
     * The list the adapter is built over; pages are appended to it and it is cleared in place on
     * pull-down, never reassigned.
     */
    private List<MessageBean> messageBean_list = new ArrayList<>();
    /**
     * The message tapped most recently; requestReadData reads its _id both when building the
     * request URL and when matching the response.
     */
    private MessageBean messageBean;
    private ImageView back_image;

    /**
     * Page size sent as pageCount with each request.
     */
    private final int PageCount = 10;
    /**
     * Sent as pageIndex but holds an item offset, not a page number.
     */
    private int PageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();

        // Views and listeners are bound before the first request so its callbacks find them
        // assigned.
        InitView();

        // First page at offset 0.
        requestSysNoticeData();
    }

    @Override
    public void onClick(View v) {
    }


    private void InitView() {
        liner_noMessage = (LinearLayout) findViewById(R.id.sysnotice_nomessage_ll);
        system_notice_lv = (MyListView) findViewById(R.id.system_notice_lv);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        system_notice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped message must be stored in the field before requestReadData runs,
                // because that method reads its id from there.
                messageBean = messageBean_list.get(position);
                requestReadData(position);
                int type = messageBean.content.link_type;
                String url = messageBean.content.link_url;

                // link_url holds a numeric id for post details and material groups
                // (Integer.parseInt throws NumberFormatException on non-numeric text), a URL for
                // web pages and a plate id string for post lists. Any other type only sends the
                // read receipt.
                if (type == Constants.LINK_TYPE_POST_DETAILS) {
                    Intent intent = new Intent();
                    intent.setClass(SystemNoticeActivity.this, PostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("post_id", Integer.parseInt(url));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (type == Constants.LINK_TYPE_H5) {
                    Intent intent = new Intent();
                    intent.setClass(SystemNoticeActivity.this, AnnouceWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link_url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (type == Constants.LINK_TYPE_POST_LIST) {
                    Intent intent = new Intent();
                    intent.setClass(SystemNoticeActivity.this, BarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("plateId", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (type == Constants.LINK_TYPE_MATERIAL_GROUP) {
                    Intent intent = new Intent();
                    // Uses the same _id extra that StarActivity reads in onCreate.
                    intent.setClass(SystemNoticeActivity.this, StarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("_id", Integer.parseInt(url));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 加载系统消息
     */
    private void requestSysNoticeData() {
        StringBuilder url = new StringBuilder();
        url.append("https://api.service.example:666")
                .append("/message/system-message?")
                .append("pageIndex=").append(PageIndex)
                .append("&pageCount=").append(PageCount);

        // Appends one page to messageBean_list and stops both spinners on every path, including
        // network errors.
        JsonStrRequest<MessageBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), MessageBean.class, new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                if (200 == response.code) {
                    List<MessageBean> messages = response.data.messagesList;

                    // A null list, or an empty page while nothing is loaded yet, shows the
                    // empty-state view; the spinners stop on every path.
                    if (messages == null || (messages.size() <= 0 && messageBean_list.size() <= 0)) {
                        liner_noMessage.setVisibility(View.VISIBLE);
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        return;
                    }

                    liner_noMessage.setVisibility(View.GONE);
                    messageBean_list.addAll(messages);
                    // A null adapter, on first data or after a pull-down reset, is rebuilt over
                    // the same list object. Otherwise the existing one is notified.
                    if (systemNoticeAdapter == null) {
                        systemNoticeAdapter = new SystemNoticeAdapter(getApplicationContext(), messageBean_list);
                    } else {
                        systemNoticeAdapter.notifyDataSetChanged();
                    }
                    // The adapter is set on the list view after every successful page, not only
                    // when it is created.
                    system_notice_lv.setAdapter(systemNoticeAdapter);
                } else {
                    // Any code other than 200 toasts the server's description; code 1 gets no
                    // special case here.
                    AndroidUtils.toastTip(SystemNoticeActivity.this, response.resultDesc);
                }

                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The spinners are stopped before the base error handling runs.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();

                super.onErrorResponse(volleyError);
            }
        });

        MyApplication.startRequest(this, request);
    }


    /**
     * 通知服务器已读
     */
    private void requestReadData(int position) {
        // The read receipt is built from messageBean rather than from the position argument.
        StringBuilder url = new StringBuilder();
        url.append("https://api.service.example:666")
                .append("/message/read-message?")
                .append("messageId=").append(messageBean._id);

        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {
                if (200 == response.code) {
                    CommonBean commonBean = response.data;

                    // The list is changed only for code 200 with operation 1. Other codes and
                    // operations leave it untouched, with no toast.
                    if (commonBean.operation == 1) {
                        for (int i = 0; i < messageBean_list.size(); i++) {
                            if (messageBean_list.get(i)._id == messageBean._id) {
                                // Removes and reinserts the entry at the same index with is_read
                                // set to 1, so list order is kept while the adapter redraws it as
                                // read.
                                messageBean_list.remove(i);
                                messageBean.is_read = 1;
                                messageBean_list.add(i, messageBean);
                                systemNoticeAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error on the receipt also stops both refresh spinners before the base
                // handling runs.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();

                super.onErrorResponse(volleyError);
            }
        });

        MyApplication.startRequest(this, request);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The 1 s delay is posted on the pull-to-refresh view, so the request starts on the main
        // thread.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset is the number of messages loaded. After a first page of 10, it is 10.
                PageIndex = messageBean_list.size();
                requestSysNoticeData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The reset is delayed by 1 s, like the footer path, before the list is cleared.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Header refresh clears the list (telling the list view) and adapter and reloads
                // from offset 0.
                PageIndex = 0;
                messageBean_list.clear();
                if (systemNoticeAdapter != null) {
                    systemNoticeAdapter.notifyDataSetChanged();
                }
                systemNoticeAdapter = null;

                requestSysNoticeData();
            }
        }, 1000);
    }
}
