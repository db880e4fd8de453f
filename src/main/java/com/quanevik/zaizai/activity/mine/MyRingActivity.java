/*
 * Lists the plates matching an interviewer value passed in by the caller, with pull-to-refresh
 * paging, and opens a plate's bar screen on tap. onCreate turns on Umeng push, reads the extra,
 * wires the views through initView and issues the first request. Header pulls clear starBeans and
 * the adapter and start again from offset 0. Footer pulls use the number of loaded items as the
 * next offset. requestData appends each non-empty page to starBeans, builds the adapter on first
 * data or notifies it afterward, and ends both refresh indicators on success and on error.
 */
package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.adapter.RingAllAdapter;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我所管理的戏码界面
 */
public class MyRingActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	// 下拉刷新
	private PullToRefreshView mPullToRefreshView;

	private MyListView myListView;

	private ImageView title_back;// 返回键

	private List<PlateBean> starBeans = new ArrayList<PlateBean>();
	private RingAllAdapter ringAllAdapter;

	private int PageIndex = 0;
	private final int PageCount = 10;

	/**
	 * Query value for the plate list; onCreate overwrites it with the interviewer extra, and
	 * getStringExtra returns null when the intent lacks that extra.
	 */
	private String interviewer = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ring);

		// Turns on Umeng push for this device and records the app start with the push agent.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// umeng推送
		mPushAgent.enable();
		mPushAgent.onAppStart();

		Intent intent = getIntent();
		if (null != intent) {
			interviewer = intent.getStringExtra("interviewer");
		}

		initView();

		requestData();
	}

	private void initView() {
		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		myListView = (MyListView) findViewById(R.id.works_list);

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		// The row position indexes starBeans directly, and the plate's _id is passed as a string
		// under plateId to BarActivity.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyRingActivity.this,
						BarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("plateId",
						String.valueOf(starBeans.get(position)._id));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The offset equals the number of plates already loaded; for example, with 20
				// plates shown the next request asks for pageIndex=20.
				PageIndex = starBeans.size();
				requestData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clearing the list and nulling the adapter makes the next successful response
				// create and attach a new adapter.
				PageIndex = 0;
				starBeans.clear();
				ringAllAdapter = null;
				requestData();
			}
		}, 1000);
	}

	/*
	 * 请求数据
	 */
	private void requestData() {
		StringBuilder sb = new StringBuilder();
		// Example query on first load: the interviewer value, pageIndex=0 and pageCount=10.
		sb.append("https://wap.app.example:666").append("/plate/plate-list")
				.append("?").append("interviewer=").append(interviewer)// 请求当前用户的
				.append("&").append("pageIndex=").append(PageIndex).append("&")
				.append("pageCount=").append(PageCount);
		JsonStrRequest<PlateBean> request = new JsonStrRequest<PlateBean>(
				Method.GET, sb.toString(), PlateBean.class,
				new Response.Listener<PlateBean>() {
					@Override
					public void onResponse(PlateBean response) {
						if (200 == response.code) {
							List<PlateBean> stars = response.data.plateList;
							// When no plates are returned, both indicators are stopped and the
							// list is left as it is.
							if (null == stars || stars.size() <= 0) {
								mPullToRefreshView.onFooterRefreshComplete();
								mPullToRefreshView.onHeaderRefreshComplete();
								return;
							}
							starBeans.addAll(stars);
							// The adapter wraps starBeans itself, so later pages only need
							// notifyDataSetChanged.
							if (null == ringAllAdapter) {
								ringAllAdapter = new RingAllAdapter(
										MyRingActivity.this, starBeans);
								myListView.setAdapter(ringAllAdapter);
							} else {
								ringAllAdapter.notifyDataSetChanged();
							}
						}else if(1 == response.code){
							AndroidUtils.toastTip(MyRingActivity.this, "没有更多了");
						} else {
							AndroidUtils.toastTip(MyRingActivity.this,
									response.resultDesc);
						}
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}, new VolleyErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// After the shared error handling runs, both indicators are stopped so a
						// failed pull does not leave one spinning.
						super.onErrorResponse(volleyError);
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				});
		MyApplication.startRequest(this, request);
	}

}
