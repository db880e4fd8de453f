/*
 * Shows the signed-in user's posts in a pull-to-refresh list, fetched from the post-list endpoint
 * by offset. onCreateView wires the refresh listeners and issues the first request. Pulling the
 * header resets the offset, list and adapter before requesting again. Pulling the footer advances
 * the offset and appends the new page. Every request goes through requestData, whose response
 * handler appends to postBeans, creates the adapter on first data or notifies it afterward, and
 * then ends both refresh indicators. PageIndex, count, postBeans and minePostAdapter are shared
 * between the refresh callbacks and that handler.
 */
package com.quanevik.zaizai.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.adapter.MinePostAdapter;
import com.quanevik.zaizai.bean.MinePostBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投稿列表界面
 * 
 */
public class MinePostFragment extends BaseFragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private View mView;
	private PullToRefreshView mPullToRefreshView;
	
	private String icon_url;
	
	private MyListView myListView;
	private List<MinePostBean> postBeans = new ArrayList<MinePostBean>();
	private MinePostAdapter minePostAdapter;
	
	/**
	 * Offset sent as pageIndex; it counts posts rather than pages, and each footer pull adds count
	 * to it.
	 */
	private int PageIndex = 0;
	private final int PageCount = 10;
	/**
	 * Number of inner posts in the last non-empty response, summed over its entries; it is used to
	 * move the offset.
	 */
	private int count = 0;
	
	private boolean canFresh;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_play_drama, container,false);
		
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		myListView = (MyListView) mView.findViewById(R.id.works_list);
		
		requestData();
		
		return mView;
	}

	/**
	 * Reloads from offset 0 without the one-second delay of the header pull; clearing the list and
	 * nulling the adapter makes the next successful response build and attach a fresh adapter.
	 */
	public void initData()
	{
		PageIndex = 0;
		postBeans.clear();
		minePostAdapter = null;
		requestData();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// Example query on first load: pageIndex=0, pageCount=10 and the current
		// MyApplication.sUserId.
		StringBuilder sb = new StringBuilder();
		sb.append("https://wap.app.example:666").append("/user-info/post-list").append("?")
				.append("pageIndex=").append(PageIndex).append("&")
				.append("pageCount=").append(PageCount).append("&")
				.append("userId=").append(MyApplication.sUserId);
		JsonStrRequest<MinePostBean> request = new JsonStrRequest<MinePostBean>(
				Method.GET, sb.toString(), MinePostBean.class,
				new Response.Listener<MinePostBean>() {
					@Override
					public void onResponse(MinePostBean response) {
						// Code 200 carries data, code 1 means nothing further to load, and any
						// other code shows the server's resultDesc.
						if (200 == response.code) {
							List<MinePostBean> posts = response.data.postList;
							// A missing or empty list returns early, leaving the list, count and
							// adapter unchanged, so the indicators are stopped here instead of
							// below.
							if (null == posts || posts.size() <= 0) {
								mPullToRefreshView.onFooterRefreshComplete();
								mPullToRefreshView.onHeaderRefreshComplete();
								return;
							}
							postBeans.addAll(posts);
							// Example: two entries holding 3 and 4 posts give count 7, so the next
							// footer pull moves PageIndex from 0 to 7.
							count = 0;
							for (int i = 0; i < posts.size(); i++) {
								count = count+posts.get(i).posts.size();
							}
							if (null == minePostAdapter) {
									minePostAdapter = new MinePostAdapter(
											getActivity(), postBeans);
									myListView.setAdapter(minePostAdapter);
							}else {
								minePostAdapter.notifyDataSetChanged();
							}
						}else if(1 == response.code){
							AndroidUtils
							.toastTip(getActivity(), "没有更多了！");
						}else {
							AndroidUtils
									.toastTip(getActivity(), response.resultDesc);
						}
						// Both indicators are stopped because the handler does not track whether
						// the header or the footer started the request.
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
		MyApplication.startRequest(getActivity(), request);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The one-second delay keeps the footer indicator showing before the next request starts.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				PageIndex = PageIndex+count;
				requestData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Same reset as initData, so the first page replaces everything shown.
				PageIndex = 0;
				postBeans.clear();
				minePostAdapter = null;
				requestData();
			}
		}, 1000);
	}
	
	//给今日投稿初始化头部
		public void addListHeaderView(){
			// Inflates the today-post header layout and makes its row show a toast prompting the
			// user to play when tapped.
			View view = getActivity().getLayoutInflater().inflate(R.layout.mine_post_header, null);
			LinearLayout today_ll = (LinearLayout) view.findViewById(R.id.today_post_ll);
			
			today_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidUtils.toastTip(getActivity(), "今天还没玩剧，快点击玩剧吧！");
				}
			});
		}
}
