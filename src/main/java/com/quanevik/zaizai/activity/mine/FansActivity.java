package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.OtherHomeActivity;
import com.quanevik.zaizai.adapter.FansAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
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

public class FansActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private MyListView myListView;
	private FansAdapter fansAdapter;
	private PullToRefreshView mPullToRefreshView;
	private ImageView title_back;
	private TextView title_text;
	private List<UserBean> userBeans = new ArrayList<UserBean>();
	private int PageIndex = 0;
	private final int PageCount = 10;
	private LinearLayout empty_ll;
	private TextView empty_text;
	private boolean canRefresh;
	private String _id;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		
		setContentView(R.layout.activity_fans);
		MyApplication.getApplication().addActivity(this);
		
		Intent intent=getIntent();
		// This requires a "userId" extra. With no extras, getExtras() returns null and this line
		// throws.
		_id=intent.getExtras().getString("userId");
		
		findViewById(R.id.search_user_tv).setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		empty_text = (TextView) findViewById(R.id.empty_text);
		empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
		myListView = (MyListView) findViewById(R.id.works_list);
		title_text.setText("粉丝");
		title_back.setOnClickListener(this);
		// _id must parse as an int. Only the viewer's own fan list gets the owner-specific empty
		// message; other lists keep the layout default.
		if(Integer.parseInt(_id)==SQLiteDBManager.getId(this)){
			empty_text.setText("还没有粉丝哟，赶快发帖吸引他们吧！");
		}
		
		initData();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes userBeans directly, so the list must hold no header rows ahead
				// of the data.
				UserBean userBean = userBeans.get(position);
				Intent intent = new Intent(FansActivity.this,OtherHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userBean._id + "");
				bundle.putString("userIcon", userBean.icon_url);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	
	private void initData() {
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void requestData() {
		StringBuilder url = new StringBuilder();
		url.append("https://wap.app-server.example:666").append("/user-info/fans-list?").append("pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount).append("&interviewer=").append(_id);
		JsonStrRequest<UserBean> request = new JsonStrRequest<UserBean>(Request.Method.GET, url.toString(), UserBean.class, new Response.Listener<UserBean>() {
			@Override
			public void onResponse(UserBean response) {
				if(200==response.code){
					List<UserBean> userBeans = response.data.userList;
					if(userBeans!=null&&userBeans.size()>0){
						empty_ll.setVisibility(View.GONE);
						// New rows are appended to the same list the adapter holds, so
						// notifyDataSetChanged is enough on later pages.
						FansActivity.this.userBeans.addAll(userBeans);
						if (fansAdapter == null) {
							fansAdapter = new FansAdapter(FansActivity.this, FansActivity.this.userBeans,new FansAdapter.CallBack() {
										@Override
										public void onClick(int _id) {
											// With no stored token the follow tap opens login and
											// sends no request.
											if(SQLiteDBManager.getToken(FansActivity.this)==null){
												Intent intent = new Intent(FansActivity.this,LoginActivity.class);
												startActivity(intent);
											}else{
												addordelData(_id);
											}
										}
									});
							myListView.setAdapter(fansAdapter);
						}else{
							fansAdapter.notifyDataSetChanged();
						}
					}else{
						// An empty page still has to stop both indicators, because the same
						// callback serves header and footer loads. empty_ll comes back only
						// when no fans are loaded.
						if (FansActivity.this.userBeans.size() <= 0) {
							empty_ll.setVisibility(View.VISIBLE);
						}
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						return;
					}
				}else if(1==response.code){
					AndroidUtils.toastTip(FansActivity.this, "没有更多了");
				}else{
					AndroidUtils.toastTip(FansActivity.this, response.resultDesc);
				}
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, new VolleyErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		});
		MyApplication.startRequest(FansActivity.this, request);
	}
	
	private void addordelData(final int attention_id) {
		StringBuilder url = new StringBuilder();
		// Following is sent as a GET with the target id. The reply's operation field decides
		// whether the row is updated.
		url.append("https://wap.app-server.example:666").append("/user/follow?").append("beConcernedId=").append(attention_id);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET, url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {
			@Override
			public void onResponse(CommonBean response) {
				if(200==response.code){
					int id=Integer.parseInt(_id);
					CommonBean commonBean = response.data;
					int operation = commonBean.operation;
					// Only the logged-in user's own fan list is changed, and only when the server
					// reports operation 1. The matching fan is then marked as a mutual follow.
					if(id==MyApplication.sUserInfo._id&&operation==1){
						for(int i=0;i<userBeans.size();i++){
							UserBean  userBean=userBeans.get(i);
							//收到关注的人的id就是userbean里的_id
							if(userBean._id==attention_id){
								// This is the same object as userBean. Removing it and adding it
								// back at index i keeps its position while the relationship field
								// changes.
								UserBean  userBean1=userBeans.get(i);
								userBean1.current_user.relationship=Constants.USER_RELATIONSHIP_EACH;
								userBeans.remove(i);
								userBeans.add(i,userBean1);
								fansAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}else{
					AndroidUtils.toastTip(FansActivity.this, response.resultDesc);
				}
			}
		}, new VolleyErrorListener());
		MyApplication.startRequest(FansActivity.this, request);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The fetch starts 1000 ms after the pull, on the view's handler.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// PageIndex is an item offset, not a page number: it is set to the count already
				// loaded. After two full pages of 10, the next request sends pageIndex=20.
				PageIndex = userBeans.size();
				requestData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A header pull restarts from offset 0 and drops every loaded fan before the
				// request, so the reply replaces the list rather than appending to it.
				PageIndex = 0;
				userBeans.clear();
				if (fansAdapter != null) {
					fansAdapter.notifyDataSetChanged();
				}
				// Nulling the adapter makes the next non-empty response build a new FansAdapter
				// and call setAdapter again, instead of only notifying.
				fansAdapter = null;
				requestData();
			}
		}, 1000);
	}
	
	
}
