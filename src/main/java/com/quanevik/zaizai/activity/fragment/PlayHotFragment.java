/*
 * Shows the user's paged message list from the server and lets them open, mark read or delete
 * messages. onResume checks for a stored token: without one it shows the login prompt, whose
 * button opens LoginActivity; with one it clears the list and loads from offset 0. Responses
 * append MessageBean items to messageBean_list, which AtMeAdapter displays through MyListView.
 * Pulling down reloads from the start and pulling up continues from the current count. Tapping a
 * row stores it in messageBean, asks the server to mark it read and opens PostActivity with its
 * post id; a long press offers deletion in a popup.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.adapter.AtMeAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PlayHotFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private View mView;
    private AtMeAdapter atMeAdapter;
    private boolean canRefresh;
    private Button message_login_bt;
    private LinearLayout liner_noMessage;
    private LinearLayout liner_nologin;
    /**
     * Shared with the adapter, which is built over this same list, so rows are changed in place
     * and followed by notifyDataSetChanged.
     */
    private List<MessageBean> messageBean_list = new ArrayList<>();
    private PullToRefreshView mPullToRefreshView;
    private MyListView atme_lv;
    private final int PageCount = 10;
    /**
     * Sent as pageIndex, but holds an item offset, not a page number.
     */
    private int PageIndex = 0;
    /**
     * The row last tapped. requestReadData reads it to build its URL and again when its response
     * arrives.
     */
    private MessageBean messageBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and wires the view; data loads in onResume, which runs after each creation
        // of the view.
        mView = inflater.inflate(R.layout.activity_atme,container,false);
        initView();
        return mView;
    }
    public void initView(){
        liner_noMessage = (LinearLayout)mView.findViewById(R.id.atme_nomessage_ll);
        liner_nologin = (LinearLayout)mView.findViewById(R.id.comment_nologin_ll);
        message_login_bt = (Button)mView.findViewById(R.id.message_login_bt);
        message_login_bt.setOnClickListener(this);

        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(PlayHotFragment.this);
        mPullToRefreshView.setOnFooterRefreshListener(PlayHotFragment.this);
        atme_lv = (MyListView)mView.findViewById(R.id.atme_xlv);
        atme_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), PostActivity.class);
                Bundle bundle = new Bundle();
                // position indexes messageBean_list directly because the adapter is built over
                // that list.
                messageBean = messageBean_list.get(position);
                // PostActivity receives the post's id under "post_id", not the message's own id.
                bundle.putInt("post_id", messageBean.content.post._id);
                intent.putExtras(bundle);
                // The read request is only queued here; its response updates the row
                // asynchronously.
                requestReadData();
                startActivity(intent);
            }
        });
        atme_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // position is final so the popup's callback can read the row when the user
                // confirms, deleting by that row's _id.
                DeletePopupWindow popupWindow = new DeletePopupWindow(getActivity(), new DeletePopupWindow.CallBack() {
                    @Override
                    public void onclick() {

                        requestDeleteMsg(messageBean_list.get(position)._id);
                    }
                });
                //设置透明度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // Dims the whole activity window to 60% opacity behind the popup.
                lp.alpha = 0.6F;
                getActivity().getWindow().setAttributes(lp);
                popupWindow.showAtLocation(getActivity().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.message_login_bt :

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Requests PageCount messages starting at PageIndex. The listener appends them, and the error
     * listener stops the indicators before its default handling.
     */
    private void resquestAtMeData(){
        StringBuilder url = new StringBuilder();
        url.append("https://wap.service.example:666").append("/message/ait-message").append("?").append("pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount);
        JsonStrRequest<MessageBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), MessageBean.class,new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {

                if(200 == response.code){
                    List<MessageBean> messagesList = response.data.messagesList;
                    // Shows the empty view when the list is missing, or when the page is empty and
                    // nothing is loaded yet. An empty page with rows already loaded takes the else
                    // branch: nothing is added and the list stays visible.
                    if(messagesList == null || (messagesList.size() <= 0 && (messageBean_list.size() <= 0))){

                        liner_noMessage.setVisibility(View.VISIBLE);
                    }else{

                        liner_noMessage.setVisibility(View.GONE);
                        atme_lv.setVisibility(View.VISIBLE);
                        messageBean_list.addAll(messagesList);
                        // After a reset the adapter is null, so the first page builds a new one;
                        // later pages reuse it.
                        if(atMeAdapter == null){
                            atMeAdapter = new AtMeAdapter(getActivity(),messageBean_list);

                        }else{

                            atMeAdapter.notifyDataSetChanged();
                        }
                        // Attached on every successful page, whether the adapter is new or reused.
                        atme_lv.setAdapter(atMeAdapter);

                    }
                }else{

                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }
                // Stops both indicators, whichever pull started the request.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }

        },new VolleyErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
                super.onErrorResponse(volleyError);
            }
        });
        MyApplication.startRequest(getActivity(), request);
    }
    /**
     * Marks messageBean read on the server, so messageBean must be set before this is called.
     */
    private void requestReadData(){
        StringBuilder url = new StringBuilder();
        url.append("https://wap.service.example:666").append("/message/read-message").append("?").append("messageId=").append(messageBean._id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {
                if(200 == response.code){
                    CommonBean commonBean = response.data;
                    // An operation of 1 marks the first row with the same _id as read and redraws;
                    // any other value leaves the list unchanged.
                    if(commonBean.operation == 1){
                        for(int i = 0;i < messageBean_list.size();i++){
                            if(messageBean_list.get(i)._id == messageBean._id){

                                // Removing and re-adding at index i puts messageBean back at the
                                // same position with is_read set.
                                messageBean_list.remove(i);
                                messageBean.is_read = 1;
                                messageBean_list.add(i,messageBean);
                                atMeAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }

        },new VolleyErrorListener());

        MyApplication.startRequest(getActivity(), request);
    }
    private void requestDeleteMsg(int id){
        // The dialog is dismissed at the start of the success listener.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://wap.service.example:666").append("/message/delete-message").append("?messageId=").append(id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {
                dismissProgressDialog();
                if(200 == response.code){
                    // An operation of 0 removes the first row whose _id matches, and once the list
                    // is empty the empty view replaces the list. The server's resultDesc is shown
                    // either way.
                    if(response.data.operation == 0){
                        for(int i = 0;i < messageBean_list.size();i++){
                            if(messageBean_list.get(i)._id == id){
                                messageBean_list.remove(i);
                                atMeAdapter.notifyDataSetChanged();
                                if(messageBean_list.size() == 0){
                                    liner_noMessage.setVisibility(View.VISIBLE);
                                    atme_lv.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                    }
                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }else{

                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }
            }

        },new VolleyErrorListener());
        MyApplication.startRequest(getActivity(), request);
    }
    private void requestDeleteAllMsg(){
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://wap.service.example:666").append("/message/empty-message").append("?messageType=").append(Constants.USER_MESSAGE_TYPE_AIT);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {
                dismissProgressDialog();
                if(200 == response.code){
                    if(response.data.operation == 0){

                        liner_noMessage.setVisibility(View.VISIBLE);
                        messageBean_list.clear();
                        atme_lv.setVisibility(View.GONE);
                        atMeAdapter.notifyDataSetChanged();
                    }
                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }else{

                    AndroidUtils.toastTip(getActivity(), response.resultDesc);
                }
            }

        },new VolleyErrorListener());
        MyApplication.startRequest(getActivity(), request);
    }
    @Override
    public void onResume() {
        // A null or empty token means no login: only the login prompt is shown and nothing is
        // requested.
        if(SQLiteDBManager.getToken(this.getActivity()) == null || "".equals(SQLiteDBManager.getToken(this.getActivity()))){

            liner_nologin.setVisibility(View.VISIBLE);
        }else{
            // Each resume with a token discards loaded rows and the adapter and reloads from
            // offset 0, so returning from LoginActivity or PostActivity shows fresh data.
            PageIndex = 0;
            messageBean_list.clear();
            if (atMeAdapter != null) atMeAdapter.notifyDataSetChanged();
            atMeAdapter = null;
            liner_nologin.setVisibility(View.GONE);
            resquestAtMeData();
        }
        super.onResume();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // Runs the request one second after the pull.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Uses the loaded count as the offset: with 20 rows the next request asks for
                // pageIndex=20, pageCount=10.
                PageIndex = messageBean_list.size();
                resquestAtMeData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Same reset as onResume. The old adapter is notified of the cleared list, then
                // dropped so the next response builds and attaches a new one.
                PageIndex = 0;
                messageBean_list.clear();
                if (atMeAdapter != null) atMeAdapter.notifyDataSetChanged();
                atMeAdapter = null;
                resquestAtMeData();
            }
        }, 1000);
    }
}
