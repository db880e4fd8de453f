/*
 * Shows a paged list of posts from the server's hot list, reloaded from the start by pulling down
 * and extended by pulling up. requestData fetches one page at PageIndex and appends non-empty
 * results to postBeans. It binds a RingHotAdapter on the first load, redraws after later loads,
 * and then ends both refresh indicators. The refresh callbacks set PageIndex, and on pull-down
 * clear the list, before calling requestData; tapping a row opens PostActivity for that post.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.RingHotAdapter;
import com.quanevik.zaizai.bean.PostBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有贴子
 */
public class AllPostActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private MyListView myListView;
	/**
	 * Shared with the adapter; its size is the offset for the next page.
	 */
	private List<PostBean> postBeans = new ArrayList<>();
	/**
	 * Row offset rather than a page number: 0 on first load and after pull-down, otherwise the
	 * number of rows already loaded.
	 */
	private int PageIndex = 0;
	private final int PageCount = 10;
	/** 标题栏 */
	private TextView title_tv;
	private boolean canFresh;
	private RingHotAdapter ringHotAdapter;
	/** 友盟推送 **/
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.all_post_activity);
		// Registers this screen with the application object.
		MyApplication.getApplication().addActivity(this);
		/** 友盟推送 **/
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();

		InitView();
		title_tv.setText("曝光帖子");
		// Loads the first page with PageIndex still 0.
		requestData();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AllPostActivity.this,
						PostActivity.class);
				Bundle bundle = new Bundle();
				// The post id is read from postBeans at the tapped position and passed as an int
				// extra under post_id.
				bundle.putInt("post_id", postBeans.get(position)._id);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	private void InitView() {
		this.myListView = (MyListView) findViewById(R.id.all_post_listview);
		this.title_tv = (TextView) findViewById(R.id.title_text);

		this.mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		this.mPullToRefreshView
				.setOnHeaderRefreshListener(AllPostActivity.this);
		this.mPullToRefreshView
				.setOnFooterRefreshListener(AllPostActivity.this);
		findViewById(R.id.title_back).setOnClickListener(AllPostActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}

	}

	/**
	 * Every path through the response and error handlers ends both refresh indicators, so the pull
	 * gesture does not stay stuck.
	 */
	private void requestData() {
		StringBuilder url = new StringBuilder();
		url.append("https://api.service.example:666").append("/post/hot-list?").append("pageIndex=")
				.append(this.PageIndex).append("&pageCount=")
				.append(this.PageCount);
		JsonStrRequest<PostBean> request = new JsonStrRequest<PostBean>(Request.Method.GET,
				url.toString(), PostBean.class,
				new Response.Listener<PostBean>() {
					@Override
					public void onResponse(PostBean response) {
						// Only code 200 with a non-empty postList changes the list; code 1 and
						// other codes show a toast instead.
						if (200 == response.code) {
							List<PostBean> posts = response.data.postList;
							if (posts != null && posts.size() > 0) {
								postBeans.addAll(posts);

								// A null adapter means this is the first load or follows a
								// pull-down reset, so a new one is bound; otherwise the rows are
								// already in postBeans and only a redraw is needed.
								if (ringHotAdapter == null) {
									ringHotAdapter = new RingHotAdapter(
											AllPostActivity.this, postBeans);
									myListView.setAdapter(ringHotAdapter);
								} else {
									ringHotAdapter.notifyDataSetChanged();
								}
							} else{
								// An empty page ends the indicators here because the return skips
								// the shared calls below.
								mPullToRefreshView.onFooterRefreshComplete();
								mPullToRefreshView.onHeaderRefreshComplete();
								return;
								
							} 
						} else if (1 == response.code) {
							AndroidUtils.toastTip(getApplicationContext(),
									"没有更多了");
						} else {
							AndroidUtils.toastTip(getApplicationContext(),
									response.resultDesc);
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
		MyApplication.startRequest(getApplicationContext(), request);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second, the loaded row count becomes the next offset; for example, 20 rows
		// gives pageIndex=20&pageCount=10.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				PageIndex = postBeans.size();
				requestData();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clearing the list and dropping the adapter makes the next result replace the
				// list rather than append to it. The list still shown is told it is empty now.
				PageIndex = 0;
				postBeans.clear();
				if (ringHotAdapter != null) {
					ringHotAdapter.notifyDataSetChanged();
				}
				ringHotAdapter = null;
				requestData();
			}
		}, 1000);

	}
}
