/*
 * Runs a keyword search screen with two panels: the intent extra viewPagerItem shows the post-side
 * panel for 0 and the bar-side panel for any other value. Each panel keeps a type code,
 * HotPostType or HotBarType, where 1 is plates, 2 posts, 3 materials and 4 users. That code picks
 * which search endpoint the keyboard search action, pull-down and pull-up call, which result list
 * fills, and which detail screen a tapped row opens. The request* methods read post_et and update
 * the post panel's views, while the req* methods read bar_et and update the bar panel's; both
 * append to the same four result lists and reuse the same adapters. When nothing is found, a
 * not-found view and a recommendation list of tags or suggested users take the results' place.
 */
package com.quanevik.zaizai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.PlayNewAdapter;
import com.quanevik.zaizai.adapter.PlayNewItemAdapter;
import com.quanevik.zaizai.adapter.RecUserAdapter;
import com.quanevik.zaizai.adapter.SearchBarAdapter;
import com.quanevik.zaizai.adapter.SearchPostAdapter;
import com.quanevik.zaizai.adapter.SearchUserAdapter;
import com.quanevik.zaizai.adapter.TagAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.FodderBean;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.bean.TagBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


/**
 * 搜索界面
 * 根据viewPagerItem选择 0 -->post  1 bar
 */

public class RingSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Views come in pairs. Fields with post in the name belong to the panel shown for
     * viewPagerItem 0, and fields with bar belong to the other panel. The hotsearch views switch
     * the first panel's type and the allsearch views switch the second panel's.
     */
    private TextView title_post_cancel;
    private TextView title_bar_cancel;
    private TextView tv_hotsearch_fodder;
    private TextView tv_hotsearch_bar;
    private TextView tv_hotsearch_user;
    /**
     * bar_lv and post_lv hold recommendations (tags or suggested users), not search results; taps
     * on them go through recListIntent, while taps on the result lists use the listeners set in
     * initView.
     */
    private ListView bar_lv;
    private ListView post_lv;
    private TextView tv_allsearch_post;
    private TextView tv_allsearch_fodder;
    private TextView tv_allsearch_user;
    /**
     * When a caller switches tag kinds it nulls this first, so that requestTagData wraps the newly
     * received tagBeans list rather than notifying an adapter built over the previous one.
     */
    private TagAdapter tagAdapter;
    /**
     * The result adapters are shared by both panels. Each one is nulled on a fresh search or
     * pull-down so that the next successful response creates it again over the cleared list.
     */
    private SearchBarAdapter searchBarAdapter;
    private RecUserAdapter recUserAdapter;
    private SearchPostAdapter searchPostAdapter;
    private PlayNewAdapter playNewAdapter;
    private SearchUserAdapter searchUserAdapter;
    private LinearLayout linear_post;
    private LinearLayout linear_bar;
    private LinearLayout linear_post_findOthers;
    private LinearLayout linear_bar_findOthers;
    private LinearLayout linear_recPost;
    private LinearLayout linear_recBar;
    private MyListView bar_result_list;
    private ImageView image_hotSearch_back;
    private ImageView image_allSearch_back;
    private LinearLayout post_nofound_ll;
    private LinearLayout bar_nofound_ll;
    private PullToRefreshView mPullToRefreshView_post;
    private PullToRefreshView mPullToRefreshView_bar;
    private MyListView post_result_list;
    private TextView post_change;
    private TextView bar_change;
    private EditText post_et;
    private EditText bar_et;
    private TextView post_rec_type;
    private TextView bar_rec_type;

    /**
     * Materials are stored as rows of at most two, built by ToList(List); code that needs single
     * materials, such as paging and collecting, flattens them again with ToList().
     */
    private List<List<FodderBean>> fodderBeans = new ArrayList<>();
    /**
     * Results accumulate page by page in these lists. Both panels append to and clear the same
     * lists, so the list matching the current type code is the one the result-row click listeners
     * index.
     */
    private List<PlateBean> plateBeans = new ArrayList<>();
    private List<UserBean> userBeans = new ArrayList<>();
    private List<PostBean> postBeans = new ArrayList<>();
    /**
     * Replaced, not appended, by each suggested-user response; recListIntent reads it for type 4
     * rows.
     */
    private List<UserBean> recUserBeans = new ArrayList<>();
    /**
     * Stays null until the first tag response arrives, then is replaced by each later one;
     * recListIntent reads source_id from it for types 1 to 3.
     */
    private ArrayList<TagBean> tagBeans;
    /**
     * Page size sent as pageCount with every search request.
     */
    private final int PageCount = 10;
    /**
     * Offsets sent as pageIndex. A fresh search sends 0, and pull-up sends the number of items
     * already loaded; for example, 20 posts loaded gives pageIndex=20. all_PageIndex counts single
     * materials, not rows. RecPageIndex steps through suggested users in batches.
     */
    private int all_PageIndex, bar_PageIndex, post_PageIndex, human_PageIndex, RecPageIndex;
    /**
     * Batch size for suggested users; the change buttons in onClick step RecPageIndex by a literal
     * 5 that matches it.
     */
    private int RecPageCount = 5;
    /**
     * Read once in onCreate. It also decides which recommendation list requestTagData and
     * requestRecUserData bind to, and which branch onKeyDown takes.
     */
    private int viewPagerItem;
    private boolean all_canRefresh, bar_canRefresh, post_canRefresh, human_canRefresh;

    /**
     * The post panel starts on posts and the bar panel on plates; onClick changes these codes, and
     * the back paths restore the starting values.
     */
    private int HotPostType = 2, HotBarType = 1;   //1 -->circle  2-->post  3-->fodder  4-->user

    /**
     * initView must run before viewPagerItem is used, because the branch below changes the
     * visibility of views it looks up. The first tag request matches the panel's starting type:
     * post tags for HotPostType 2 and plate tags for HotBarType 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringsearch);
        MyApplication.getApplication().addActivity(this);

        // Enables the Umeng push agent and reports an app start for this screen before any view
        // work.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        initView();
        viewPagerItem = getIntent().getIntExtra("viewPagerItem", 0);
        //通过viewPagerItem 判断 是帖子还是话题
        if (viewPagerItem == 0) {
            // The post panel is shown here; initial visibility of the panels comes from the
            // layout.
            linear_post.setVisibility(View.VISIBLE);
            requestTagData("post");
        } else {
            linear_bar.setVisibility(View.VISIBLE);
            requestTagData("plate");
        }

    }

    /**
     * Looks up every view and wires all the listeners. onClick serves all clickable text and
     * images, so any new clickable view needs a case there. Both pull-to-refresh views share this
     * activity as their header and footer listener, and the callbacks tell them apart by identity
     * or id.
     */
    private void initView() {
        title_post_cancel = ((TextView) findViewById(R.id.post_finish_RingSearch));
        title_bar_cancel = ((TextView) findViewById(R.id.bar_finish_RingSearch));
        tv_hotsearch_fodder = ((TextView) findViewById(R.id.hotringsearch_fodder_tv));
        tv_hotsearch_bar = ((TextView) findViewById(R.id.hotringsearch_bar_tv));
        tv_hotsearch_user = ((TextView) findViewById(R.id.hotringsearch_human_tv));
        tv_allsearch_post = ((TextView) findViewById(R.id.allsearch_post_tv));
        tv_allsearch_fodder = ((TextView) findViewById(R.id.allsearch_fodder_tv));
        tv_allsearch_user = ((TextView) findViewById(R.id.allsearch_human_tv));


        linear_post = ((LinearLayout) findViewById(R.id.RingSearch_post_ll));
        linear_bar = ((LinearLayout) findViewById(R.id.RingSearch_bar_ll));

        linear_post_findOthers = ((LinearLayout) findViewById(R.id.searchPost_findothers_ll));
        linear_bar_findOthers = ((LinearLayout) findViewById(R.id.searchBar_findothers_ll));
        linear_recPost = ((LinearLayout) findViewById(R.id.ringsearch_recpost_ll));
        linear_recBar = ((LinearLayout) findViewById(R.id.ringsearch_recbar_ll));

        post_nofound_ll = ((LinearLayout) findViewById(R.id.post_nofound_ll));
        bar_nofound_ll = ((LinearLayout) findViewById(R.id.bar_nofound_ll));

        image_hotSearch_back = ((ImageView) findViewById(R.id.hotsearch_back_image));
        image_allSearch_back = ((ImageView) findViewById(R.id.allsearch_back_image));
        post_et = ((EditText) findViewById(R.id.ringsearch_post_et));
        bar_et = ((EditText) findViewById(R.id.ringsearch_bar_et));

        post_rec_type = ((TextView) findViewById(R.id.post_rec_type));
        bar_rec_type = ((TextView) findViewById(R.id.bar_rec_type));

        mPullToRefreshView_post = ((PullToRefreshView) findViewById(R.id.post_pull_refresh_view));
        mPullToRefreshView_post.setOnHeaderRefreshListener(this);
        mPullToRefreshView_post.setOnFooterRefreshListener(this);
        mPullToRefreshView_bar = ((PullToRefreshView) findViewById(R.id.bar_pull_refresh_view));
        mPullToRefreshView_bar.setOnHeaderRefreshListener(this);
        mPullToRefreshView_bar.setOnFooterRefreshListener(this);
        bar_result_list = ((MyListView) findViewById(R.id.ringsearch_bar_list));
        post_result_list = ((MyListView) findViewById(R.id.ringsearch_post_list));

        post_change = ((TextView) findViewById(R.id.post_change_rec_tv));
        bar_change = ((TextView) findViewById(R.id.bar_change_rec_tv));
        post_change.setOnClickListener(this);
        bar_change.setOnClickListener(this);

        title_post_cancel.setOnClickListener(this);
        title_bar_cancel.setOnClickListener(this);
        tv_hotsearch_fodder.setOnClickListener(this);
        tv_hotsearch_bar.setOnClickListener(this);
        tv_hotsearch_user.setOnClickListener(this);
        tv_allsearch_post.setOnClickListener(this);
        tv_allsearch_fodder.setOnClickListener(this);
        tv_allsearch_user.setOnClickListener(this);
        image_hotSearch_back.setOnClickListener(this);
        image_allSearch_back.setOnClickListener(this);

        post_lv = ((ListView) findViewById(R.id.ringsearch_post_lv));
        bar_lv = ((ListView) findViewById(R.id.ringsearch_bar_lv));

        // Opens the detail screen for a tapped post-panel result. The row position indexes the
        // shared list for the current HotPostType; for materials a row holds up to two items, and
        // the first one's id is sent. A type outside 1 to 4 returns without starting anything.
        post_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            Intent intent;
            Bundle bundle = new Bundle();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (HotPostType) {
                    case 1:
                        intent = new Intent(RingSearchActivity.this, BarActivity.class);
                        // Plate and user ids travel as strings under plateId and userId, while
                        // post and material ids travel as ints; the receiving screens read these
                        // keys.
                        bundle.putString("plateId", "" + plateBeans.get(position)._id);
                        break;
                    case 2:
                        intent = new Intent(RingSearchActivity.this, PostActivity.class);
                        bundle.putInt("post_id", postBeans.get(position)._id);
                        break;
                    case 3:
                        intent = new Intent(RingSearchActivity.this, ActivityMain.class);
                        bundle.putInt("_id", fodderBeans.get(position).get(0)._id);
                        break;
                    case 4:
                        intent = new Intent(RingSearchActivity.this, OtherHomeActivity.class);
                        bundle.putString("userId", "" + userBeans.get(position)._id);
                        break;
                    default:
                        return;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same mapping as the post panel's listener, but keyed on HotBarType so it follows what
        // the bar panel last searched.
        bar_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            Intent intent;
            Bundle bundle = new Bundle();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (HotBarType) {
                    case 1:
                        intent = new Intent(RingSearchActivity.this, BarActivity.class);
                        bundle.putString("plateId", "" + plateBeans.get(position)._id);
                        break;
                    case 2:
                        intent = new Intent(RingSearchActivity.this, PostActivity.class);
                        bundle.putInt("post_id", postBeans.get(position)._id);
                        break;
                    case 3:
                        intent = new Intent(RingSearchActivity.this, ActivityMain.class);
                        bundle.putInt("_id", fodderBeans.get(position).get(0)._id);
                        break;
                    case 4:
                        intent = new Intent(RingSearchActivity.this, OtherHomeActivity.class);
                        bundle.putString("userId", "" + userBeans.get(position)._id);
                        break;
                    default:
                        return;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Runs a fresh search when the keyboard's search action fires. It hides the keyboard, then
        // for a non-empty query resets the offset for the current type and clears that list. It
        // notifies the old adapter so the attached list view drops stale rows, then nulls it so
        // the response builds a new one.
        post_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) post_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the focused view's window token, so the keyboard is hidden from
                    // whatever view currently holds focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty query shows a toast and sends nothing; text made only of spaces
                    // still counts as non-empty and is searched.
                    if (!post_et.getText().toString().equals("")) {
                        switch (HotPostType) {
                            case 1:
                                bar_PageIndex = 0;
                                plateBeans.clear();
                                if (searchBarAdapter != null) {
                                    searchBarAdapter.notifyDataSetChanged();
                                }
                                searchBarAdapter = null;
                                requestBarData();
                                break;
                            case 2:
                                post_PageIndex = 0;
                                postBeans.clear();
                                if (searchPostAdapter != null) {
                                    searchPostAdapter.notifyDataSetChanged();
                                }
                                searchPostAdapter = null;
                                // Only request* methods are called from this handler, since they
                                // read post_et and update the post panel's views.
                                requestPostData();
                                break;
                            case 3:
                                all_PageIndex = 0;
                                fodderBeans.clear();
                                if (playNewAdapter != null) {
                                    playNewAdapter.notifyDataSetChanged();
                                }
                                playNewAdapter = null;
                                requestFodderData();
                                break;
                            case 4:
                                human_PageIndex = 0;
                                userBeans.clear();
                                if (searchUserAdapter != null) {
                                    searchUserAdapter.notifyDataSetChanged();
                                }
                                searchUserAdapter = null;
                                requestHumanData();
                                break;
                        }
                    } else {
                        AndroidUtils.toastTip(RingSearchActivity.this, "输入为空！");
                    }
                    // Returning true consumes the search action; any other action returns false
                    // and gets the editor's default handling.
                    return true;
                }

                return false;
            }
        });
        // Recommendation rows map through recListIntent using the panel's current type, so the tag
        // or user list shown there has to match that type.
        post_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recListIntent(position, HotPostType);
            }
        });
        bar_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recListIntent(position, HotBarType);
            }
        });

        // Mirror of the post_et handler for the bar panel: it switches on HotBarType and calls the
        // req* methods, which read bar_et and update the bar panel's views.
        bar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) bar_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!bar_et.getText().toString().equals("")) {
                        switch (HotBarType) {
                            case 1:
                                bar_PageIndex = 0;
                                plateBeans.clear();
                                if (searchBarAdapter != null) {
                                    searchBarAdapter.notifyDataSetChanged();
                                }
                                searchBarAdapter = null;
                                reqBarData();
                                break;
                            case 2:
                                post_PageIndex = 0;
                                postBeans.clear();
                                if (searchPostAdapter != null) {
                                    searchPostAdapter.notifyDataSetChanged();
                                }
                                searchPostAdapter = null;
                                reqPostData();
                                break;
                            case 3:
                                all_PageIndex = 0;
                                fodderBeans.clear();
                                if (playNewAdapter != null) {
                                    playNewAdapter.notifyDataSetChanged();
                                }
                                playNewAdapter = null;
                                reqFodderData();
                                break;
                            case 4:
                                human_PageIndex = 0;
                                userBeans.clear();
                                if (searchUserAdapter != null) {
                                    searchUserAdapter.notifyDataSetChanged();
                                }
                                searchUserAdapter = null;
                                reqHumanData();
                                break;
                        }
                    } else {
                        AndroidUtils.toastTip(RingSearchActivity.this, "输入为空！");
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Opens the detail screen for a recommendation row. Types 1 to 3 read source_id from the tag
     * at that position, so tagBeans must hold the tag list for the same type. Type 4 reads
     * recUserBeans, filled by requestRecUserData.
     */
    private void recListIntent(int position, int type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (type) {
            case 1:
                intent.setClass(RingSearchActivity.this, BarActivity.class);
                // Tag rows carry the id of the item they point to in source_id; the bundle key
                // follows the target screen as in the result-row listeners.
                bundle.putString("plateId", "" + tagBeans.get(position).source_id);
                break;
            case 2:
                intent.setClass(RingSearchActivity.this, PostActivity.class);
                bundle.putInt("post_id", tagBeans.get(position).source_id);
                break;
            case 3:
                intent.setClass(RingSearchActivity.this, ActivityMain.class);
                bundle.putInt("_id", tagBeans.get(position).source_id);
                break;
            case 4:
                intent.setClass(RingSearchActivity.this, OtherHomeActivity.class);
                bundle.putString("userId", "" + recUserBeans.get(position)._id);
                break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Pull-up loads the next page after a one-second delay posted on the view's queue. The offset
     * is the number already loaded: with 20 posts shown, post_PageIndex becomes 20 and the request
     * asks for 10 more. The view that fired picks the panel, and that panel's type picks the
     * endpoint.
     */
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        if (view == mPullToRefreshView_post) {
            mPullToRefreshView_post.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (HotPostType) {
                        case 1:
                            bar_PageIndex = (plateBeans.size());
                            requestBarData();
                            break;
                        case 2:
                            post_PageIndex = (postBeans.size());
                            requestPostData();
                            break;
                        case 3:
                            // fodderBeans holds rows of two; ToList() flattens them, so the offset
                            // counts materials.
                            all_PageIndex = ToList().size();
                            requestFodderData();
                            break;
                        case 4:
                            human_PageIndex = (userBeans.size());
                            requestHumanData();
                            break;
                    }
                }
            }, 1000);
        }

        // The bar panel branch mirrors the post branch but calls the req* methods that read
        // bar_et.
        if (view == mPullToRefreshView_bar) {
            mPullToRefreshView_bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (HotBarType) {
                        case 1:
                            bar_PageIndex = (plateBeans.size());
                            reqBarData();
                            break;
                        case 2:
                            post_PageIndex = (postBeans.size());
                            reqPostData();
                            break;
                        case 3:
                            // Counts flattened materials, as in the post branch; for example, 3
                            // rows holding 5 materials give all_PageIndex 5.
                            all_PageIndex = ToList().size();
                            reqFodderData();
                            break;
                        case 4:
                            human_PageIndex = (userBeans.size());
                            reqHumanData();
                            break;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Pull-down restarts the current search from offset zero after a one-second delay; unlike
     * pull-up, it picks the panel by view id. Each branch clears the list, notifies the old
     * adapter so the attached list view empties, then nulls the adapter so the response rebuilds
     * and binds it.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.post_pull_refresh_view:
                mPullToRefreshView_post.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (HotPostType) {
                            case 1:
                                bar_PageIndex = 0;
                                plateBeans.clear();
                                if (searchBarAdapter != null) {
                                    searchBarAdapter.notifyDataSetChanged();
                                }
                                searchBarAdapter = null;
                                requestBarData();
                                break;
                            case 2:
                                post_PageIndex = 0;
                                postBeans.clear();
                                if (searchPostAdapter != null) {
                                    searchPostAdapter.notifyDataSetChanged();
                                }
                                searchPostAdapter = null;
                                requestPostData();
                                break;
                            case 3:
                                all_PageIndex = 0;
                                fodderBeans.clear();
                                if (playNewAdapter != null) {
                                    playNewAdapter.notifyDataSetChanged();
                                }
                                playNewAdapter = null;
                                requestFodderData();
                                break;
                            case 4:
                                human_PageIndex = 0;
                                userBeans.clear();
                                if (searchUserAdapter != null) {
                                    searchUserAdapter.notifyDataSetChanged();
                                }
                                searchUserAdapter = null;
                                requestHumanData();
                                break;
                        }
                    }
                }, 1000);
                break;
            // Bar-panel pull-down: the same reset steps keyed on HotBarType, followed by the req*
            // request that reads bar_et.
            case R.id.bar_pull_refresh_view:
                mPullToRefreshView_bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (HotBarType) {
                            case 1:
                                bar_PageIndex = 0;
                                plateBeans.clear();
                                if (searchBarAdapter != null) {
                                    searchBarAdapter.notifyDataSetChanged();
                                }
                                searchBarAdapter = null;
                                reqBarData();
                                break;
                            case 2:
                                post_PageIndex = 0;
                                postBeans.clear();
                                if (searchPostAdapter != null) {
                                    searchPostAdapter.notifyDataSetChanged();
                                }
                                searchPostAdapter = null;
                                reqPostData();
                                break;
                            case 3:
                                all_PageIndex = 0;
                                fodderBeans.clear();
                                if (playNewAdapter != null) {
                                    playNewAdapter.notifyDataSetChanged();
                                }
                                playNewAdapter = null;
                                reqFodderData();
                                break;
                            case 4:
                                human_PageIndex = 0;
                                userBeans.clear();
                                if (searchUserAdapter != null) {
                                    searchUserAdapter.notifyDataSetChanged();
                                }
                                searchUserAdapter = null;
                                reqHumanData();
                                break;
                        }
                    }
                }, 1000);
                break;
        }
    }


    /**
     * 请求推荐用户
     */
    private void requestRecUserData() {

        // Fetches one batch of suggested users at RecPageIndex, RecPageCount at a time, without a
        // progress dialog, since it runs alongside a search or a change-batch tap.
        StringBuilder url = new StringBuilder();
        url.append("https://wap.app.example:666").append("/user-info/recommend-user?")
                .append("pageIndex=").append(RecPageIndex)
                .append("&pageCount=").append(RecPageCount);
        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), UserBean.class, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean response) {

                // On code 200 the batch replaces recUserBeans and a new RecUserAdapter is bound to
                // the recommendation list that viewPagerItem selects, replacing any tag adapter
                // there. Other codes show resultDesc and leave the list as it was.
                if (200 == response.code) {
                    recUserBeans = response.data.userList;
                    recUserAdapter = new RecUserAdapter(RingSearchActivity.this, recUserBeans);
                    if (viewPagerItem == 0) {
                        post_lv.setAdapter(recUserAdapter);
                    } else {
                        bar_lv.setAdapter(recUserAdapter);
                    }
                } else {
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * 贴子搜索用户数据
     */
    private void requestHumanData() {
        // Searches users by post_et's text at human_PageIndex and appends them to userBeans for
        // the post panel.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            // The keyword is URL-encoded as UTF-8, a charset every Java runtime must support, so
            // spaces and non-ASCII text survive in the query string.
            url.append("https://wap.app.example:666").append("/user-info/search-user?")
                    .append("pageIndex=").append(human_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(post_et.getText().toString(), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), UserBean.class, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean response) {

                // The dialog is dismissed first on every response path, and the error listener
                // below dismisses it too.
                dismissProgressDialog();
                // Code 200 carries data, code 1 shows the no-more toast, and any other code shows
                // the server's resultDesc.
                if (200 == response.code) {
                    List<UserBean> users = response.data.userList;
                    // A non-empty page is appended, not-found is swapped for the result list, and
                    // the adapter is built once and then only notified; setAdapter runs on every
                    // page.
                    if (users != null && users.size() > 0) {
                        userBeans.addAll(users);
                        if (post_nofound_ll.getVisibility() == View.VISIBLE) {
                            post_nofound_ll.setVisibility(View.GONE);
                        }
                        if (mPullToRefreshView_post.getVisibility() == View.GONE) {
                            mPullToRefreshView_post.setVisibility(View.VISIBLE);
                        }
                        if (searchUserAdapter == null) {
                            searchUserAdapter = new SearchUserAdapter(RingSearchActivity.this, userBeans);
                        } else {
                            searchUserAdapter.notifyDataSetChanged();
                        }
                        post_result_list.setAdapter(searchUserAdapter);
                    } else {
                        // With an empty page and nothing loaded, the results are hidden and
                        // not-found is shown. Suggested users are requested only when not-found
                        // was hidden before, so repeated empty searches do not fetch them again.
                        // recUserAdapter is nulled before the new one is built.
                        if (userBeans.size() <= 0) {
                            if (mPullToRefreshView_post.getVisibility() == View.VISIBLE) {
                                mPullToRefreshView_post.setVisibility(View.GONE);
                            }
                            if (post_nofound_ll.getVisibility() == View.GONE) {
                                post_nofound_ll.setVisibility(View.VISIBLE);
                                recUserAdapter = null;
                                post_rec_type.setText("你可能关注的人");
                                linear_recPost.setVisibility(View.VISIBLE);
                                post_lv.setVisibility(View.VISIBLE);
                                requestRecUserData();
                            }

                        }
                        // An empty page after earlier results keeps the list shown; it only marks
                        // both refresh directions complete and returns early.
                        mPullToRefreshView_post.onFooterRefreshComplete();
                        mPullToRefreshView_post.onHeaderRefreshComplete();
                        return;
                    }
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            // Runs the base error handling, then dismisses the dialog and marks both refresh
            // directions complete so the panel does not stay in a loading state.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);

    }

    /**
     * 贴子搜索数据
     */
    private void requestPostData() {
        // Searches posts by post_et's text at post_PageIndex for the post panel.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.app.example:666").append("/post/search-post?")
                    .append("pageIndex=").append(post_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(post_et.getText().toString(), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<PostBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), PostBean.class, new Response.Listener<PostBean>() {
            @Override
            public void onResponse(PostBean response) {

                dismissProgressDialog();
                if (200 == response.code) {
                    List<PostBean> posts = response.data.postList;
                    linear_post_findOthers.setVisibility(View.GONE);
                    // The results branch runs when this page has posts or earlier pages did,
                    // because && binds tighter than ||. For example, a later empty page with 20
                    // posts loaded keeps them shown; only a first empty page reaches not-found.
                    if (posts != null && posts.size() > 0 || postBeans.size() > 0) {
                        linear_recPost.setVisibility(View.GONE);
                        mPullToRefreshView_post.setVisibility(View.VISIBLE);
                        post_nofound_ll.setVisibility(View.GONE);
                        // posts can be null on the results branch when earlier pages exist, so the
                        // append is guarded.
                        if (posts != null) {
                            postBeans.addAll(posts);
                        }
                        if (searchPostAdapter == null) {
                            searchPostAdapter = new SearchPostAdapter(RingSearchActivity.this, postBeans);
                        } else {
                            searchPostAdapter.notifyDataSetChanged();
                        }
                        post_result_list.setAdapter(searchPostAdapter);
                    } else {
                        // Nothing found at all: the result list is hidden, and not-found is shown
                        // together with the recommendation block, whose list keeps its current
                        // adapter.
                        mPullToRefreshView_post.setVisibility(View.GONE);
                        linear_post_findOthers.setVisibility(View.GONE);
                        post_nofound_ll.setVisibility(View.VISIBLE);
                        mPullToRefreshView_post.onFooterRefreshComplete();
                        mPullToRefreshView_post.onHeaderRefreshComplete();
                        linear_recPost.setVisibility(View.VISIBLE);
                        return;
                    }

                } else if (1 == response.code) {
                    mPullToRefreshView_post.onFooterRefreshComplete();
                    mPullToRefreshView_post.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    mPullToRefreshView_post.onFooterRefreshComplete();
                    mPullToRefreshView_post.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);

    }

    /**
     * 获取圈子搜索数据
     */
    private void requestBarData() {
        // Searches plates by post_et's text at bar_PageIndex and fills the post panel's result
        // list. It serves HotPostType 1, while reqBarData serves the bar panel.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.app.example:666").append("/plate/search-plate?")
                    .append("pageIndex=").append(bar_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(post_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<PlateBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), PlateBean.class, new Response.Listener<PlateBean>() {
            @Override
            public void onResponse(PlateBean response) {

                dismissProgressDialog();
                if (200 == response.code) {
                    List<PlateBean> plates = response.data.plateList;
                    // The same condition as in requestPostData keeps earlier plates visible when a
                    // later page comes back empty.
                    if (plates != null && plates.size() > 0 || plateBeans.size() > 0) {
                        if (plates != null) {
                            plateBeans.addAll(plates);
                        }
                        if (mPullToRefreshView_post.getVisibility() == View.GONE) {
                            mPullToRefreshView_post.setVisibility(View.VISIBLE);
                        }
                        if (post_nofound_ll.getVisibility() == View.VISIBLE) {
                            post_nofound_ll.setVisibility(View.GONE);
                        }
                        // The adapter is bound only when it is created and later pages just notify
                        // it. A fresh search nulls searchBarAdapter, so switching back from
                        // another type binds it again.
                        if (searchBarAdapter == null) {
                            searchBarAdapter = new SearchBarAdapter(RingSearchActivity.this, plateBeans);
                            post_result_list.setAdapter(searchBarAdapter);
                        } else {
                            searchBarAdapter.notifyDataSetChanged();
                        }

                    } else {
                        if (mPullToRefreshView_post.getVisibility() == View.VISIBLE) {
                            mPullToRefreshView_post.setVisibility(View.GONE);
                        }
                        // Not-found relabels the recommendation block for plates; the label is set
                        // only when not-found was hidden before this response.
                        if (post_nofound_ll.getVisibility() == View.GONE) {
                            post_nofound_ll.setVisibility(View.VISIBLE);
                            linear_recPost.setVisibility(View.VISIBLE);
                            post_rec_type.setText("推荐圈儿");
                        }
                        mPullToRefreshView_post.onFooterRefreshComplete();
                        mPullToRefreshView_post.onHeaderRefreshComplete();
                        return;
                    }
                } else if (1 == response.code) {
                    mPullToRefreshView_post.onFooterRefreshComplete();
                    mPullToRefreshView_post.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    mPullToRefreshView_post.onFooterRefreshComplete();
                    mPullToRefreshView_post.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);

    }

    private void requestFodderData() {
        // Searches materials by post_et's text at all_PageIndex. Results arrive flat and are
        // grouped into rows of two before appending; for example, 5 materials become rows [0,1],
        // [2,3] and [4].
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.app.example:666").append("/play/search-material?")
                    .append("pageIndex=").append(all_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(post_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<FodderBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), FodderBean.class, new Response.Listener<FodderBean>() {
            @Override
            public void onResponse(FodderBean response) {

                dismissProgressDialog();
                if (200 == response.code) {
                    ArrayList<FodderBean> fodders = response.data.materialList;
                    // An empty later page keeps earlier materials shown, because the condition
                    // also passes when fodderBeans already has rows.
                    if (fodders != null && fodders.size() > 0 || fodderBeans.size() > 0) {
                        if (fodders != null) {
                            fodderBeans.addAll(ToList(fodders));
                        }
                        if (mPullToRefreshView_post.getVisibility() == View.GONE) {
                            mPullToRefreshView_post.setVisibility(View.VISIBLE);
                        }
                        if (post_nofound_ll.getVisibility() == View.VISIBLE) {
                            post_nofound_ll.setVisibility(View.GONE);
                        }
                        if (playNewAdapter == null) {
                            // The adapter's collect callback passes the material id to
                            // requestCollectData, which updates the shared fodderBeans and
                            // notifies this adapter.
                            playNewAdapter = new PlayNewAdapter(RingSearchActivity.this, fodderBeans, new PlayNewItemAdapter.CallBack() {
                                @Override
                                public void onCollectClick(int _id) {
                                    //收藏
                                    requestCollectData(_id);
                                }

                                @Override
                                public void onShareClick() {
                                }
                            });
                            post_result_list.setAdapter(playNewAdapter);
                        } else {
                            playNewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mPullToRefreshView_post.getVisibility() == View.VISIBLE) {
                            mPullToRefreshView_post.setVisibility(View.GONE);
                        }
                        // The recommendation block is relabeled for materials only on the switch
                        // into not-found, as in the other searches.
                        if (post_nofound_ll.getVisibility() == View.GONE) {
                            post_nofound_ll.setVisibility(View.VISIBLE);
                            linear_recPost.setVisibility(View.VISIBLE);
                            post_rec_type.setText("推荐素材");
                        }
                        mPullToRefreshView_post.onFooterRefreshComplete();
                        mPullToRefreshView_post.onHeaderRefreshComplete();
                        return;
                    }

                } else if (1 == response.code) {
                    mPullToRefreshView_post.onFooterRefreshComplete();
                    mPullToRefreshView_post.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    mPullToRefreshView_post.onFooterRefreshComplete();
                    mPullToRefreshView_post.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_post.onFooterRefreshComplete();
                mPullToRefreshView_post.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);
    }

    /**
     * Loads the first five tags of the given kind. The kind word is spliced into the path, so each
     * caller gets its own list, and pageIndex 0 and pageCount 5 are fixed.
     */
    private void requestTagData(String tag) {
        //post-tag-list   plate-tag-list  material-tag-list?
        StringBuilder url = new StringBuilder();
        url.append("https://wap.app.example:666").append("/tag/")
                .append(tag).append("-tag-list?")
                .append("pageIndex=0&pageCount=5");

        JsonStrRequest<TagBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), TagBean.class, new Response.Listener<TagBean>() {
            @Override
            public void onResponse(TagBean response) {

                if (200 == response.code) {

                    // tagBeans is replaced by the response list, which recListIntent then indexes.
                    // A null list skips the binding below.
                    tagBeans = response.data.tagList;
                    if (tagBeans != null) {
                        // An existing adapter is only notified. Callers that switch kinds null
                        // tagAdapter first, so a new adapter wraps the new list.
                        if (tagAdapter == null) {
                            tagAdapter = new TagAdapter(RingSearchActivity.this, tagBeans);
                        } else {
                            tagAdapter.notifyDataSetChanged();
                        }
                        // Binds to the recommendation list of the panel chosen in onCreate, the
                        // same choice requestRecUserData makes.
                        if (viewPagerItem == 0) {
                            post_lv.setAdapter(tagAdapter);
                        } else {
                            bar_lv.setAdapter(tagAdapter);
                        }
                    }

                } else if (1 == response.code) {

                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {

                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * 用户搜索
     */
    private void reqHumanData() {
        // Bar-panel user search: reads bar_et, pages into the shared userBeans with
        // human_PageIndex, and updates the bar panel's views.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.app.example:666").append("/user-info/search-user?")
                    .append("pageIndex=").append(human_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(bar_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), UserBean.class, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean response) {

                dismissProgressDialog();
                if (200 == response.code) {
                    List<UserBean> users = response.data.userList;
                    // Unlike requestHumanData, the results branch also runs for an empty later
                    // page when users are already loaded, so they stay shown.
                    if (users != null && users.size() > 0 || userBeans.size() > 0) {
                        if (users != null) {
                            userBeans.addAll(users);
                        }
                        if (bar_nofound_ll.getVisibility() == View.VISIBLE) {
                            bar_nofound_ll.setVisibility(View.GONE);
                        }
                        if (mPullToRefreshView_bar.getVisibility() == View.GONE) {
                            mPullToRefreshView_bar.setVisibility(View.VISIBLE);
                        }
                        if (searchUserAdapter == null) {
                            searchUserAdapter = new SearchUserAdapter(RingSearchActivity.this, userBeans);
                        } else {
                            searchUserAdapter.notifyDataSetChanged();
                        }
                        bar_result_list.setAdapter(searchUserAdapter);
                    } else {
                        // Nothing loaded: not-found is shown and, only on the first switch to it,
                        // the block is labeled and suggested users are fetched into bar_lv.
                        if (userBeans.size() <= 0) {

                            if (mPullToRefreshView_bar.getVisibility() == View.VISIBLE) {
                                mPullToRefreshView_bar.setVisibility(View.GONE);
                            }

                            if (bar_nofound_ll.getVisibility() == View.GONE) {
                                bar_nofound_ll.setVisibility(View.VISIBLE);
                                recUserAdapter = null;
                                bar_rec_type.setText("你可能关注的人");
                                linear_recBar.setVisibility(View.VISIBLE);
                                bar_lv.setVisibility(View.VISIBLE);
                                requestRecUserData();
                            }
                        }
                        mPullToRefreshView_bar.onFooterRefreshComplete();
                        mPullToRefreshView_bar.onHeaderRefreshComplete();
                        return;
                    }
                } else if (1 == response.code) {
                    mPullToRefreshView_bar.onFooterRefreshComplete();
                    mPullToRefreshView_bar.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    mPullToRefreshView_bar.onFooterRefreshComplete();
                    mPullToRefreshView_bar.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();
            }
        });

        MyApplication.startRequest(this, request);

    }

    /**
     * 素材搜索
     */
    private void reqFodderData() {
        // Bar-panel material search. It follows the same flow as requestFodderData but reads
        // bar_et and updates bar_result_list and the bar panel's not-found view.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.app.example:666").append("/play/search-material?")
                    .append("pageIndex=").append(all_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(bar_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<FodderBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), FodderBean.class, new Response.Listener<FodderBean>() {
            @Override
            public void onResponse(FodderBean response) {

                dismissProgressDialog();
                if (200 == response.code) {
                    ArrayList<FodderBean> fodders = response.data.materialList;
                    if (fodders != null && fodders.size() > 0 || fodderBeans.size() > 0) {
                        if (fodders != null) {
                            // Each page is grouped into rows of two on its own before being
                            // appended to the shared rows.
                            fodderBeans.addAll(ToList(fodders));
                        }
                        if (mPullToRefreshView_bar.getVisibility() == View.GONE) {
                            mPullToRefreshView_bar.setVisibility(View.VISIBLE);
                        }
                        if (bar_nofound_ll.getVisibility() == View.VISIBLE) {
                            bar_nofound_ll.setVisibility(View.GONE);
                        }
                        if (playNewAdapter == null) {
                            // Both material adapters use the same collect path, which edits the
                            // shared fodderBeans and notifies playNewAdapter.
                            playNewAdapter = new PlayNewAdapter(RingSearchActivity.this, fodderBeans, new PlayNewItemAdapter.CallBack() {
                                @Override
                                public void onCollectClick(int _id) {
                                    //收藏
                                    requestCollectData(_id);
                                }

                                @Override
                                public void onShareClick() {
                                }
                            });
                            bar_result_list.setAdapter(playNewAdapter);
                        } else {
                            playNewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mPullToRefreshView_bar.getVisibility() == View.VISIBLE) {
                            mPullToRefreshView_bar.setVisibility(View.GONE);
                        }
                        if (bar_nofound_ll.getVisibility() == View.GONE) {
                            bar_nofound_ll.setVisibility(View.VISIBLE);
                            linear_recBar.setVisibility(View.VISIBLE);
                            bar_rec_type.setText("推荐素材");
                        }
                        mPullToRefreshView_bar.onFooterRefreshComplete();
                        mPullToRefreshView_bar.onHeaderRefreshComplete();
                        return;
                    }
                } else if (1 == response.code) {
                    mPullToRefreshView_bar.onFooterRefreshComplete();
                    mPullToRefreshView_bar.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    mPullToRefreshView_bar.onFooterRefreshComplete();
                    mPullToRefreshView_bar.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();

            }
        });

        MyApplication.startRequest(this, request);
    }

    private void reqPostData() {
        // Bar-panel post search from bar_et at post_PageIndex. The adapter is bound to
        // bar_result_list only when it is first created.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.app.example:666").append("/post/search-post?")
                    .append("pageIndex=").append(post_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(bar_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<PostBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), PostBean.class, new Response.Listener<PostBean>() {
            @Override
            public void onResponse(PostBean response) {

                dismissProgressDialog();
                if (200 == response.code) {
                    List<PostBean> posts = response.data.postList;
                    // An empty later page keeps earlier posts shown; only a search with nothing
                    // loaded reaches not-found.
                    if (posts != null && posts.size() > 0 || postBeans.size() > 0) {
                        if (bar_nofound_ll.getVisibility() == View.VISIBLE) {
                            bar_nofound_ll.setVisibility(View.GONE);
                        }
                        if (mPullToRefreshView_bar.getVisibility() == View.GONE) {
                            mPullToRefreshView_bar.setVisibility(View.VISIBLE);
                        }
                        if (posts != null) {
                            postBeans.addAll(posts);
                        }
                        if (searchPostAdapter == null) {

                            searchPostAdapter = new SearchPostAdapter(RingSearchActivity.this, postBeans);
                            bar_result_list.setAdapter(searchPostAdapter);
                        } else {
                            searchPostAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mPullToRefreshView_bar.getVisibility() == View.VISIBLE) {
                            mPullToRefreshView_bar.setVisibility(View.GONE);
                        }
                        // Looks the not-found view up by id; it is the same view held in
                        // bar_nofound_ll.
                        if (findViewById(R.id.bar_nofound_ll).getVisibility() == View.GONE) {
                            findViewById(R.id.bar_nofound_ll).setVisibility(View.VISIBLE);
                            linear_recBar.setVisibility(View.VISIBLE);
                            bar_rec_type.setText("推荐帖子");
                        }
                        mPullToRefreshView_bar.onFooterRefreshComplete();
                        mPullToRefreshView_bar.onHeaderRefreshComplete();
                        return;
                    }
                } else if (1 == response.code) {
                    mPullToRefreshView_bar.onFooterRefreshComplete();
                    mPullToRefreshView_bar.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    mPullToRefreshView_bar.onFooterRefreshComplete();
                    mPullToRefreshView_bar.onHeaderRefreshComplete();
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();

            }
        });

        MyApplication.startRequest(this, request);
    }

    private void requestCollectData(final int _id) {
        // Sends a collect request for one material. On code 200 it writes the returned operation
        // into that material's is_collected flag. It flattens the rows, finds the first material
        // whose _id matches, puts it back at the same index, regroups everything into rows of two
        // and notifies playNewAdapter, which exists because the collect button sits in its rows.
        StringBuilder url = new StringBuilder();
        url.append("https://wap.app.example:666").append("/play/collect-material?")
                .append("groupId=").append(_id);
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {

                if (200 == response.code) {
                    CommonBean fodder = response.data;
                    ArrayList<FodderBean> fodderArrayList = ToList();
                    // Only the first matching id is updated; if none matches, the rows stay as
                    // they are and only the toast appears.
                    for (int i = 0; i < fodderArrayList.size(); i++) {

                        if (fodderArrayList.get(i)._id == _id) {
                            FodderBean fodderBean = fodderArrayList.get(i);
                            fodderBean.current_user.is_collected = fodder.operation;
                            fodderArrayList.remove(i);
                            fodderArrayList.add(i, fodderBean);
                            // Rebuilding from the flat list keeps the rows of two in the same
                            // order as before.
                            fodderBeans.clear();
                            List<List<FodderBean>> fodders = ToList(fodderArrayList);
                            fodderBeans.addAll(fodders);
                            playNewAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // resultDesc is shown on success as well as on failure.
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * Flattens the rows back into one list in display order; for example, rows [a,b] and [c] give
     * [a,b,c], and no rows give an empty list. Paging and collecting both rely on this count and
     * order.
     */
    public ArrayList<FodderBean> ToList() {
        ArrayList<FodderBean> fodderBeanList = new ArrayList<>();
        for (int i = 0; i < fodderBeans.size(); i++) {
            fodderBeanList.addAll(fodderBeans.get(i));
        }
        return fodderBeanList;
    }

    /**
     * 搜索贴吧
     */
    private void reqBarData() {

        // Bar-panel plate search, reading bar_et at bar_PageIndex and filling bar_result_list.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.app.example:666").append("/plate/search-plate?")
                    .append("pageIndex=").append(bar_PageIndex)
                    .append("&pageCount=").append(PageCount)
                    .append("&keyWord=").append(URLEncoder.encode(bar_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<PlateBean> request = new JsonStrRequest<>(Request.Method.GET,
                url.toString(), PlateBean.class, new Response.Listener<PlateBean>() {
            @Override
            public void onResponse(PlateBean response) {

                dismissProgressDialog();
                if (200 == response.code) {
                    List<PlateBean> plates = response.data.plateList;
                    linear_bar_findOthers.setVisibility(View.GONE);
                    // Same rule as requestPostData: the results branch runs when this page or
                    // earlier pages have plates, and the recommendation block is hidden while
                    // results show.
                    if (plates != null && plates.size() > 0 || plateBeans.size() > 0) {
                        linear_recBar.setVisibility(View.GONE);
                        mPullToRefreshView_bar.setVisibility(View.VISIBLE);
                        bar_nofound_ll.setVisibility(View.GONE);
                        if (plates != null) {
                            plateBeans.addAll(plates);
                        }
                        if (searchBarAdapter == null) {
                            searchBarAdapter = new SearchBarAdapter(RingSearchActivity.this, plateBeans);
                        } else {
                            searchBarAdapter.notifyDataSetChanged();
                        }
                        bar_result_list.setAdapter(searchBarAdapter);
                    } else {
                        mPullToRefreshView_bar.setVisibility(View.GONE);
                        linear_bar_findOthers.setVisibility(View.GONE);
                        bar_nofound_ll.setVisibility(View.VISIBLE);
                        mPullToRefreshView_bar.onFooterRefreshComplete();
                        mPullToRefreshView_bar.onHeaderRefreshComplete();
                        linear_recBar.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(RingSearchActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(RingSearchActivity.this, response.resultDesc);
                }
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_bar.onFooterRefreshComplete();
                mPullToRefreshView_bar.onHeaderRefreshComplete();
            }
        });

        MyApplication.startRequest(this, request);
    }


    /**
     * Handles every clickable view of both panels by id. Choosing a search type sets the panel's
     * type code and hint, clears bar_et and hides the recommendation block. For plates, materials
     * and posts it also reloads that kind's tags with tagAdapter nulled first; the user type shows
     * the change button instead and loads no tags.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.hotsearch_back_image:
                setHotSearchAppear();
                break;
            case R.id.post_finish_RingSearch:
                finish();
                break;
            // These three cases set HotPostType, so the next search in the post panel runs through
            // the matching request* method.
            case R.id.hotringsearch_bar_tv:
                HotPostType = 1;
                post_et.setHint("搜索圈儿");
                bar_et.setText("");
                tagAdapter = null;
                requestTagData("plate");
                setGoneExceptHotSearch();
                break;
            case R.id.hotringsearch_fodder_tv:
                HotPostType = 3;
                post_et.setHint("搜索影星或剧集名称");
                bar_et.setText("");
                tagAdapter = null;
                requestTagData("material");
                setGoneExceptHotSearch();
                break;
            case R.id.hotringsearch_human_tv:
                HotPostType = 4;
                post_et.setHint("搜索昵称");
                post_change.setVisibility(View.VISIBLE);
                bar_et.setText("");
                setGoneExceptHotSearch();
                break;
            // Change batch: steps RecPageIndex by 5. When the last batch had fewer than 5 users,
            // the index is first set to -5 so it wraps to 0. For example, after 5 users at 10 it
            // becomes 15, and after 3 users it becomes 0.
            case R.id.post_change_rec_tv:
                if (recUserBeans.size() < 5) {
                    RecPageIndex = -5;
                }
                RecPageIndex += 5;
                requestRecUserData();
                break;


            /************************AllSearch******************/
            case R.id.allsearch_back_image:
                setAllSearchAppear();
                break;
            case R.id.bar_finish_RingSearch:
                finish();
                break;
            // These three cases set HotBarType, so the next bar-panel search runs through the
            // matching req* method.
            case R.id.allsearch_post_tv:
                HotBarType = 2;
                bar_et.setHint("搜索帖子");
                bar_et.setText("");
                setGoneExceptAllSearch();
                tagAdapter = null;
                requestTagData("post");
                break;
            case R.id.allsearch_fodder_tv:
                HotBarType = 3;
                bar_et.setHint("搜索影星或剧集名称");
                bar_et.setText("");
                setGoneExceptAllSearch();
                tagAdapter = null;
                requestTagData("material");
                break;
            case R.id.allsearch_human_tv:
                HotBarType = 4;
                bar_et.setHint("搜索昵称");
                bar_change.setVisibility(View.VISIBLE);
                bar_et.setText("");
                setGoneExceptAllSearch();
                break;
            // Same batch stepping as the post panel's change button. Both buttons share
            // RecPageIndex and recUserBeans.
            case R.id.bar_change_rec_tv:
                if (recUserBeans.size() < 5) {
                    RecPageIndex = -5;
                }
                RecPageIndex += 5;
                requestRecUserData();
                break;
        }
    }

    /**
     * Enters a type-specific search in the post panel. It shows the back arrow that onKeyDown
     * checks to decide between returning and finishing, and hides the find-others and
     * recommendation blocks.
     */
    private void setGoneExceptHotSearch() {
        image_hotSearch_back.setVisibility(View.VISIBLE);
        linear_post_findOthers.setVisibility(View.GONE);
        linear_recPost.setVisibility(View.GONE);
    }

    /**
     * Bar-panel counterpart: shows the back arrow checked by onKeyDown and hides the find-others
     * and recommendation blocks.
     */
    private void setGoneExceptAllSearch() {
        image_allSearch_back.setVisibility(View.VISIBLE);
        linear_bar_findOthers.setVisibility(View.GONE);
        linear_recBar.setVisibility(View.GONE);
    }

    /**
     * Resets the bar panel to its starting plate search: type 1, empty query, back arrow hidden,
     * find-others and recommendations shown, results, not-found and the change button hidden, and
     * plate tags reloaded. Result lists and offsets are not cleared here; the next search resets
     * them.
     */
    private void setAllSearchAppear() {
        HotBarType = 1;
        bar_et.setText("");
        image_allSearch_back.setVisibility(View.GONE);
        linear_bar_findOthers.setVisibility(View.VISIBLE);
        bar_lv.setVisibility(View.VISIBLE);
        linear_recBar.setVisibility(View.VISIBLE);
        bar_nofound_ll.setVisibility(View.GONE);
        bar_change.setVisibility(View.GONE);
        bar_et.setHint("搜索圈儿");
        bar_rec_type.setText("推荐圈儿");
        tagAdapter = null;
        requestTagData("plate");
        mPullToRefreshView_bar.setVisibility(View.GONE);
    }

    /**
     * Resets the post panel to its starting post search: back arrow hidden, recommendation and
     * find-others blocks shown, results and not-found hidden, the change button hidden, type 2 and
     * post tags reloaded.
     */
    private void setHotSearchAppear() {
        image_hotSearch_back.setVisibility(View.GONE);
        linear_post_findOthers.setVisibility(View.VISIBLE);
        post_lv.setVisibility(View.VISIBLE);
        linear_recPost.setVisibility(View.VISIBLE);
        post_nofound_ll.setVisibility(View.GONE);
        post_et.setHint("搜索帖子");
        post_et.setText("");
        post_change.setVisibility(View.GONE);
        post_nofound_ll.setVisibility(View.GONE);
        post_rec_type.setText("推荐帖子");
        mPullToRefreshView_post.setVisibility(View.GONE);
        HotPostType = 2;
        tagAdapter = null;
        requestTagData("post");
    }

    /**
     * Groups materials into rows of two, in order, for PlayNewAdapter; an odd count leaves a last
     * row of one. For example, 5 items give 5/2+1 = 3 rows, 4 items give 2, and an empty list
     * gives no rows.
     */
    public List<List<FodderBean>> ToList(List<FodderBean> fodders) {
        List<List<FodderBean>> rows = new ArrayList<>();
        int size;
        if (fodders.size() % 2 == 0) {
            size = (fodders.size() / 2);
        } else {
            size = (fodders.size() / 2) + 1;
        }
        for (int i = 0; i < size; i++) {
            List<FodderBean> row = new ArrayList<>();
            // j runs over the row's two slots, and the bound check skips the second slot when it
            // falls past the end.
            for (int j = i * 2; j < i * 2 + 2; j++) {
                if (fodders.size() > j) {
                    row.add(fodders.get(j));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Back inside a type-specific search returns the panel to its starting state instead of
     * closing; otherwise it finishes the activity. Once the key is back, it is consumed here and
     * never reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (viewPagerItem) {
                case 0:
                    if (image_hotSearch_back.getVisibility() == View.VISIBLE) {
                        setHotSearchAppear();
                        // setHotSearchAppear has already set these, so the post panel ends on type
                        // 2 with not-found hidden.
                        HotPostType = 2;
                        post_nofound_ll.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                    break;
                case 1:
                    if (image_allSearch_back.getVisibility() == View.VISIBLE) {
                        HotBarType = 1;
                        bar_et.setText("");
                        setAllSearchAppear();
                    } else {
                        finish();
                    }
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
