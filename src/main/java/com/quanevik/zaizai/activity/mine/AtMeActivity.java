/*
 * Shows a paged list of messages that mention the current user, fetched from the server in pages
 * of ten, and lets the user open a message, mark it read or delete it. Every request handler edits
 * messageBean_list, which is the same list the adapter was built on, and then notifies the
 * adapter. Pull-down clears the list and reloads from offset 0. Pull-up sets the offset to the
 * number of loaded rows and appends the next page. A tapped row is stored in messageBean before
 * the read request starts, because that request and its response both read the field.
 */
package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.adapter.AtMeAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class AtMeActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private boolean canRefresh;
    private PullToRefreshView mPullToRefreshView;
    private ImageView back_image;
    private MyListView atme_lv;
    /**
     * The adapter is built on this same list, so addAll, remove and clear here are what it shows
     * after notifyDataSetChanged.
     */
    private List<MessageBean> messageBean_list = new ArrayList<>();
    private AtMeAdapter atMeAdapter;
    /**
     * Row last tapped. The item click handler sets it, and requestReadData reads it when building
     * the URL and again when its response arrives.
     */
    private MessageBean messageBean;
    private LinearLayout liner_noMessage;
    private TextView tittle_atme_tv;

    private final int PageCount = 10;
    /**
     * Row offset, not a page number. After 20 loaded rows, pull-up sends
     * pageIndex=20&pageCount=10, and pull-down resets it to 0.
     */
    private int PageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atme);
        // Turns on the push agent and records an app start for this screen, as AttentionActivity
        // also does in its onCreate.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        // Views must be bound before the first request, because its response handler uses
        // liner_noMessage, atme_lv and mPullToRefreshView.
        InitView();
        resquestAtMeData();
    }

    private void InitView() {
        liner_noMessage = (LinearLayout) findViewById(R.id.atme_nomessage_ll);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        atme_lv = (MyListView) findViewById(R.id.atme_xlv);
        atme_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(AtMeActivity.this, PostActivity.class);
                Bundle bundle = new Bundle();
                // Kept in the field rather than a local because requestReadData reads messageBean
                // both for its messageId and in its response.
                messageBean = messageBean_list.get(position);
                bundle.putInt("post_id", messageBean.content.post._id);
                intent.putExtras(bundle);
                // Queued before the post screen starts, so the read request goes out without
                // waiting for the user to come back to this list.
                requestReadData();
                startActivity(intent);

            }
        });
        atme_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DeletePopupWindow popupWindow = new DeletePopupWindow(AtMeActivity.this, new DeletePopupWindow.CallBack() {
                    @Override
                    public void onclick() {
                        // Looks the row up again by the position captured when the popup was
                        // created, and sends the message id, not the post id.
                        requestDeleteMsg(messageBean_list.get(position)._id);
                    }
                });
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the whole window to 60% opacity behind the delete popup.
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                popupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * 获取@我的数据
     */
    private void resquestAtMeData() {
        StringBuilder url = new StringBuilder();
        url.append("https://wap.service.example:666").append("/message/ait-message?").
                append("pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount);
        JsonStrRequest<MessageBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(),
                MessageBean.class,
                new Response.Listener<MessageBean>() {
                    @Override
                    public void onResponse(MessageBean response) {
                        // A code other than 200 only shows the server's description and leaves the
                        // list as it is. The refresh indicators are still stopped below.
                        if (200 == response.code) {
                            List<MessageBean> messagesList = response.data.messagesList;
                            // The empty view appears when the page is missing, or when it is empty
                            // and no rows are loaded yet. An empty later page takes the else
                            // branch, appends nothing and keeps the existing rows.
                            if (null == messagesList ||
                                    (messagesList.size() <= 0 && messageBean_list.size() <= 0)) {
                                liner_noMessage.setVisibility(View.VISIBLE);
                            } else {
                                liner_noMessage.setVisibility(View.GONE);
                                atme_lv.setVisibility(View.VISIBLE);
                                messageBean_list.addAll(messagesList);
                                // A new adapter is built only on the first load, or after
                                // pull-down has dropped the old one. Otherwise the list the
                                // adapter already holds has grown, and a notify is enough.
                                if (atMeAdapter == null) {
                                    atMeAdapter = new AtMeAdapter(getApplicationContext(), messageBean_list);
                                } else {
                                    atMeAdapter.notifyDataSetChanged();
                                }
                                // Binding again on each load is what attaches a newly created
                                // adapter after a pull-down.
                                atme_lv.setAdapter(atMeAdapter);
                            }
                        } else {
                            // 其他错误
                            AndroidUtils.toastTip(AtMeActivity.this, response.resultDesc);
                        }
                        // Both indicators are stopped because one request serves both pull-up and
                        // pull-down, and the handler cannot tell which one started it.
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }
                },
                new VolleyErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();
                        super.onErrorResponse(volleyError);
                    }
                });
        MyApplication.startRequest(this, request);
    }


    /**
     * 设置信息已读
     */
    private void requestReadData() {
        StringBuilder url = new StringBuilder();
        // Uses the id of the row that the click handler stored in messageBean.
        url.append("https://wap.service.example:666").append("/message/read-message?").
                append("messageId=").append(messageBean._id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(),
                CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        if (200 == response.code) {
                            CommonBean bean = response.data;
                            // Here operation 1 means the message was marked read. The first row
                            // with the same id is replaced in place by messageBean with is_read
                            // set to 1, so it keeps its position.
                            if (bean.operation == 1) {
                                for (int i = 0; i < messageBean_list.size(); i++) {
                                    if (messageBean_list.get(i)._id == messageBean._id) {
                                        messageBean_list.remove(i);
                                        messageBean.is_read = 1;
                                        messageBean_list.add(i, messageBean);
                                        atMeAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }

                            }
                        }
                    }
                },
                new VolleyErrorListener());
        MyApplication.startRequest(this, request);

    }

    /**
     * 删除消息
     */
    private void requestDeleteMsg(final int _id) {
        // The dialog stays up until the response listener dismisses it.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://wap.service.example:666").append("/message/delete-message?").
                append("messageId=").append(_id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(),
                CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {

                            CommonBean bean = response.data;
                            // For a delete, operation 0 means it took effect. The first row with
                            // this id is removed, and if that empties the list, the empty view
                            // replaces the list view. The server's description is shown either
                            // way.
                            if (bean.operation == 0) {
                                for (int i = 0; i < messageBean_list.size(); i++) {
                                    if (messageBean_list.get(i)._id == _id) {
                                        messageBean_list.remove(i);
                                        atMeAdapter.notifyDataSetChanged();
                                        if (messageBean_list.size() == 0) {
                                            liner_noMessage.setVisibility(View.VISIBLE);
                                            atme_lv.setVisibility(View.GONE);
                                        }
                                        break;
                                    }

                                }
                            }
                            AndroidUtils.toastTip(AtMeActivity.this, response.resultDesc);
                        } else {
                            AndroidUtils.toastTip(AtMeActivity.this, response.resultDesc);
                        }
                    }
                },
                new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }


    /**
     * 删除所有我的@消息
     */
    private void requestDeleteAllMsg() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        // Clears all messages of the mention type in one call, sending the type constant instead
        // of a message id.
        url.append("https://wap.service.example:666").append("/message/empty-message?").
                append("messageType=").append(Constants.USER_MESSAGE_TYPE_AIT);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(),
                CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {

                            CommonBean bean = response.data;
                            // On operation 0 the local list is cleared to match, the empty view is
                            // shown, and the adapter is notified so it stops reporting the old
                            // rows.
                            if (bean.operation == 0) {
                                liner_noMessage.setVisibility(View.VISIBLE);
                                messageBean_list.clear();
                                atme_lv.setVisibility(View.GONE);
                                atMeAdapter.notifyDataSetChanged();
                            }
                            AndroidUtils.toastTip(AtMeActivity.this, response.resultDesc);
                        } else {
                            AndroidUtils.toastTip(AtMeActivity.this, response.resultDesc);
                        }
                    }
                },
                new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Loading starts one second after the pull. The offset is read from the list size inside
        // the delayed task, so it counts any rows that arrived during the wait.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex = messageBean_list.size();
                resquestAtMeData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Uses the same one-second delay as pull-up before resetting.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads from offset 0. Clearing the list (and telling the adapter still on the
                // list view) and dropping the adapter makes the next response rebuild both instead
                // of appending to stale rows.
                PageIndex = 0;
                messageBean_list.clear();
                if (atMeAdapter != null) {
                    atMeAdapter.notifyDataSetChanged();
                }
                atMeAdapter = null;
                resquestAtMeData();
            }
        }, 1000);
    }
}
