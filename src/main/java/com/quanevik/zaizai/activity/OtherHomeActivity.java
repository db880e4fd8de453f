/*
 * Shows another user's home page: the profile header, follow button and counters, plus a paged
 * list of their posts. Each onResume clears the shared post list, resets the page offset and
 * fetches the profile. Only a successful profile response starts the first post-list request.
 * Later pages are appended to postBeans, which the adapter reads by reference. A header pull
 * repeats the full reset, a footer pull requests the next page, and the follow button toggles the
 * relationship on the server and adjusts the shown fan count locally.
 */
package com.quanevik.zaizai.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.mine.AttentionActivity;
import com.quanevik.zaizai.activity.mine.CollectionActivity;
import com.quanevik.zaizai.activity.mine.FansActivity;
import com.quanevik.zaizai.activity.mine.MyRingActivity;
import com.quanevik.zaizai.adapter.MinePostAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.MinePostBean;
import com.quanevik.zaizai.bean.RelationBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.quanevik.zaizai.widget.RoundTwoImageView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 他人的个人主页
 */
public class OtherHomeActivity extends BaseActivity implements View.OnClickListener,
PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private RoundTwoImageView headerImage;			//头像
	private TextView user_name;						//昵称
	private TextView user_content;					//个性签名
	private TextView attention_num;					//关注
	private TextView fans_num;						//粉丝
	private TextView collection_num;				//收藏
	private TextView plate_num;						//赛圈
	private Button followed_btn;					//添加和取消关注
	private TextView mine_post_num;					//帖子总数
	private MyListView myListView;				
	private ImageView img_back;					//返回
	
	private LinearLayout attention_ll;				//关注布局
	private LinearLayout collection_ll;				//收藏布局
	private LinearLayout fans_ll;					//粉丝布局
	private LinearLayout plate_ll;					//赛圈
	
	private PullToRefreshView mPullToRefreshView;
	private MinePostAdapter otherPostAdapter;  
	/**
	 * Shared with the adapter by reference, so clearing or appending here changes what the list
	 * shows once notifyDataSetChanged runs.
	 */
	private List<MinePostBean> postBeans = new ArrayList<MinePostBean>(); 		//该用户发帖的列表
	/**
	 * Sent as pageIndex. onResume and header refresh reset it to 0, and footer refresh sets it to
	 * the number of posts already loaded.
	 */
	private int PageIndex = 0;				//这一页帖子的索引
	private final int PageCount = 10;		//每页获取的帖子个数
	/**
	 * Used as the interviewer in both profile and post requests and forwarded to every child
	 * screen opened from here.
	 */
	public String userId;					//要跳转到该用户的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
		//注册友盟推送统计
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		Intent intent = getIntent();
		// Callers must put "userId" in the intent, because getExtras() returns null when the
		// intent carries no extras.
		userId = intent.getExtras().getString("userId");			//要跳转到该用户的id
		// No data is requested here; onResume, which always runs after onCreate, loads the
		// profile.
		initView();
	}

	public void initView()
	{
		headerImage = (RoundTwoImageView) findViewById(R.id.headerImage);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		user_name = (TextView)findViewById(R.id.user_name);				
		user_content = (TextView)findViewById(R.id.user_content);
		attention_num = (TextView)findViewById(R.id.attention_num);
		fans_num = (TextView)findViewById(R.id.fans_num);
		plate_num = (TextView) findViewById(R.id.ring_num);
		collection_num = (TextView)findViewById(R.id.collection_num);
		followed_btn = (Button) findViewById(R.id.followed_btn);
		myListView = (MyListView) findViewById(R.id.works_list);
		attention_ll = (LinearLayout) findViewById(R.id.attention_ll);
		collection_ll = (LinearLayout) findViewById(R.id.collection_ll);
		fans_ll = (LinearLayout) findViewById(R.id.fans_ll);
		plate_ll = (LinearLayout) findViewById(R.id.ring_ll);
		headerImage.setOnClickListener(this);
		attention_ll.setOnClickListener(this);
		collection_ll.setOnClickListener(this);
		followed_btn.setOnClickListener(this);
		fans_ll.setOnClickListener(this);
		plate_ll.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);			//返回监听
		findViewById(R.id.man_eidt_img).setOnClickListener(this);	
		// The header goes in here, before any adapter exists, because the adapter is only attached
		// once the first non-empty post page arrives.
		addListHeaderView();
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) 
		{
			case R.id.img_back:				//返回
				finish();
				break;
			case R.id.man_eidt_img:				//个人资料
				intent.setClass(this, OtherProfileActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
				break;
			case R.id.followed_btn:			//添加或这去消关注
				// Without a token the user is sent to the login screen, and the follow state is
				// not touched.
				if (SQLiteDBManager.getToken(this) == null) //如果没有登陆token先去登陆
				{
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);		//跳转到登陆界面
				} 
				else 
				{
					addordelData();
				}
				break;
			case R.id.attention_ll:
				intent.setClass(this, AttentionActivity.class);
				Bundle attentionbundle = new Bundle();					
				attentionbundle.putString("userId", userId);			//跳转到该用户关注的人
				intent.putExtras(attentionbundle);
				startActivity(intent);
				break;
			case R.id.fans_ll:
				intent.setClass(this, FansActivity.class);				
				Bundle fansbundle = new Bundle();								//跳转到关注该用户的粉丝
				fansbundle.putString("userId", userId);
				intent.putExtras(fansbundle);
				startActivity(intent);
				break;
			case R.id.collection_ll:								
				intent.setClass(this, CollectionActivity.class);			//跳转到该用户的收藏
				Bundle collectionbundle = new Bundle();
				collectionbundle.putString("userId", userId);
				intent.putExtras(collectionbundle);
				startActivity(intent);
				break;
			case R.id.ring_ll:
				intent.setClass(this, MyRingActivity.class);			//跳转到该用户的赛圈
				// MyRingActivity takes the id under "interviewer" rather than "userId".
				intent.putExtra("interviewer", userId);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * 请求数据
	 */
	private void requestData() 
	{
		StringBuilder url = new StringBuilder();
		url.append("https://wap.backend.example:666").append("/user-info/user-center?");
		url.append("interviewer=").append(userId);
		url.append("&token=").append(SQLiteDBManager.getToken(this));
		JsonStrRequest<UserBean> request = new JsonStrRequest<UserBean>(Request.Method.GET, url.toString(), UserBean.class, new Response.Listener<UserBean>() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onResponse(UserBean response) 
			{
				if (200 == response.code) //返回结果中是返回成功
				{
					// Posts are chained here, so they load only after a successful profile. Their
					// callback also ends the header refresh, which this success path leaves
					// running.
					requestPostData();		//获取帖子
					UserBean userBean = response.data.userInfo;
					if (null != userBean) 
					{
						ImageLoader.getInstance().displayImage(userBean.icon_url, headerImage);
						user_name.setText(userBean.nick_name);
						if (null != userBean.signature
								&& !"".equals(userBean.signature)) //个性签名不为空
						{
							user_content.setText(userBean.signature);
						} 
						else 
						{
							// An empty or null signature hides the view instead of showing a blank
							// line.
							user_content.setVisibility(View.GONE);
						}
						RelationBean relationBean = userBean.current_user;
						// FOLLOWED and EACH both show the unfollow state, SELF hides the button
						// entirely, and any other value shows "+关注".
						if (relationBean.relationship == Constants.USER_RELATIONSHIP_FOLLOWED || (relationBean.relationship == Constants.USER_RELATIONSHIP_EACH)) //显示已关注
						{
							followed_btn.setBackgroundResource(R.drawable.followed_man_bg);
							followed_btn.setText("取消关注");
						} 
						else if (relationBean.relationship == Constants.USER_RELATIONSHIP_SELF) //关系是自己
						{
							followed_btn.setVisibility(View.GONE);
						}
						else 
						{
							followed_btn.setBackgroundResource(R.drawable.add_followed_man_bg);
							followed_btn.setText("+关注");
						}
						
						attention_num.setText(String.valueOf(userBean.follow_num));					//关注数量
						fans_num.setText(String.valueOf(userBean.fans_num));							//粉丝数量
						collection_num.setText(String.valueOf(userBean.favorites_num));				//收藏数量
						// mine_post_num lives in the list header inflated by addListHeaderView,
						// which initView calls before any request can return.
						mine_post_num.setText(String.valueOf(userBean.post_num));					//总帖子数
						plate_num.setText(String.valueOf(userBean.plate_num));				//赛圈数量
						
						// Gender 1 gets the man icon and any other value gets the woman icon.
						// setBounds is required because setCompoundDrawables draws with the
						// drawable's current bounds, and without them the icon would have no size.
						if (userBean.gender == 1) { 													//设置性别
							//男
							Drawable genderIcon = getResources().getDrawable(R.drawable.man);
							genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(),genderIcon.getMinimumHeight());
							user_name.setCompoundDrawables(null, null, genderIcon, null);
						} 
						else 
						{
							//女
							Drawable genderIcon = getResources().getDrawable(R.drawable.woman);
							genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(),genderIcon.getMinimumHeight());
							user_name.setCompoundDrawables(null, null, genderIcon, null);
						}
					}
				} 
				else 							//错误，显示错误信息
				{
					AndroidUtils.toastTip(OtherHomeActivity.this, response.resultDesc);
					// On failure no post request follows, so the header refresh must be ended
					// here; the error listener does the same.
					mPullToRefreshView.onHeaderRefreshComplete();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				mPullToRefreshView.onHeaderRefreshComplete();

			}
		});
		MyApplication.startRequest(this, request);
	}
	
	
	//关注和取消关注
	private void addordelData()
	{
		StringBuilder url = new StringBuilder();
		url.append("https://wap.backend.example:666").append("/user/follow?");
		url.append("beConcernedId=").append(userId);
		// One endpoint serves both directions; the response's operation field says whether a
		// follow or an unfollow happened.
		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET, url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
			@Override
			public void onResponse(CommonBean response) 
			{
				if (200 == response.code) //如果成功
				{
					CommonBean commonBean = response.data;
					int operation = commonBean.operation;
					// The count is adjusted from the displayed text rather than refetched, so it
					// relies on requestData having written a plain number. For example, "12"
					// becomes 13 after operation 1 and 11 otherwise.
					int fans = Integer.parseInt(fans_num.getText().toString());
					if (operation == 1) 			//关注
					{
						followed_btn.setBackgroundResource(R.drawable.followed_man_bg);
						followed_btn.setText("取消关注");  //设置为已关注
						fans++;					//粉丝数量增加
					} 
					else 
					{
						followed_btn.setBackgroundResource(R.drawable.add_followed_man_bg);
						followed_btn.setText("+关注");	//设置为+关注
						fans--;					//粉丝数量减一
					}
					fans_num.setText(String.valueOf(fans));	//设置粉丝数量
				} 
				else 
				{
					AndroidUtils.toastTip(OtherHomeActivity.this, response.resultDesc);
				}
			}}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {}
			});
		MyApplication.startRequest(this, request);
	}
	
	
	/**
	 * 请求最新发布的帖子数据
	 */
	private void requestPostData() 
	{
		StringBuilder url = new StringBuilder();
		url.append("https://wap.backend.example:666").append("/user-info/post-list?");
		url.append("interviewer=").append(userId);
		// With PageCount 10, a second page is requested as pageIndex=10 once ten posts have been
		// loaded.
		url.append("&pageIndex=").append(PageIndex);
		url.append("&pageCount=").append(PageCount);
		
		JsonStrRequest<MinePostBean> request = new JsonStrRequest<MinePostBean>(Request.Method.GET, url.toString(), MinePostBean.class, new Response.Listener<MinePostBean>() {
			@Override
			public void onResponse(MinePostBean response) 
			{
				if (200 == response.code) 
				{
					List<MinePostBean> postList = response.data.postList;
					// An empty page ends both refresh indicators and returns early, so nothing is
					// appended and the adapter stays as it is.
					if (null != postList && postList.size() > 0) //列表不为空
					{
						postBeans.addAll(postList);						//添加到发帖列表
						// The adapter is created lazily because onResume and header refresh set it
						// to null; after that, pages only trigger a notify.
						if (otherPostAdapter == null) 
						{
							otherPostAdapter = new MinePostAdapter(OtherHomeActivity.this, postBeans);
							myListView.setAdapter(otherPostAdapter);
						} 
						else 
						{
							otherPostAdapter.notifyDataSetChanged();
						}
					} 
					else 
					{
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						return;
					}
				}else if(1 == response.code){
					// Code 1 is treated as the end of the list.
					AndroidUtils.toastTip(OtherHomeActivity.this, "没有更多了");
				}else 
				{
					AndroidUtils.toastTip(OtherHomeActivity.this, response.resultDesc);
				}
				// Both indicators are finished whichever one started, since this method serves
				// both the first load and paging.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}}, 
				new VolleyErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				
				});
		MyApplication.startRequest(this, request);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A full reset means returning from a child screen reloads the profile and posts from
		// scratch.
		postBeans.clear();
		if (otherPostAdapter != null) {
			// Notifying before dropping the adapter makes the list show empty until the next page
			// creates a new adapter.
			otherPostAdapter.notifyDataSetChanged();
		}
		otherPostAdapter = null;
		PageIndex = 0;
		requestData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		// The request starts after a 1000 ms delay.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The offset equals the number of posts already loaded (not of days), so the next
				// page continues after them.
				PageIndex = 0;
				// For example, entries holding 4 and 6 posts give PageIndex 10.
				for (MinePostBean day : postBeans) PageIndex += day.posts.size();
				requestPostData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Same reset as onResume, so a header pull reloads the profile and restarts paging
				// at offset 0.
				PageIndex = 0;
				postBeans.clear();
				if (otherPostAdapter != null) {
					otherPostAdapter.notifyDataSetChanged();
				}
				otherPostAdapter = null;
				requestData();
			}
		}, 1000);
		
	}
	
	/**
	 * 
	 * listview添加headerView
	 */
	public void addListHeaderView()
	{
		View view = getLayoutInflater().inflate(R.layout.mine_post_header, null);
		mine_post_num = (TextView) view.findViewById(R.id.mine_post_num);
		LinearLayout today_post_ll = (LinearLayout) view.findViewById(R.id.today_post_ll);
		// The today's-posts row in the shared header is hidden on another user's page.
		today_post_ll.setVisibility(View.GONE);
		myListView.addHeaderView(view);
	}

}
