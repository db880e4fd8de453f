/*
 * Lets the user find other users by keyword, browse a recommended-users panel and send invites
 * through QQ or WeChat sharing. onCreate builds the views, requests the share content, calls
 * configPlatforms and loads the first five recommendations. A keyboard search resets the paging
 * state and runs requestHumanData, whose results build up in userBeans behind one adapter. Pulling
 * down restarts the search, and pulling up fetches the next slice. The search response switches
 * the visibility of the result list, the not-found panel and the recommendation panel, and
 * recommendations reappear when a search finds nobody.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.RecUserAdapter;
import com.quanevik.zaizai.adapter.SearchUserAdapter;
import com.quanevik.zaizai.bean.ShareBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友页面
 */
public class SearchUserActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.
        OnFooterRefreshListener,OnClickListener{

    /**
     * Offset for search paging. It is reset to 0 on a new search or pull-down and set to the count
     * already loaded on pull-up.
     */
    private int PageIndex=0;
    private int PageCount=10;
    /**
     * Offset and size for the recommended-users request; the change button steps the offset by 5.
     */
    private int RecPageIndex=0;
    private int RecPageCount=5;

    private PullToRefreshView mPullToRefreshView;
    private MyListView search_user_list;
    private EditText search_et;
    private TextView cancel_tv;
    private TextView change_tv;
    private ListView rec_user_list;

    private LinearLayout rec_user_ll;
    private LinearLayout nofound_ll;
    private LinearLayout add_user_ll;
    private RelativeLayout add_fromQQ_rl;
    private RelativeLayout add_fromWeixin_rl;
    private ShareBean shareBeans;
    private RecUserAdapter recUserAdapter;
    private SearchUserAdapter searchUserAdapter;

    /**
     * Accumulated search results. The search adapter is built over this same list, so clearing or
     * adding here changes what it shows once notifyDataSetChanged runs.
     */
    private List<UserBean> userBeans=new ArrayList<UserBean>();
    /**
     * Current page of recommendations, replaced wholesale by each recommend response.
     */
    private List<UserBean> recUserBeans=new ArrayList<UserBean>();
    private boolean canRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();

        InitView();
        requestShareData();
        configPlatforms();
        requestRecUserData();
    }

    private void InitView() {
        add_user_ll= (LinearLayout) findViewById(R.id.add_user_ll);
        nofound_ll= (LinearLayout) findViewById(R.id.search_user_nofound_ll);
        add_fromQQ_rl= (RelativeLayout) findViewById(R.id.add_from_qq);
        add_fromWeixin_rl= (RelativeLayout) findViewById(R.id.add_from_weixin);
        mPullToRefreshView= (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        search_user_list= (MyListView) findViewById(R.id.search_user_list);
        search_et= (EditText) findViewById(R.id.search_user_et);
        cancel_tv= (TextView) findViewById(R.id.search_user_cancel);
        rec_user_list= (ListView) findViewById(R.id.search_rec_user_list);
        rec_user_ll= (LinearLayout) findViewById(R.id.search_user_rec_ll);
        findViewById(R.id.search_change_rec_tv).setOnClickListener(this);

        add_fromWeixin_rl.setOnClickListener(this);
        add_fromQQ_rl.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);

        // Position maps straight into userBeans because the search adapter is backed by that list.
        // The id goes to the profile screen as the string extra "userId".
        search_user_list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean userBean=userBeans.get(position);
                Intent intent=new Intent(SearchUserActivity.this,OtherHomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("userId",userBean._id+"");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        rec_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(SearchUserActivity.this,OtherHomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("userId",recUserBeans.get(position)._id+"");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled and consumed. Other actions return
                // false so the editor's default behavior runs.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager inputMethodManager= (InputMethodManager) search_et.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of whichever view currently
                    // has focus.
                    inputMethodManager.hideSoftInputFromWindow(SearchUserActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    add_user_ll.setVisibility(View.GONE);
                    // An empty keyword stops here with a toast. Otherwise old results are cleared,
                    // the existing adapter is notified before being dropped, and a fresh adapter
                    // is made when results arrive.
                    if (!search_et.getText().toString().equals("")){
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                        PageIndex=0;
                        userBeans.clear();
                        if (searchUserAdapter!=null){
                            searchUserAdapter.notifyDataSetChanged();
                        }
                        searchUserAdapter=null;
                        requestHumanData();
                    }else {
                        AndroidUtils.toastTip(SearchUserActivity.this,"输入为空！");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_user_cancel:
                finish();
                break;
            case R.id.add_from_qq:
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.add_from_weixin:
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.search_change_rec_tv:
                // Cycles through recommendation pages. With a full page of 5 shown, offset 0
                // becomes 5 and 5 becomes 10. Once a page comes back with fewer than 5, the offset
                // is first set to -5 so that adding 5 brings it back to 0.
                if (recUserBeans.size()<5){
                    RecPageIndex=-5;
                }
                RecPageIndex+=5;
                requestRecUserData();
                break;
            default:
                break;

        }
    }

    /**
     * Sends the keyword search for the current PageIndex and PageCount, with the keyword
     * URL-encoded as UTF-8 so that spaces and non-ASCII text survive. A progress dialog stays up
     * until one of the two listeners closes it.
     */
    private void requestHumanData() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
        url.append("https://wap.video.example:666").append("/user-info/search-user?")
                .append("pageIndex=").append(PageIndex)
                .append("&pageCount=").append(PageCount)
                .append("&keyWord=").append(URLEncoder.encode(search_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final JsonStrRequest<UserBean> request = new JsonStrRequest<UserBean>(Request.Method.GET,
                url.toString(), UserBean.class, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                dismissProgressDialog();
                if (200 == response.code) {
                    List<UserBean> users = response.data.userList;
                    // Non-empty results are appended to the list and hide the recommendation and
                    // not-found panels. The same adapter is reused across pages and reassigned to
                    // the list each time.
                    if (users != null && users.size() > 0) {
                        rec_user_ll.setVisibility(View.GONE);
                        userBeans.addAll(users);
                        if (nofound_ll.getVisibility()==View.VISIBLE){
                            nofound_ll.setVisibility(View.GONE);
                        }
                        if (search_user_list.getVisibility()==View.GONE){
                            mPullToRefreshView.setVisibility(View.VISIBLE);
                        }
                        if (searchUserAdapter==null){
                            searchUserAdapter=new SearchUserAdapter(SearchUserActivity.this,userBeans);
                        }else {
                            searchUserAdapter.notifyDataSetChanged();
                        }
                        search_user_list.setAdapter(searchUserAdapter);
                    }else if (userBeans.size()<=0){
                            if (search_user_list.getVisibility()==View.VISIBLE){
                                mPullToRefreshView.setVisibility(View.GONE);
                            }
                            if (nofound_ll.getVisibility()==View.GONE){
                                nofound_ll.setVisibility(View.VISIBLE);
                            }
                            rec_user_ll.setVisibility(View.VISIBLE);
                    }

                } else if (1 == response.code) {
                    AndroidUtils.toastTip(SearchUserActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(SearchUserActivity.this, response.resultDesc);
                }
                // Both refresh indicators are closed because this request can be started by either
                // pull direction as well as by the keyboard search.
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Keeps the base error handling, then closes the dialog and both refresh
                // indicators so the view does not keep spinning after a failed request.
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView.onFooterRefreshComplete();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);
    }
    /**
     * Loads the invite content. On success its title, share url and logo are passed to
     * setShareContent, with the title given as both of the first two arguments.
     */
    private void requestShareData() {
        StringBuilder url = new StringBuilder();
        url.append("https://wap.video.example:666").append("/user/invite-friend?");
        JsonStrRequest<ShareBean> request = new JsonStrRequest<ShareBean>(
                Request.Method.GET,
                url.toString(),
                ShareBean.class,
                new Response.Listener<ShareBean>() {
                    @Override
                    public void onResponse(ShareBean response) {
                        if (200 == response.code) {
                            shareBeans = response.data.shareInfo;
                            setShareContent(shareBeans.title, shareBeans.title, shareBeans.share_url,shareBeans.company_logo);
                        } else {
                            AndroidUtils.toastTip(SearchUserActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * Each response replaces the recommendation list and gets a new adapter instead of being
     * appended, so the panel shows only the latest page.
     */
    private void requestRecUserData() {
        StringBuilder url = new StringBuilder();
        url.append("https://wap.video.example:666").append("/user-info/recommend-user?")
                .append("pageIndex=").append(RecPageIndex)
                .append("&pageCount=").append(RecPageCount);
        JsonStrRequest<UserBean> request = new JsonStrRequest<UserBean>(
                Request.Method.GET,
                url.toString(),
                UserBean.class,
                new Response.Listener<UserBean>() {
                    @Override
                    public void onResponse(UserBean response) {
                        if (200 == response.code) {
                            recUserBeans = response.data.userList;
                            recUserAdapter=new RecUserAdapter(SearchUserActivity.this,recUserBeans);
                            rec_user_list.setAdapter(recUserAdapter);
                        } else {
                            AndroidUtils.toastTip(SearchUserActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * Posts the prepared share content to the chosen platform through the controller inherited
     * from the base activity.
     */
    private void performShare(final SHARE_MEDIA platform) {
        mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {}
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                String showText = platform.toString();
                // Result code 200 counts as success, and the toast text starts with the platform's
                // name.
                if (eCode == 200) {
                    showText += "平台分享成功";
                } else {
                    showText += "平台分享失败";
                }
                AndroidUtils.toastTip(SearchUserActivity.this, showText);
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Loading waits one second before it runs. The next offset is the number of results
        // already held, so with 10 loaded the request asks from 10.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex= userBeans.size();
                requestHumanData();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down also waits one second, then restarts the search from offset 0 with an empty
        // list and a fresh adapter, just as a keyboard search does.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageIndex=0;
                userBeans.clear();
                if (searchUserAdapter!=null){
                    searchUserAdapter.notifyDataSetChanged();
                }
                searchUserAdapter=null;
                requestHumanData();
            }
        }, 1000);
    }


}
