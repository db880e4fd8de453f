/*
 * Shows a paged list of plates fetched from the server, with pull-down to reload from the start
 * and pull-up to load more. requestData builds the list URL from PageIndex and PageCount. It
 * appends each non-empty result to plateBeans, creates the RingAllAdapter on the first load, and
 * then ends both refresh indicators. The refresh callbacks set PageIndex before calling
 * requestData; pull-down also clears the list and drops the adapter. Tapping a row opens
 * BarActivity for that plate, and requestOrderBar follows one plate and updates its row in place.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.RingAllAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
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
 * 推荐圈儿
 */
public class AllBarActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private MyListView myListView;
	private RingAllAdapter ringAllAdapter;
	/**
	 * Backing list shared with the adapter, filled in server order; its size is also the offset
	 * for the next page.
	 */
	private List<PlateBean> plateBeans = new ArrayList<>();
	private boolean canFresh;
	/**
	 * Sent as pageIndex, this is a row offset rather than a page number: after two full pages it
	 * is 20.
	 */
	private int PageIndex = 0;
	private final int PageCount = 10;
	/** 标题栏 */
	private TextView title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.all_bar_activity);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		InitView();
		title_tv.setText("推荐圈儿");
		// The position indexes plateBeans directly, so the list and the rows shown must stay in
		// step; the plate id is passed as a string extra under plateId.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AllBarActivity.this,
						BarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("plateId",
						String.valueOf(plateBeans.get(position)._id));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		requestData();

	}

	private void InitView() {
		this.myListView = (MyListView) findViewById(R.id.all_bar_listview);
		this.title_tv = (TextView) findViewById(R.id.title_text);

		this.mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		this.mPullToRefreshView
				.setOnHeaderRefreshListener(AllBarActivity.this);
		this.mPullToRefreshView
				.setOnFooterRefreshListener(AllBarActivity.this);
		findViewById(R.id.title_back).setOnClickListener(this);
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

	/**
	 * Fetches one page at the current PageIndex and merges it into plateBeans. Every response and
	 * error path ends both refresh indicators, so the pull gesture does not stay stuck.
	 */
	private void requestData() {
		canFresh = false;
		StringBuilder url = new StringBuilder();
		url.append("https://api.service.example:666").append("/plate/plate-list?").append("pageIndex=")
				.append(this.PageIndex).append("&pageCount=")
				.append(this.PageCount);
		JsonStrRequest<PlateBean> request = new JsonStrRequest<PlateBean>(
				Request.Method.GET, url.toString(), PlateBean.class,
				new Response.Listener<PlateBean>() {
					@Override
					public void onResponse(PlateBean response) {
						// Only code 200 with a non-empty plateList changes the list; code 1 and
						// any other code show a toast, the latter with the server's description.
						if (200 == response.code) {
							List<PlateBean> plates = response.data.plateList;
							if (plates != null && plates.size() > 0) {
								plateBeans.addAll(plates);
								// A null adapter means this is the first load or follows a
								// pull-down reset, so a new adapter is bound; otherwise the rows
								// are already in the shared list and only a redraw is needed.
								if (ringAllAdapter == null) {
									ringAllAdapter = new RingAllAdapter(
											AllBarActivity.this, plateBeans,
											AllBarActivity.this);
									myListView.setAdapter(ringAllAdapter);
								} else {
									ringAllAdapter.notifyDataSetChanged();
								}
							}
							else{
								// An empty or missing page ends the indicators here because the
								// early return skips the shared calls below.
								canFresh = false;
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

	/**
	 * Without a stored token this opens LoginActivity and sends nothing. On code 200 the
	 * response's operation value becomes the plate's is_followed flag.
	 */
	public void requestOrderBar(final int position) {
		final int _id = plateBeans.get(position)._id;
		String token = SQLiteDBManager.getToken(this);
		if (token == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

		} else {

			StringBuilder url = new StringBuilder();
			url.append("https://api.service.example:666").append("/plate/follow?").append("plateId=")
					.append(_id);

			JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET,
					url.toString(), CommonBean.class,
					new Response.Listener<CommonBean>() {
						@Override
						public void onResponse(CommonBean response) {
							if (200 == response.code) {
								CommonBean commonBean = response.data;
								PlateBean plate = plateBeans.get(position);
								plate.current_user.is_followed = commonBean.operation;

								// Removing and reinserting the same object at position leaves the
								// order unchanged before the redraw.
								plateBeans.remove(position);
								plateBeans.add(position, plate);
								ringAllAdapter.notifyDataSetChanged();
							} else if (1 == response.code) {
								AndroidUtils.toastTip(getApplicationContext(),
										"没有更多了");
							} else {
								AndroidUtils.toastTip(getApplicationContext(),
										response.resultDesc);
							}

						}
					}, new VolleyErrorListener());
			MyApplication.startRequest(getApplicationContext(), request);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, this requests the rows after those already loaded; with 10
		// rows it asks for pageIndex=10&pageCount=10.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				PageIndex = plateBeans.size();
				requestData();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, this resets the offset and empties the list; nulling the
		// adapter makes the next successful load bind a fresh one.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				PageIndex = 0;
				plateBeans.clear();
				if (ringAllAdapter != null) {
					ringAllAdapter.notifyDataSetChanged();
				}
				ringAllAdapter = null;
				requestData();
			}
		}, 1000);

	}

}
