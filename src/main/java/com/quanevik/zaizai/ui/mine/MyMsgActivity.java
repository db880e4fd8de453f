/*
 * Shows the user's message list and lets a long press delete a message through a context menu.
 * onResume resets the inherited state field to 0 and calls loadNextPage, so each return to the
 * screen reloads from page 1, 20 messages per request. Deleting a message and marking it read are
 * separate GET requests keyed by user_id and message_id, with responses going to listener objects
 * built with this activity and failures to ErrorCallback. The messages list and the other
 * package-private fields are reachable from those same-package listeners.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.MyMsgAdapter;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.bean.MyMsgBean;
import com.quanevik.zaizai.http.HttpRequest;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.ui.ErrorCallback;
import com.quanevik.zaizai.widget.xlistview.XListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class MyMsgActivity extends BaseActivity {

    XListView listView;
    MyMsgAdapter adapter;
    boolean loading;
    private Context context = this;

    ArrayList<MyMsgBean> messages = new ArrayList<MyMsgBean>();

    /**
     * Sends the delete request for one message id, taken from the messages entry chosen in the
     * context menu.
     */
    private void deleteMessage(int userMessageId) {
        showLoading();

        StringBuilder url = new StringBuilder();
        url.append("").append("user/deletemessage&")
                .append("user_id=").append(MyApplication.sUserId)
                .append("&message_id=").append(userMessageId);

        MyApplication.startRequest(this, new HttpRequest(Request.Method.GET, url.toString(),
                BaseBean.class,
                new DeleteMessageResponseListener(this),
                new ErrorCallback(this)));
    }

    /**
     * Package-private so same-package code can call it; the whole bean, not just its id, is handed
     * to MarkReadResponseListener.
     */
    void markMessageRead(MyMsgBean bean) {
        StringBuilder url = new StringBuilder();
        url.append("").append("user/markmessageread&")
                .append("user_id=").append(MyApplication.sUserId)
                .append("&message_id=").append(bean.user_message_id);

        MyApplication.startRequest(this, new HttpRequest(Request.Method.GET, url.toString(),
                BaseBean.class,
                new MarkReadResponseListener(this, bean),
                new ErrorCallback(this)));
    }

    final void loadNextPage() {
        state++;
        // loading is cleared before every page request is sent, including the first one after
        // onResume.
        loading = false;
        showLoading();

        int pageSize = 20;

        StringBuilder url = new StringBuilder();
        url.append("").append("user/messagelist&")
                .append("count=").append(pageSize).append("&page_index=")
                .append(state).append("&user_id=").append(MyApplication.sUserId);

        HttpRequest request = new HttpRequest(context,
                MyMsgActivity.class.getName(), Request.Method.GET,
                url.toString(), MyMsgBean.class,
                new MessageListResponseListener(this), new MessageListErrorListener(this));
        MyApplication.startRequest(this, request);
    }

    private void setupListeners() {
        listView.setXListViewListener(new MessageListViewListener(this));

        listView.setOnItemClickListener(new MessageItemClickListener(this));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast to AdapterContextMenuInfo holds because the only view registered for a context
        // menu is the list, and an AdapterView supplies that menu info type.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
            case 1:
                // info.position is used directly as an index into messages, so that list must stay
                // in the same order as the rows the adapter reports.
                int position = info.position;
                deleteMessage(messages.get(position).user_message_id);
                break;
        }

        // Returns true for every item, so the selection is treated as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        PushAgent.getInstance(this).onAppStart();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        listView = (XListView) findViewById(R.id.xlv_list);
        listView.setPullRefreshEnable(false);
        // Registering the list makes a long press on a row call onCreateContextMenu below.
        registerForContextMenu(listView);
        setupListeners();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Adds a single entry with group 0, item id 1 and order 0; id 1 is the case
        // onContextItemSelected handles.
        menu.add(0, 1, 0, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        state = 0;
        loadNextPage();
    }
}
