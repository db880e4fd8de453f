/*
 * Shows a draft post fetched by the post_id from the intent: its title, creation time and image
 * list. Tapping an image opens LookBigImageActivity at that position. The release button opens
 * UnReleaseWanPostActivity with the same post_id. The more button first checks for a stored token,
 * then dims the window and shows a DeletePopupWindow, whose callback calls delete-draft and closes
 * this screen on success. The pull-to-refresh callbacks only end the refresh animation and do not
 * reload anything.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.NetworkImageAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.ShareBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class UnReleasedPostActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView main_pull_refresh_view;
    private TextView post_title;
    private TextView author_name;
    private TextView create_time;
    private TextView post_content;
    private MyListView image_list;
    private RelativeLayout office_ll;
    private RelativeLayout release_ll;
    private int post_id;
    private PostBean postBean;
    private ShareBean shareBean;
    /**
     * Set from the details response and used by the item-click handler. It is the same list object
     * that the adapter is built with.
     */
    private List<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unrelease_post);
        MyApplication.getApplication().addActivity(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        Intent intent = getIntent();
        // getExtras() must not be null. A missing "post_id" yields 0, which is used for details,
        // release and delete alike.
        post_id = intent.getExtras().getInt("post_id", 0);
        initView();
        // requestData runs after initView because its listener writes into post_title, create_time
        // and image_list.
        requestData();
        configPlatforms();
    }

    public void initView() {
        main_pull_refresh_view = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        main_pull_refresh_view.setOnFooterRefreshListener(this);
        main_pull_refresh_view.setOnHeaderRefreshListener(this);
        post_title = (TextView) findViewById(R.id.post_title);
        create_time = (TextView) findViewById(R.id.create_time);
        image_list = (MyListView) findViewById(R.id.image_list);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.more_action).setOnClickListener(this);
        findViewById(R.id.release_ll).setOnClickListener(this);

        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UnReleasedPostActivity.this, LookBigImageActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires the list parsed into PostBean to be an ArrayList at runtime.
                // Because the adapter uses the same list, each position maps directly to an index
                // in it.
                bundle.putStringArrayList("image_url", (ArrayList<String>) imageList);
                bundle.putInt("position",position);
                bundle.putString("activity", "UnReleasedPostActivity");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * wan贴
     */
    private void requestData(){
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://api.appserver.example:666")
                .append("/post/post-details?")
                .append("postId=").append(post_id);
        JsonStrRequest<PostBean> request = new JsonStrRequest<PostBean>(
                Request.Method.GET, url.toString(), PostBean.class,
                new Response.Listener<PostBean>() {
                    @Override
                    public void onResponse(PostBean response) {
                        // Codes 200 and 1 keep the screen open. Any other code shows resultDesc
                        // and finishes the activity. Each branch dismisses the dialog.
                        if (200 == response.code) {
                            dismissProgressDialog();
                            postBean = response.data.post;
                            if ( postBean != null ){
                                imageList = postBean.picture;
                                shareBean = postBean.share_info;
                                post_title.setText(postBean.title);
                                // create_time is formatted with TimeTools.formartMessageTime2
                                // before it is displayed.
                                create_time.setText(TimeTools.formartMessageTime2(postBean.create_time));
                                NetworkImageAdapter networkImageAdapter = new NetworkImageAdapter(UnReleasedPostActivity.this,imageList);
                                image_list.setAdapter(networkImageAdapter);
                            }
                        } else if (1 == response.code) {
                            dismissProgressDialog();
                            AndroidUtils.toastTip(UnReleasedPostActivity.this, "没有更多了！");
                        } else {
                            AndroidUtils.toastTip(UnReleasedPostActivity.this, response.resultDesc);
                            dismissProgressDialog();
                            finish();
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }
    /**
     * Returns without sending a request until requestData has stored postBean, because the follow
     * URL needs the author's _id. A 200 response changes nothing on screen, and other codes toast
     * resultDesc.
     */
    private void addordelData() {
        if (postBean == null) {
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append("https://api.appserver.example:666")
                .append("/user/follow?")
                .append("beConcernedId=").append(postBean.author._id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(
                Request.Method.GET, url.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        if (200 == response.code) {
                            CommonBean data = response.data;
                        } else {
                            AndroidUtils.toastTip(UnReleasedPostActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;
            case R.id.release_ll:
                // This activity stays on the back stack beneath the edit screen, which receives
                // the same post_id this one was opened with.
                Intent intent = new Intent(this, UnReleaseWanPostActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("post_id", post_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.more_action:
                // Without a stored token the user is sent to LoginActivity and no delete popup
                // appears.
                if (SQLiteDBManager.getToken(this) == null) {
                    Intent intent_toLoginActivity = new Intent(this, LoginActivity.class);
                    startActivity(intent_toLoginActivity);
                    break;
                }
                DeletePopupWindow popupWindow = new DeletePopupWindow(this, new DeletePopupWindow.CallBack() {
                    @Override
                    public void onclick() {
                        requestDelDraftData();
                    }
                });
                // The window is dimmed to 60% opacity before the popup is shown at the bottom of
                // the content view.
                setAlpha();
                popupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.BOTTOM,0,0);
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Ends the footer refresh at once, with no network request.
        main_pull_refresh_view.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ends the header refresh at once with a "refresh succeeded" message, but the details are
        // not fetched again.
        main_pull_refresh_view.onHeaderRefreshComplete("刷新成功");
    }

    /**
     *  删除相关草稿贴接口
     */
    private void requestDelDraftData() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://api.appserver.example:666")
                .append("/post/delete-draft?")
                .append("postId=").append(post_id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(
                Request.Method.GET, url.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        dismissProgressDialog();
                        // On 200 the activity finishes and the server's resultDesc is toasted. On
                        // any other code resultDesc is toasted and the screen stays open.
                        if (200 == response.code) {
                            finish();
                            AndroidUtils.toastTip(UnReleasedPostActivity.this, response.resultDesc);
                        } else {
                            AndroidUtils.toastTip(UnReleasedPostActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }
    private void setAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // alpha 0.6f makes the whole window partly transparent, which dims it behind the popup.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }
}
