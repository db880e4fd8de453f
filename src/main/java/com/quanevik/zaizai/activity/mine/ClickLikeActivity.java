/*
 * Lists the current user's like messages in a pull-to-refresh list, loaded page by page from the
 * message service and appended to messageBean_list. The load, read and delete responses all edit
 * that list, and the adapter is built over it on the first non-empty load after a reset. A tap
 * opens the post screen for the message's post and marks that message read, while a long press
 * opens a popup that deletes a single message. Pulling down resets the offset and the list before
 * reloading, and pulling up requests the rows after those already held. Load and delete replies
 * are used only on code 200, and other codes show resultDesc as a toast.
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
import com.quanevik.zaizai.adapter.ClickLikeAdapter;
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

/**
 * Implements both pull-to-refresh listeners so one PullToRefreshView drives both full reloads and
 * next-page requests.
 */
public class ClickLikeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ImageView back_image;
    private TextView clear_tv;
    private MyListView clickLike_xlv;
    private PullToRefreshView mPullToRefreshView;
    private ClickLikeAdapter clickLikeAdapter;
    /**
     * Messages currently shown, in the order received; the adapter is constructed over this list
     * object, so it is cleared and filled in place rather than reassigned.
     */
    private List<MessageBean> messageBean_list = new ArrayList<MessageBean>();
    /**
     * Page size sent as pageCount on every load request.
     */
    private final int PageCount = 10;
    /**
     * Value sent as pageIndex: 0 for a fresh load, otherwise the number of messages already held,
     * e.g. 20 after two full pages of 10.
     */
    private int PageIndex = 0;
    private boolean canRefresh;
    /**
     * Message last tapped; requestReadData reads its _id both for the URL and to find the row to
     * mark, so it must be set before that call.
     */
    private MessageBean messageBean;
    /**
     * Empty-state layout shown in place of the list when there are no messages.
     */
    private LinearLayout liner_noMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clicklike);
        // Turns on push messages and reports the app start to the push agent before the screen
        // loads.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        // Views must be looked up before the first request, because its response handler touches
        // the list view, the empty layout and the refresh view.
        InitView();
        resquestClickLikeData();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Binds the views and wires the tap and long-press handlers, which index messageBean_list by
     * row position, so the list's order must match what the adapter shows.
     */
    private void InitView() {
        liner_noMessage = (LinearLayout) findViewById(R.id.clicklike_nomessage_ll);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        clickLike_xlv = (MyListView) findViewById(R.id.clickme_xlv);
        clickLike_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClickLikeActivity.this, PostActivity.class);
                Bundle bundle = new Bundle();
                // Stores the tapped message in the field so requestReadData, called next, knows
                // which message to mark.
                messageBean = messageBean_list.get(position);
                bundle.putInt("post_id", messageBean.content.post._id);
                intent.putExtras(bundle);
                // The read request is only queued here; its reply arrives later and updates the
                // row while PostActivity is already starting.
                requestReadData();
                startActivity(intent);
            }

        });
        clickLike_xlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // The popup's callback captures this row position and sends the matching message's
                // _id for deletion.
                DeletePopupWindow pop = new DeletePopupWindow(ClickLikeActivity.this, new DeletePopupWindow.CallBack() {
                    @Override
                    public void onclick() {
                        requestDeleteMsg(messageBean_list.get(position)._id);
                    }
                });
                // 这里是位置显示方式,在屏幕的底部
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity window behind the popup to 60% opacity.
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                pop.showAtLocation(ClickLikeActivity.this.findViewById(android.R.id.content),
                        Gravity.BOTTOM, 0, 0);
                // Returning true consumes the long press, so the tap handler does not also open
                // the post.
                return true;
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits one second, then loads the next page with the offset set to the number of messages
        // already held.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                PageIndex = messageBean_list.size();
                resquestClickLikeData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits one second, then reloads from offset 0.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                PageIndex = 0;
                // Clearing the list (and telling the adapter still on the list view) and dropping
                // the adapter makes the response build a fresh adapter instead of appending to the
                // old rows.
                messageBean_list.clear();
                if (clickLikeAdapter != null) {
                    clickLikeAdapter.notifyDataSetChanged();
                }
                clickLikeAdapter = null;
                resquestClickLikeData();
            }
        }, 1000);
    }

    /**
     * Requests one page of like messages and appends it; PageIndex and PageCount are read when the
     * URL is built, so callers set PageIndex first.
     */
    private void resquestClickLikeData() {
        StringBuilder url = new StringBuilder();
        url.append("https://app.service.example:666").append("/message/vote-message").append("?").append(
                "pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount);
        JsonStrRequest<MessageBean> myRequest = new JsonStrRequest<MessageBean>(
                Request.Method.GET, url.toString(), MessageBean.class,
                new Response.Listener<MessageBean>() {

                    @Override
                    public void onResponse(MessageBean response) {
                        if (200 == response.code) {
                            List<MessageBean> list = response.data.messagesList;
                            // Shows the list when this page has items or earlier pages already
                            // did; e.g. an empty page on pull-up with 10 rows held keeps the list,
                            // while an empty first load (0 new, 0 held) shows the empty layout.
                            if (list != null && (list.size() > 0 || messageBean_list.size() > 0)) {
                                liner_noMessage.setVisibility(View.GONE);
                                clickLike_xlv.setVisibility(View.VISIBLE);
                                messageBean_list.addAll(list);
                                // The adapter is created only on the first page after a reset;
                                // later pages reuse it and notify it of the appended rows.
                                if (clickLikeAdapter == null) {
                                    clickLikeAdapter = new ClickLikeAdapter(getApplicationContext(), messageBean_list);
                                } else {
                                    clickLikeAdapter.notifyDataSetChanged();
                                }
                                // Attaches the adapter on every non-empty reply, including the new
                                // one built after a header refresh.
                                clickLike_xlv.setAdapter(clickLikeAdapter);
                            } else {
                                // Both refresh indicators are stopped here because the early
                                // return skips the shared completion calls below.
                                mPullToRefreshView.onFooterRefreshComplete();
                                mPullToRefreshView.onHeaderRefreshComplete();
                                liner_noMessage.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            AndroidUtils.toastTip(ClickLikeActivity.this, response.resultDesc);
                        }
                        // Stops both the header and footer indicators, since either gesture may
                        // have started this load.
                        mPullToRefreshView.onFooterRefreshComplete();
                        mPullToRefreshView.onHeaderRefreshComplete();

                    }
                }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures also stop both indicators so the pull gestures can start a new load.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
                super.onErrorResponse(volleyError);
            }
        });

        MyApplication.startRequest(this, myRequest);
    }

    /**
     * Reports the tapped message as read; when the reply's operation is 1 the matching row is
     * replaced by messageBean with is_read set to 1 and the adapter refreshed, and any other
     * outcome leaves the screen unchanged.
     */
    private void requestReadData() {
        StringBuilder url = new StringBuilder();
        url.append("https://app.service.example:666").append("/message/read-message").append("?")
                .append("messageId=").append(messageBean._id);
        JsonStrRequest<CommonBean> myRequest = new JsonStrRequest<CommonBean>(
                Request.Method.GET, url.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {

                    @Override
                    public void onResponse(CommonBean response) {
                        if (200 == response.code) {
                            CommonBean commonBean = response.data;
                            if (1 == commonBean.operation) {
                                // mark the opened message as read in the list
                                for (int i = 0; i < messageBean_list.size(); i++) {
                                    // Only the first row with the same _id is replaced, at its own
                                    // index, so the list order is kept.
                                    if (messageBean_list.get(i)._id == messageBean._id) {
                                        messageBean_list.remove(i);
                                        messageBean.is_read = 1;
                                        messageBean_list.add(i, messageBean);
                                        clickLikeAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, myRequest);
    }

    /**
     * Deletes one message by id behind a progress dialog; on code 200 with operation 0 the first
     * row with that id is removed, and emptying the list swaps in the empty layout.
     */
    private void requestDeleteMsg(final int id) {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://app.service.example:666").append("/message/delete-message").append("?").append("messageId=").append(id);
        JsonStrRequest<CommonBean> myRequest = new JsonStrRequest<CommonBean>(
                Request.Method.GET, url.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {

                    @Override
                    public void onResponse(CommonBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {

                            if (0 == response.data.operation) {
                                for (int i = 0; i < messageBean_list.size(); i++) {
                                    if (messageBean_list.get(i)._id == id) {
                                        messageBean_list.remove(i);
                                        clickLikeAdapter.notifyDataSetChanged();
                                        if (messageBean_list.size() == 0) {
                                            liner_noMessage.setVisibility(View.VISIBLE);
                                            clickLike_xlv.setVisibility(View.GONE);
                                        }
                                        break;
                                    }
                                }
                            }
                            // resultDesc is toasted on every 200 reply, whether or not a row was
                            // removed.
                            AndroidUtils.toastTip(ClickLikeActivity.this, response.resultDesc);
                        } else {
                            AndroidUtils.toastTip(ClickLikeActivity.this, response.resultDesc);
                        }

                    }
                }, new VolleyErrorListener());

        MyApplication.startRequest(this, myRequest);
    }

    /**
     * Empties all vote-type messages on the server; on operation 0 the local list is cleared and
     * the empty layout replaces the list.
     */
    private void requestDeleteAllMsg() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://app.service.example:666").append("/message/empty-message").append("?").append("messageType=").append(Constants.USER_MESSAGE_TYPE_VOTE);
        JsonStrRequest<CommonBean> myRequest = new JsonStrRequest<CommonBean>(
                Request.Method.GET, url.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {

                    @Override
                    public void onResponse(CommonBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            CommonBean commonBean = response.data;
                            if (0 == commonBean.operation) {
                                liner_noMessage.setVisibility(View.VISIBLE);
                                messageBean_list.clear();
                                clickLike_xlv.setVisibility(View.GONE);
                                clickLikeAdapter.notifyDataSetChanged();
                            }
                            AndroidUtils.toastTip(ClickLikeActivity.this, response.resultDesc);
                        } else {
                            AndroidUtils.toastTip(ClickLikeActivity.this, response.resultDesc);
                        }

                    }
                }, new VolleyErrorListener());

        MyApplication.startRequest(this, myRequest);
    }
}
