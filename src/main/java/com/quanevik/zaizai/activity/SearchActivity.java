/*
 * Drives a search screen with four separate searches (material, post, plate and user), each with
 * its own EditText, result list, backing list, adapter, page offset and PullToRefreshView. The
 * keyboard's search action or a header pull resets that search's offset, list and adapter and
 * calls its request method. A footer pull sets the offset to the number of items already held and
 * asks for more. Each request builds a GET URL with the keyword URL-encoded; its Volley listener
 * appends results, creates the adapter on first use or notifies it later, and on an empty first
 * page shows a not-found view with a recommendation list. onClick, onKeyDown and the back buttons
 * switch panel visibility and reload the material tags into the shared tagBeans list.
 */
package com.quanevik.zaizai.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.quanevik.zaizai.utils.SystemBarTintManager;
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
 * Serves as click listener and as header and footer refresh listener for all four pull views at
 * once; each handler tells its sources apart by view id, so any new view wired to this listener
 * needs a matching case.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener
       ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private Context mContext=this;
    /**
     * The search_*_ll panels are opened by the *_tv buttons and closed by the back buttons or the
     * back key; linear_normal, linear_all_data, find_others_ll and no_found_all are switched only
     * by the material search response to show either results or the not-found state.
     */
    private LinearLayout search_all_ll,search_post_ll,search_bar_ll,search_human_ll,linear_normal,linear_all_data
            ,find_others_ll,no_found_all;
    private EditText search_all_et,search_post_et,search_bar_et,search_human_et;
    private TextView all_finish,post_finish,bar_finish,human_finish;
    private ImageView post_back,bar_back,human_back;
    private ListView tagList,tag_post_list,tag_bar_list,tag_human_list;
    /**
     * The three TagAdapter fields are each built around whatever list tagBeans held at that
     * moment; every tag response reassigns tagBeans, so the field and an adapter's list can refer
     * to different objects after a later response.
     */
    private TagAdapter tagAdapter,tagPostAdapter,tagBarAdapter;
    private RecUserAdapter tagHumanAdapter;
    private List<UserBean> userBeans = new ArrayList<>();//搜索用户
    private List<TagBean> tagBeans = new ArrayList<>();//兴趣标签
    private List<UserBean> recUserBeans = new ArrayList<>();//推荐用户
    //素材
    private MyListView all_data_list;
    private PlayNewAdapter playNewAdapter;
    /**
     * Materials are kept as rows of at most two, built by ToList(List); all_data_list shows one
     * row per position, so positions count rows, not materials.
     */
    private List<List<FodderBean>> fodderBeans = new ArrayList<>();
    //话题
    private MyListView post_data_list;
    private List<PlateBean> plateBeans = new ArrayList<>();//搜索话题
    private SearchPostAdapter searchPostAdapter;
    //吧信息
    private MyListView bar_data_list;
    private SearchBarAdapter searchBarAdapter;
    //用户信息
    private MyListView human_data_list;
    private SearchUserAdapter searchUserAdapter;
    //帖子
    private List<PostBean> postBeans = new ArrayList<>();//搜索帖子
    /**
     * recommend_fodder_ll holds the material tag list shown when no panel is open; rec_post_ll,
     * rec_bar_ll and rec_human_ll appear together with a not-found view after an empty search of
     * that kind.
     */
    private LinearLayout recommend_fodder_ll,rec_post_ll,rec_bar_ll,rec_human_ll;
    private PullToRefreshView mPullToRefreshView_all,mPullToRefreshView_post,mPullToRefreshView_bar
            ,mPullToRefreshView_human;
    private boolean all_canRefresh;
    private boolean post_canRefresh;
    private boolean bar_canRefresh;
    private boolean human_canRefresh;
    /**
     * Page size sent with every keyword search; the tag and recommended user requests send a fixed
     * 5 instead.
     */
    private final int PageCount=10;
    /**
     * These pageIndex values act as item offsets, not page numbers: a footer pull sets each to the
     * count of items already loaded, while a new search or a header pull sets it back to 0.
     */
    private int all_PageIndex =0;
    private int bar_PageIndex =0;
    private int post_PageIndex =0;
    private int human_PageIndex =0;
    /**
     * Offset into the recommended users, moved forward by 5 on each change_rec_tv click and
     * wrapped back to 0 once a page comes back with fewer than 5 users.
     */
    private int RecPageIndex =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, whose findViewById lookups depend on it, and
        // initView has to run before requestTagData so that tagList exists when the tag response
        // arrives.
        setContentView(R.layout.activity_search);
        MyApplication.getApplication().addActivity(this);
        //开启推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Push is enabled and the app start reported each time this activity is created.
        mPushAgent.enable();
        mPushAgent.onAppStart();
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS only exists from KitKat on, so older versions skip this
            // call.
            setTranslucentStatus(this, true);
        }
        //标题栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint 激活状态栏色调
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.zaizai_title);
        //初始化控件
        initView();
        //请求兴趣标签数据
        requestTagData();
    }

    /**
     * Looks up every view, registers this activity as click and refresh listener, and attaches
     * item-click and editor-action listeners; the listeners read the list fields at click time, so
     * a position indexes whichever list object the field holds then.
     */
    public void initView() {
        search_all_ll = (LinearLayout)findViewById(R.id.search_all_ll);
        search_post_ll = (LinearLayout)findViewById(R.id.search_post_ll);
        search_bar_ll = (LinearLayout)findViewById(R.id.search_bar_ll);
        search_human_ll = (LinearLayout)findViewById(R.id.search_human_ll);
        linear_normal = (LinearLayout)findViewById(R.id.linear_normal);
        linear_all_data = (LinearLayout)findViewById(R.id.linear_all_data);
        find_others_ll = (LinearLayout)findViewById(R.id.find_others_ll);
        no_found_all = (LinearLayout)findViewById(R.id.no_found_all);
        mPullToRefreshView_all = (PullToRefreshView)findViewById(R.id.all_pull_refresh_view);
        // All four pull views share this activity as listener for both directions; onHeaderRefresh
        // and onFooterRefresh branch on the view id to pick the search.
        mPullToRefreshView_all.setOnHeaderRefreshListener(this);
        mPullToRefreshView_all.setOnFooterRefreshListener(this);
        mPullToRefreshView_post = (PullToRefreshView)findViewById(R.id.post_pull_refresh_view);
        mPullToRefreshView_post.setOnHeaderRefreshListener(this);
        mPullToRefreshView_post.setOnFooterRefreshListener(this);
        mPullToRefreshView_bar = (PullToRefreshView)findViewById(R.id.bar_pull_refresh_view);
        mPullToRefreshView_bar.setOnHeaderRefreshListener(this);
        mPullToRefreshView_bar.setOnFooterRefreshListener(this);
        mPullToRefreshView_human = (PullToRefreshView)findViewById(R.id.human_pull_refresh_view);
        mPullToRefreshView_human.setOnHeaderRefreshListener(this);
        mPullToRefreshView_human.setOnFooterRefreshListener(this);

        //推荐素材列表
        recommend_fodder_ll =(LinearLayout)findViewById(R.id.recommend_material_ll);
        rec_post_ll =(LinearLayout)findViewById(R.id.recommend_post_ll);
        rec_bar_ll =(LinearLayout)findViewById(R.id.recommend_bar_ll);
        rec_human_ll =(LinearLayout)findViewById(R.id.recommend_human_ll);
        //EditText
        search_all_et = (EditText)findViewById(R.id.search_all_et);
        search_post_et = (EditText)findViewById(R.id.search_post_et);
        search_bar_et = (EditText)findViewById(R.id.search_bar_et);
        search_human_et = (EditText)findViewById(R.id.search_human_et);

        tagList = (ListView)findViewById(R.id.recommend_material);
        tag_post_list = (ListView)findViewById(R.id.recommend_post);
        tag_bar_list = (ListView)findViewById(R.id.recommend_bar);
        tag_human_list = (ListView)findViewById(R.id.recommend_human);
        all_data_list = (MyListView)findViewById(R.id.all_data_list);
        post_data_list = (MyListView)findViewById(R.id.post_data_list);
        bar_data_list = (MyListView)findViewById(R.id.bar_data_list);
        human_data_list = (MyListView)findViewById(R.id.human_data_list);
        // change_rec_tv pages through the recommended users; its offset handling is in onClick.
        findViewById(R.id.change_rec_tv).setOnClickListener(this);
        // Opens ActivityMain with the tapped tag's source_id as an int under _id; position indexes
        // tagBeans, which holds the list from the latest tag response of any kind.
        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到播单选辑大厅
                Intent intent=new Intent(SearchActivity.this,ActivityMain.class);
                Bundle bundle=new Bundle();
                bundle.putInt("_id",tagBeans.get(position).source_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Also indexes the shared tagBeans, which requestTagPostData fills before this list is
        // shown; the id travels as an int under post_id.
        tag_post_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到帖子详情
                Intent intent=new Intent(SearchActivity.this,PostActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("post_id",tagBeans.get(position).source_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The plate id is sent as a String under plateId, made by joining the int source_id with
        // an empty string.
        tag_bar_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到吧
                Intent intent=new Intent(SearchActivity.this,BarActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("plateId",""+tagBeans.get(position).source_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Indexes recUserBeans, the list from the latest recommended user response, and passes the
        // user _id as a String under userId.
        tag_human_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到个人主页
                Intent intent=new Intent(SearchActivity.this,OtherHomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("userId",""+recUserBeans.get(position)._id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Position selects a two-material row in fodderBeans, and the first material of that row
        // supplies the _id sent to ActivityMain.
        all_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击跳转到播单选辑大厅
                Intent intent = new Intent(SearchActivity.this, ActivityMain.class);
                Bundle bundle = new Bundle();
                bundle.putInt("_id", fodderBeans.get(position).get(0)._id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Positions match postBeans because the post adapter is built from that same list and rows
        // are only appended to it.
        post_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击跳转到帖子
                Intent intent = new Intent(SearchActivity.this, PostActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("post_id", postBeans.get(position)._id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Same String-keyed plateId as the tag list, here taken from the searched plateBeans.
        bar_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到吧
                Intent intent=new Intent(SearchActivity.this,BarActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("plateId",""+plateBeans.get(position)._id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The searched user's _id is passed as a String under userId, the key OtherHomeActivity
        // also gets from the recommended list.
        human_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到个人主页
                Intent intent = new Intent(SearchActivity.this, OtherHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + userBeans.get(position)._id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The four *_finish buttons close the screen; the *_tv buttons open the post, plate and
        // user panels and the *_back buttons close them.
        findViewById(R.id.all_finish).setOnClickListener(this);
        findViewById(R.id.post_finish).setOnClickListener(this);
        findViewById(R.id.bar_finish).setOnClickListener(this);
        findViewById(R.id.human_finish).setOnClickListener(this);
        findViewById(R.id.search_bar_tv).setOnClickListener(this);
        findViewById(R.id.search_post_tv).setOnClickListener(this);
        findViewById(R.id.search_human_tv).setOnClickListener(this);
        findViewById(R.id.post_back).setOnClickListener(this);
        findViewById(R.id.bar_back).setOnClickListener(this);
        findViewById(R.id.human_back).setOnClickListener(this);
        // Handles the keyboard search action of the material box: it hides the keyboard and, for a
        // non-empty keyword, restarts the material search from offset 0.
        search_all_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action id returns false so
                // the default editor handling still runs.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search_all_et.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token comes from whichever view currently has focus in this
                    // activity.
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty keyword only shows a toast and sends nothing; a keyword of spaces
                    // is not equal to the empty string, so it is sent.
                    if(!search_all_et.getText().toString().equals("")) {
                        all_PageIndex = 0;
                        // Clearing the list and notifying the old adapter empties the visible rows
                        // at once; nulling the adapter afterwards makes the next success build a
                        // new PlayNewAdapter.
                        fodderBeans.clear();
                        if (playNewAdapter != null) {
                            playNewAdapter.notifyDataSetChanged();
                        }
                        playNewAdapter = null;
                        requestMaterialData();
                    }else {
                        AndroidUtils.toastTip(SearchActivity.this,"输入为空！");
                    }
                    flag = true;
                }
                return flag;
            }
        });
        // Same flow as the material box for posts: it resets post_PageIndex, postBeans and
        // searchPostAdapter before requestPostData.
        search_post_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search_post_et.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if(!search_post_et.getText().toString().equals("")) {
                        post_PageIndex = 0;
                        postBeans.clear();
                        if (searchPostAdapter != null) {
                            searchPostAdapter.notifyDataSetChanged();
                        }
                        searchPostAdapter = null;
                        requestPostData();
                    }else {
                        AndroidUtils.toastTip(SearchActivity.this,"输入为空！");
                    }
                    flag = true;
                }
                return flag;
            }
        });
        // Same flow for plates: bar_PageIndex, plateBeans and searchBarAdapter are reset before
        // requestBarData.
        search_bar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search_bar_et.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if(!search_bar_et.getText().toString().equals("")) {
                        bar_PageIndex = 0;
                        plateBeans.clear();
                        if (searchBarAdapter != null) {
                            searchBarAdapter.notifyDataSetChanged();
                        }
                        searchBarAdapter = null;
                       requestBarData();
                    }else {
                        AndroidUtils.toastTip(SearchActivity.this,"输入为空！");
                    }
                    flag = true;
                }
                return flag;
            }
        });
        // Same flow for users: human_PageIndex, userBeans and searchUserAdapter are reset before
        // requestHumanData.
        search_human_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search_human_et.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if(!search_human_et.getText().toString().equals("")) {
                        human_PageIndex = 0;
                        userBeans.clear();
                        if (searchUserAdapter != null) {
                            searchUserAdapter.notifyDataSetChanged();
                        }
                        searchUserAdapter = null;
                        requestHumanData();
                    }else {
                        AndroidUtils.toastTip(SearchActivity.this,"输入为空！");
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Dispatches on view id: finish buttons close the activity, back buttons leave a panel and
     * reload the material tags, *_tv buttons open a panel, and change_rec_tv loads the next
     * recommended users.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_finish:
                finish();
                break;
            case R.id.post_finish:
                finish();
                break;
            case R.id.post_back:
                // Clearing the text leaves the box empty when the panel opens again; the
                // visibility check only hides the panel when it is showing.
                search_post_et.setText("");
                if (search_post_ll.getVisibility() == View.VISIBLE) {
                    search_post_ll.setVisibility(View.GONE);
                }
                recommend_fodder_ll.setVisibility(View.VISIBLE);
                rec_post_ll.setVisibility(View.GONE);
                mPullToRefreshView_post.setVisibility(View.GONE);
                // Nulling tagAdapter makes requestTagData build a new TagAdapter around the list
                // it receives rather than notifying the old one.
                tagAdapter=null;
                requestTagData();
                break;
            case R.id.bar_finish:
                finish();
                break;
            case R.id.bar_back:
                search_bar_et.setText("");
                if (search_bar_ll.getVisibility() == View.VISIBLE) {
                    search_bar_ll.setVisibility(View.GONE);
                }
                recommend_fodder_ll.setVisibility(View.VISIBLE);
                // The plate and user back buttons also make search_all_ll visible, which post_back
                // does not do.
                search_all_ll.setVisibility(View.VISIBLE);
                rec_bar_ll.setVisibility(View.GONE);
                tagAdapter=null;
                mPullToRefreshView_bar.setVisibility(View.GONE);
                requestTagData();
                break;
            case R.id.human_finish:
                finish();
                break;
            case R.id.human_back:
                search_human_et.setText("");
                if (search_human_ll.getVisibility() == View.VISIBLE) {
                    search_human_ll.setVisibility(View.GONE);
                }
                search_all_ll.setVisibility(View.VISIBLE);
                recommend_fodder_ll.setVisibility(View.VISIBLE);
                rec_human_ll.setVisibility(View.GONE);
                mPullToRefreshView_human.setVisibility(View.GONE);
                tagAdapter=null;
                requestTagData();
                break;
            case R.id.search_post_tv:
                // Opening a panel also hides the recommended material tags and any not-found view
                // left over from an earlier empty search.
                if (search_post_ll.getVisibility() == View.GONE) {
                    search_post_ll.setVisibility(View.VISIBLE);
                }
                recommend_fodder_ll.setVisibility(View.GONE);
                findViewById(R.id.no_found_post).setVisibility(View.GONE);
                break;
            case R.id.search_bar_tv:
                if (search_bar_ll.getVisibility() == View.GONE) {
                    search_bar_ll.setVisibility(View.VISIBLE);
                }
                search_all_ll.setVisibility(View.VISIBLE);
                recommend_fodder_ll.setVisibility(View.GONE);
                findViewById(R.id.no_found_bar).setVisibility(View.GONE);
                break;
            case R.id.search_human_tv:
                if (search_human_ll.getVisibility() == View.GONE) {
                    search_human_ll.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.no_found_human).setVisibility(View.GONE);
                recommend_fodder_ll.setVisibility(View.GONE);
                break;
            case R.id.change_rec_tv:
                // Worked example: with RecPageIndex 0 and a full page of 5 users the next offset
                // is 5; if the last page held 3, the index is first set to -5 and the +5 below
                // gives 0, so the list starts over.
                if(recUserBeans.size()<5){
                    RecPageIndex=-5;
                }
                // Nulling the adapter makes the response create a new RecUserAdapter over the
                // replaced recUserBeans list and set it on tag_human_list.
                tagHumanAdapter=null;
                RecPageIndex=RecPageIndex+5;
                requestTagHumanData();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one page of materials at all_PageIndex for the text in search_all_et and merges it
     * into fodderBeans as two-item rows; the progress dialog stays until the response or error
     * listener dismisses it.
     */
    private void requestMaterialData() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        // URLEncoder.encode with a charset name declares UnsupportedEncodingException, hence the
        // try; encoding keeps spaces and non-ASCII keywords intact in the query string.
        try {
            url.append("https://api.example:666")
                    .append("/play/search-material?")
                    .append("pageIndex=")
                    .append(all_PageIndex)
                    .append("&pageCount=")
                    .append(PageCount)
                    .append("&keyWord=")
                    .append(URLEncoder.encode(search_all_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The listener gets a FodderBean whose code picks the branch: 200 carries data, 1 means no
        // more items, and anything else shows resultDesc as a toast.
        JsonStrRequest<FodderBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), FodderBean.class,
                new Response.Listener<FodderBean>() {
                    @Override
                    public void onResponse(FodderBean response) {
                        dismissProgressDialog();
                        // The progress dialog is dismissed first so every branch below, including
                        // the early return, leaves it closed.
                        if (200 == response.code) {
                            ArrayList<FodderBean> fodders = response.data.materialList;
                            // An empty first page swaps the list area for the not-found view. It
                            // then stops both refresh indicators and returns.
                            if ((fodders == null || fodders.size() <= 0) && fodderBeans.size() <= 0) {
                                if (linear_normal.getVisibility() == View.GONE) {
                                    linear_normal.setVisibility(View.VISIBLE);
                                }
                                if (mPullToRefreshView_all.getVisibility() == View.VISIBLE) {
                                    mPullToRefreshView_all.setVisibility(View.GONE);
                                }
                                if(linear_all_data.getVisibility()==View.VISIBLE){
                                    linear_all_data.setVisibility(View.GONE);
                                }
                                find_others_ll.setVisibility(View.GONE);
                                no_found_all.setVisibility(View.VISIBLE);
                                mPullToRefreshView_all.onFooterRefreshComplete();
                                mPullToRefreshView_all.onHeaderRefreshComplete();
                                return;
                            }
                            //获取到信息
                            if (linear_normal.getVisibility() == View.VISIBLE) {
                                linear_normal.setVisibility(View.GONE);
                            }
                            if(linear_all_data.getVisibility()==View.GONE){
                                linear_all_data.setVisibility(View.VISIBLE);
                            }
                            if (mPullToRefreshView_all.getVisibility() == View.GONE) {
                                mPullToRefreshView_all.setVisibility(View.VISIBLE);
                            }
                            // fodders can be null here when earlier pages exist; then nothing is
                            // appended and the rows are just redrawn. New items are paired on
                            // their own, so pages of 3 and then 2 give rows [a,b],[c],[d,e].
                            if (fodders != null) {
                                fodderBeans.addAll(ToList(fodders));
                            }
                            // PlayNewItemAdapter reports collect taps with a material _id, which
                            // goes straight to requestCollectData; onShareClick does nothing on
                            // this screen.
                            if (playNewAdapter == null) {
                                playNewAdapter = new PlayNewAdapter(SearchActivity.this, fodderBeans
                                        , new PlayNewItemAdapter.CallBack() {
                                    @Override
                                    public void onCollectClick(int _id) {
                                        //收藏
                                        requestCollectData(_id);
                                    }

                                    @Override
                                    public void onShareClick() {

                                    }
                                });
                            } else {
                                playNewAdapter.notifyDataSetChanged();
                            }
                            // setAdapter runs on every success, both after creating the adapter
                            // and after notifying an existing one.
                            all_data_list.setAdapter(playNewAdapter);
                        } else if (1 == response.code) {
                            mPullToRefreshView_all.onFooterRefreshComplete();
                            mPullToRefreshView_all.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, "没有更多了");
                        } else {
                            mPullToRefreshView_all.onFooterRefreshComplete();
                            mPullToRefreshView_all.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, response.resultDesc);
                        }
                        // Reached by the success, code 1 and error-code branches, so the pull
                        // indicators always stop there; the empty first-page branch stops them
                        // itself before returning.
                        mPullToRefreshView_all.onFooterRefreshComplete();
                        mPullToRefreshView_all.onHeaderRefreshComplete();
                    }
                }, new VolleyErrorListener() {
            // On a VolleyError the base listener's handling runs first, then the dialog and both
            // indicators are cleared; the list and visibility stay as they were.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_all.onFooterRefreshComplete();
                mPullToRefreshView_all.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);
    }

    /**
     * Sends the collect request with groupId set to _id and, on code 200, copies the returned
     * operation into current_user.is_collected of the matching material before redrawing.
     */
    private void requestCollectData(final int _id) {
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/play/collect-material?")
                .append("groupId=")
                .append(_id);
        // No progress dialog is shown for this request, so the list stays usable while it runs.
        JsonStrRequest<CommonBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), CommonBean.class,
                new Response.Listener<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean response) {
                        if (200 == response.code) {
                            CommonBean commonBean = response.data;
                            // fodderBeans is flattened, patched, cleared and regrouped into pairs
                            // because the adapter works on rows; regrouping also merges a one-item
                            // row in the middle, so [a,b],[c],[d,e] becomes [a,b],[c,d],[e].
                            ArrayList<FodderBean> fodderArrayList = ToList();
                            for (int i = 0; i < fodderArrayList.size(); i++) {
                                // Only the first material whose _id matches is updated; with no
                                // match nothing is regrouped, but the toast below still shows.
                                if (fodderArrayList.get(i)._id == _id) {
                                    FodderBean fodderBean = fodderArrayList.get(i);
                                    fodderBean.current_user.is_collected = commonBean.operation;
                                    // Removing and re-inserting at the same index keeps the
                                    // material in its place in the flat list.
                                    fodderArrayList.remove(i);
                                    fodderArrayList.add(i, fodderBean);
                                    fodderBeans.clear();
                                    List<List<FodderBean>> fodders = ToList(fodderArrayList);
                                    fodderBeans.addAll(fodders);
                                    playNewAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // A successful collect shows the server's resultDesc as feedback.
                            AndroidUtils.toastTip(SearchActivity.this, response.resultDesc);
                        } else if (1 == response.code) {
                            AndroidUtils.toastTip(SearchActivity.this, "没有更多了");
                        } else {
                            AndroidUtils.toastTip(SearchActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    /**
     * Flattens fodderBeans row by row into a new list, so rows [a,b],[c,d],[e] give [a,b,c,d,e];
     * fodderBeans itself is not changed.
     */
    public ArrayList<FodderBean> ToList() {
        ArrayList<FodderBean> fodderBeanList = new ArrayList<>();
        for (int i = 0; i < fodderBeans.size(); i++) {
            fodderBeanList.addAll(fodderBeans.get(i));
        }
        return fodderBeanList;
    }
    /**
     * Loads the first five material tags into tagList; the response replaces tagBeans with the
     * received list, which the post and plate tag lists also read from.
     */
    private void requestTagData(){
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/tag/material-tag-list?")
                .append("pageIndex=")
                .append("0")
                .append("&pageCount=")
                .append("5");
        // Unlike the keyword searches, the tag requests show no progress dialog and have no custom
        // error handling beyond the base VolleyErrorListener.
        JsonStrRequest<TagBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), TagBean.class,
                new Response.Listener<TagBean>() {
                    @Override
                    public void onResponse(TagBean response) {
                        // A null tagList in the data still replaces tagBeans but leaves the
                        // adapter and the list view untouched.
                        if (200==response.code) {
                            tagBeans=response.data.tagList;
                            if(tagBeans!=null) {
                                // After a back button or the back key has nulled tagAdapter, a new
                                // adapter is built around the list just received; otherwise the
                                // existing adapter is notified.
                                if (tagAdapter == null) {
                                    tagAdapter = new TagAdapter(SearchActivity.this, tagBeans);
                                } else {
                                    tagAdapter.notifyDataSetChanged();
                                }
                                tagList.setAdapter(tagAdapter);
                            }
                        }else if(1==response.code){
                            AndroidUtils.toastTip(SearchActivity.this,"没有更多了");
                        }else {
                            AndroidUtils.toastTip(SearchActivity.this,response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    // 请求帖子兴趣标签
    private void requestTagPostData(){
        // Same request shape as requestTagData on the post tag path; it is called only from the
        // empty post search branch and fills tag_post_list.
        StringBuilder url=new StringBuilder();
        url.append("https://api.example:666")
                .append("/tag/post-tag-list?")
                .append("pageIndex=")
                .append("0")
                .append("&pageCount=")
                .append("5");
        JsonStrRequest<TagBean> request=new JsonStrRequest<>(Request.Method.GET, url.toString(), TagBean.class,
                new Response.Listener<TagBean>() {
                    @Override
                    public void onResponse(TagBean response) {
                        if (200==response.code) {
                            tagBeans=response.data.tagList;
                            if(tagBeans!=null) {
                                // tagPostAdapter is never set back to null in this class, so from
                                // the second response on it is notified rather than rebuilt.
                                if (tagPostAdapter == null) {
                                    tagPostAdapter = new TagAdapter(SearchActivity.this, tagBeans);
                                } else {
                                    tagPostAdapter.notifyDataSetChanged();
                                }
                                tag_post_list.setAdapter(tagPostAdapter);
                            }
                        }else if(1==response.code){
                            AndroidUtils.toastTip(SearchActivity.this,"没有更多了");
                        }else {
                            AndroidUtils.toastTip(SearchActivity.this,response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    // 请求吧兴趣标签
    private void requestTagBarData(){
        // Loads the first five plate tags; called only from the empty plate search branch and
        // shown in tag_bar_list.
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/tag/plate-tag-list?")
                .append("pageIndex=")
                .append("0")
                .append("&pageCount=")
                .append("5");
        JsonStrRequest<TagBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), TagBean.class,
                new Response.Listener<TagBean>() {
                    @Override
                    public void onResponse(TagBean response) {
                        if (200==response.code) {
                            tagBeans=response.data.tagList;
                            if(tagBeans!=null) {
                                // Like tagPostAdapter, tagBarAdapter is created once and only
                                // notified on later responses.
                                if (tagBarAdapter == null) {
                                    tagBarAdapter = new TagAdapter(SearchActivity.this, tagBeans);
                                } else {
                                    tagBarAdapter.notifyDataSetChanged();
                                }
                                tag_bar_list.setAdapter(tagBarAdapter);
                            }
                        }else if(1==response.code){
                            AndroidUtils.toastTip(SearchActivity.this,"没有更多了");
                        }else {
                            AndroidUtils.toastTip(SearchActivity.this,response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    // 请求推荐用户
    private void requestTagHumanData(){
        // Requests five recommended users from RecPageIndex; called from change_rec_tv and from
        // the empty user search branch, it fills tag_human_list.
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666")
                .append("/user-info/recommend-user?")
                .append("pageIndex=")
                .append(RecPageIndex)
                .append("&pageCount=")
                .append("5");
        // The recommended user response uses the same UserBean shape as the user search, read from
        // data.userList.
        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), UserBean.class,
                new Response.Listener<UserBean>() {
                    @Override
                    public void onResponse(UserBean response) {
                        if (200==response.code) {
                            // recUserBeans is replaced, not appended to, so the size check in
                            // onClick sees only the count of this latest page.
                            recUserBeans = response.data.userList;
                            // setAdapter is called in this branch and again after the if, so the
                            // list view always ends up with the current tagHumanAdapter.
                            if(tagHumanAdapter==null){
                                tagHumanAdapter=new RecUserAdapter(SearchActivity.this,recUserBeans);
                                tag_human_list.setAdapter(tagHumanAdapter);
                            }else{
                                tagHumanAdapter.notifyDataSetChanged();
                            }
                            tag_human_list.setAdapter(tagHumanAdapter);

                        }else if(1==response.code){
                            AndroidUtils.toastTip(SearchActivity.this,"没有更多了");
                        }else {
                            AndroidUtils.toastTip(SearchActivity.this,response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    // 搜索吧
    private void requestBarData(){
        // Fetches a page of plates for the search_bar_et keyword at bar_PageIndex and appends it
        // to plateBeans.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://api.example:666")
                    .append("/plate/search-plate?")
                    .append("pageIndex=")
                    .append(bar_PageIndex)
                    .append("&pageCount=")
                    .append(PageCount)
                    .append("&keyWord=")
                    .append(URLEncoder.encode(search_bar_et.getText().toString(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<PlateBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PlateBean.class,
                new Response.Listener<PlateBean>() {
                    @Override
                    public void onResponse(PlateBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            List<PlateBean> plates = response.data.plateList;
                            // An empty page with nothing loaded yet hides the results and shows
                            // no_found_bar with the plate tag list; with earlier pages loaded it
                            // only stops the indicators and keeps the list.
                            if (plates == null || plates.size() <= 0) {
                                if (plateBeans.size() <= 0) {
                                    if (mPullToRefreshView_bar.getVisibility() == View.VISIBLE) {
                                        mPullToRefreshView_bar.setVisibility(View.GONE);
                                    }
                                    // Tags are requested only when no_found_bar was hidden, so
                                    // repeated empty searches do not fetch them again while the
                                    // not-found view is up.
                                    if (findViewById(R.id.no_found_bar).getVisibility() == View.GONE) {
                                        findViewById(R.id.no_found_bar).setVisibility(View.VISIBLE);
                                        rec_bar_ll.setVisibility(View.VISIBLE);
                                        requestTagBarData();
                                    }
                                }
                                mPullToRefreshView_bar.onFooterRefreshComplete();
                                mPullToRefreshView_bar.onHeaderRefreshComplete();
                                return;
                            }
                            //获取到信息
                            plateBeans.addAll(plates);
                            if (mPullToRefreshView_bar.getVisibility() == View.GONE) {
                                mPullToRefreshView_bar.setVisibility(View.VISIBLE);
                            }
                            if (findViewById(R.id.no_found_bar).getVisibility() == View.VISIBLE) {
                                findViewById(R.id.no_found_bar).setVisibility(View.GONE);
                            }
                            // Here setAdapter runs only when the adapter is first created; later
                            // pages rely on notifyDataSetChanged.
                            if (searchBarAdapter == null) {
                                searchBarAdapter = new SearchBarAdapter(SearchActivity.this, plateBeans);
                                bar_data_list.setAdapter(searchBarAdapter);
                            } else {
                                searchBarAdapter.notifyDataSetChanged();
                            }
                        } else if (1 == response.code) {
                            mPullToRefreshView_bar.onFooterRefreshComplete();
                            mPullToRefreshView_bar.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, "没有更多了");
                        } else {
                            mPullToRefreshView_bar.onFooterRefreshComplete();
                            mPullToRefreshView_bar.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, response.resultDesc);
                        }
                        // Stops both indicators for the success, code 1 and error-code branches
                        // alike.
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

    // 搜索帖子
    private void requestPostData(){
        // Fetches a page of posts for the search_post_et keyword at post_PageIndex and appends it
        // to postBeans.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
           url.append("https://api.example:666")
                    .append("/post/search-post?")
                    .append("pageIndex=")
                    .append(post_PageIndex)
                    .append("&pageCount=")
                    .append(PageCount)
                    .append("&keyWord=")
                    .append(URLEncoder.encode(search_post_et.getText().toString(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<PostBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), PostBean.class,
                new Response.Listener<PostBean>() {
                    @Override
                    public void onResponse(PostBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            List<PostBean> posts = response.data.postList;
                            // As with plates, the not-found view and post tags appear only when
                            // the first page is empty; an empty later page just stops the
                            // indicators.
                            if (posts == null || posts.size() <= 0) {
                                if (postBeans.size() <= 0) {
                                    if (mPullToRefreshView_post.getVisibility() == View.VISIBLE) {
                                        mPullToRefreshView_post.setVisibility(View.GONE);
                                    }
                                    // requestTagPostData is called only when no_found_post was
                                    // hidden, so tags are not fetched again while it stays
                                    // visible.
                                    if (findViewById(R.id.no_found_post).getVisibility() == View.GONE) {
                                        findViewById(R.id.no_found_post).setVisibility(View.VISIBLE);
                                        rec_post_ll.setVisibility(View.VISIBLE);
                                        requestTagPostData();
                                    }
                                }
                                mPullToRefreshView_post.onFooterRefreshComplete();
                                mPullToRefreshView_post.onHeaderRefreshComplete();
                                return;
                            }
                            //获取到信息
                            if (findViewById(R.id.no_found_post).getVisibility() == View.VISIBLE) {
                                findViewById(R.id.no_found_post).setVisibility(View.GONE);
                            }
                            if(mPullToRefreshView_post.getVisibility()==View.GONE){
                                mPullToRefreshView_post.setVisibility(View.VISIBLE);
                            }
                            // Posts are appended after the not-found view is hidden and the pull
                            // view shown, so the new rows appear inside a visible list.
                            postBeans.addAll(posts);
                            // setAdapter runs only on creation; later pages notify the adapter
                            // built over postBeans.
                            if (searchPostAdapter == null) {
                                searchPostAdapter = new SearchPostAdapter(SearchActivity.this, postBeans);
                                post_data_list.setAdapter(searchPostAdapter);
                            } else {
                                searchPostAdapter.notifyDataSetChanged();
                            }
                        } else if (1 == response.code) {
                            mPullToRefreshView_post.onFooterRefreshComplete();
                            mPullToRefreshView_post.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, "没有更多了");
                        } else {
                            mPullToRefreshView_post.onFooterRefreshComplete();
                            mPullToRefreshView_post.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, response.resultDesc);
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

    // 搜索用户
    private void requestHumanData(){
        // Fetches a page of users for the search_human_et keyword at human_PageIndex and appends
        // it to userBeans.
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://api.example:666")
                    .append("/user-info/search-user?")
                    .append("pageIndex=")
                    .append(human_PageIndex)
                    .append("&pageCount=")
                    .append(PageCount)
                    .append("&keyWord=")
                    .append(URLEncoder.encode(search_human_et.getText().toString(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), UserBean.class,
                new Response.Listener<UserBean>() {
                    @Override
                    public void onResponse(UserBean response) {
                        dismissProgressDialog();
                        if (200 == response.code) {
                            List<UserBean> users = response.data.userList;
                            // An empty first page shows no_found_human with recommended users; an
                            // empty later page only stops the indicators.
                            if (users == null || users.size() <= 0) {
                                if(userBeans.size()<=0){
                                    if (mPullToRefreshView_human.getVisibility() == View.VISIBLE) {
                                        mPullToRefreshView_human.setVisibility(View.GONE);
                                    }
                                    // requestTagHumanData runs only when no_found_human was
                                    // hidden.
                                    if (findViewById(R.id.no_found_human).getVisibility() == View.GONE) {
                                        findViewById(R.id.no_found_human).setVisibility(View.VISIBLE);
                                        rec_human_ll.setVisibility(View.VISIBLE);
                                        // The recommendations here use the current RecPageIndex,
                                        // so they continue from whatever page change_rec_tv last
                                        // selected.
                                        requestTagHumanData();
                                    }
                                }
                                mPullToRefreshView_human.onFooterRefreshComplete();
                                mPullToRefreshView_human.onHeaderRefreshComplete();
                                return;
                            }
                            //获取到信息
                            userBeans.addAll(users);
                            if(findViewById(R.id.no_found_human).getVisibility()==View.VISIBLE){
                                findViewById(R.id.no_found_human).setVisibility(View.GONE);
                            }
                            if(mPullToRefreshView_human.getVisibility()==View.GONE){
                                mPullToRefreshView_human.setVisibility(View.VISIBLE);
                            }
                            // Unlike the plate and post paths, setAdapter below runs on every
                            // success, as in the material path.
                            if (searchUserAdapter == null) {
                                searchUserAdapter = new SearchUserAdapter(SearchActivity.this, userBeans);
                            } else {
                                searchUserAdapter.notifyDataSetChanged();
                            }
                            // Rebinding the same adapter also covers the first creation in a
                            // single call.
                            human_data_list.setAdapter(searchUserAdapter);

                        } else if (1 == response.code) {
                            mPullToRefreshView_human.onFooterRefreshComplete();
                            mPullToRefreshView_human.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, "没有更多了");
                        } else {
                            mPullToRefreshView_human.onFooterRefreshComplete();
                            mPullToRefreshView_human.onHeaderRefreshComplete();
                            AndroidUtils.toastTip(SearchActivity.this, response.resultDesc);
                        }
                        mPullToRefreshView_human.onFooterRefreshComplete();
                        mPullToRefreshView_human.onHeaderRefreshComplete();
                    }
                }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
                mPullToRefreshView_human.onFooterRefreshComplete();
                mPullToRefreshView_human.onHeaderRefreshComplete();
            }
        });
        MyApplication.startRequest(this, request);
    }

    // 设置透明状态栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        // Reads the window's layout params, changes only the translucent status bit and writes the
        // params back with setAttributes so the window applies the change.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only this bit; AND with the complement clears only it, leaving every other
            // window flag as it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // 每两个素材分为一组
    public List<List<FodderBean>> ToList(List<FodderBean> fodders) {
        List<List<FodderBean>> rows = new ArrayList<>();
        int size;
        // The row count rounds up: 4 items give 2 rows, 5 items give 5/2+1 = 3 rows, and an empty
        // list gives 0 rows.
        if (fodders.size() % 2 == 0) {
            size = fodders.size() / 2;
        } else {
            size = fodders.size() / 2 + 1;
        }
        for (int i = 0; i < size; i++) {
            List<FodderBean> row = new ArrayList<>();
            // j covers indexes 2i and 2i+1; the size check skips the missing second slot of the
            // last row, so 5 items give [0,1],[2,3],[4].
            for (int j = i * 2; j < i * 2 + 2; j++) {
                if (fodders.size() > j) {
                    row.add(fodders.get(j));
                }
            }
            rows.add(row);
        }
        return rows;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key: it restores the material tag area and reloads the tags, then
        // closes the first open panel in the order post, plate, user, and finishes the activity
        // only when none is open.
        boolean flag = false;
        // The tag reload runs even when the activity is about to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            recommend_fodder_ll.setVisibility(View.VISIBLE);
            tagAdapter=null;
            requestTagData();
            // Only one panel is closed per key press; its recommendation container is hidden and
            // its text cleared.
            if (search_post_ll.getVisibility() == View.VISIBLE) {
                search_post_ll.setVisibility(View.GONE);
                rec_post_ll.setVisibility(View.GONE);
                search_post_et.setText("");
            } else if (search_bar_ll.getVisibility() == View.VISIBLE) {
                search_bar_ll.setVisibility(View.GONE);
                rec_bar_ll.setVisibility(View.GONE);
                search_bar_et.setText("");
            } else if (search_human_ll.getVisibility() == View.VISIBLE) {
                search_human_ll.setVisibility(View.GONE);
                rec_human_ll.setVisibility(View.GONE);
                search_human_et.setText("");
            } else {
                this.finish();
            }
            // Returning true for the back key keeps the superclass from also handling it, so
            // leaving the screen happens only through the finish call above.
            flag = true;
        } else {
            // All other keys get the default Activity handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Each case posts its request one second later on the pulled view, so it runs on the UI
        // thread with the list state of that moment.
        switch (view.getId()){
            case R.id.all_pull_refresh_view:
                mPullToRefreshView_all.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset counts materials, taking each row but the last as full: 3
                        // rows whose last holds one material give (3-1)*2+1 = 5.
                        List<FodderBean> list = fodderBeans.get(fodderBeans.size() - 1);
                        all_PageIndex = ((fodderBeans.size() - 1) * 2 + list.size());
                        requestMaterialData();
                    }
                }, 1000);
                break;
            case R.id.post_pull_refresh_view:
                mPullToRefreshView_post.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // post_PageIndex becomes the number of posts held, for example 10 after
                        // one full page, so the next request starts after them.
                        post_PageIndex = postBeans.size();
                        requestPostData();
                    }
                }, 1000);
                break;
            case R.id.bar_pull_refresh_view:
                mPullToRefreshView_bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The plate offset is likewise the count of plates already in plateBeans.
                        bar_PageIndex = plateBeans.size();
                        requestBarData();
                    }
                }, 1000);
                break;
            case R.id.human_pull_refresh_view:
                mPullToRefreshView_human.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user offset is the count of users already in userBeans.
                        human_PageIndex = userBeans.size();
                        requestHumanData();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Restarts the pulled search after a one-second delay: the list is cleared, the old
        // adapter notified so the view empties, and the adapter dropped so the response builds a
        // new one.
        switch (view.getId()){
            case R.id.all_pull_refresh_view:
                mPullToRefreshView_all.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same reset as the material box's search action, so a header pull repeats
                        // the current keyword from offset 0.
                        all_PageIndex = 0;
                        fodderBeans.clear();
                        if (playNewAdapter != null) {
                            playNewAdapter.notifyDataSetChanged();
                        }
                        playNewAdapter = null;
                        requestMaterialData();
                    }
                }, 1000);
                break;
            case R.id.post_pull_refresh_view:
                mPullToRefreshView_post.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Post, plate and user header pulls follow the same reset order: offset,
                        // list, notify, then null the adapter before the request.
                        post_PageIndex = 0;
                        postBeans.clear();
                        if (searchPostAdapter != null) {
                            searchPostAdapter.notifyDataSetChanged();
                        }
                        searchPostAdapter = null;
                        requestPostData();
                    }
                }, 1000);
                break;
            case R.id.bar_pull_refresh_view:
                mPullToRefreshView_bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bar_PageIndex = 0;
                        plateBeans.clear();
                        if (searchBarAdapter != null) {
                            searchBarAdapter.notifyDataSetChanged();
                        }
                        searchBarAdapter = null;
                        requestBarData();
                    }
                }, 1000);
                break;
            case R.id.human_pull_refresh_view:
                mPullToRefreshView_human.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        human_PageIndex = 0;
                        userBeans.clear();
                        if (searchUserAdapter != null) {
                            searchUserAdapter.notifyDataSetChanged();
                        }
                        searchUserAdapter = null;
                        requestHumanData();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }
}
