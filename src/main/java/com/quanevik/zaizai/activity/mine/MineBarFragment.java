package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BarActivity;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.adapter.MineBarAdapter;
import com.quanevik.zaizai.bean.PlateBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class MineBarFragment extends BaseFragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private View mView;
	private MyListView myListView;
	private MineBarAdapter mineBarAdapter;
	private PullToRefreshView mPullToRefreshView;
	private List<PlateBean> plateBeans = new ArrayList<PlateBean>();
	private int PageIndex = 0;
	private final int PageCount = 10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_play_drama, container,false);
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		myListView = (MyListView) mView.findViewById(R.id.works_list);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),BarActivity.class);
				Bundle mBundle=new Bundle();
				// Position indexes plateBeans directly, and the plate id is passed as a string
				// extra.
				mBundle.putString("plateId", plateBeans.get(position)._id+"");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		// The first fetch uses whatever PageIndex and plateBeans already hold when the view is
		// created.
		requestData();
		return mView;
	}

	public void initData(){
		// This adds the current count to PageIndex, while a footer pull assigns it. With PageIndex
		// 10 and 20 items loaded, the request sends 30.
		PageIndex += plateBeans.size();
		requestData();
	}
	
	@Override
	public void onClick(View v) {
	}

	private void requestData() {
		StringBuilder url = new StringBuilder();
		// The userId parameter is the logged-in user's numeric id, MyApplication.sUserId.
		url.append("https://wap.app-server.example:666").append("/user-info/plate-list?").append("pageIndex=").append(PageIndex).
							append("&pageCount=").append(PageCount).append("&userId=").append(MyApplication.sUserId);
		JsonStrRequest<PlateBean> request = new JsonStrRequest<PlateBean>(Request.Method.GET, url.toString(), PlateBean.class, new Response.Listener<PlateBean>() {
			@Override
			public void onResponse(PlateBean response) {
				if(200==response.code){
					List<PlateBean> plateBeans = response.data.plateList;
					if(plateBeans!=null&&plateBeans.size()>0){
						MineBarFragment.this.plateBeans.addAll(plateBeans);
						if (mineBarAdapter == null) {
							mineBarAdapter = new MineBarAdapter(getActivity(), MineBarFragment.this.plateBeans);
							myListView.setAdapter(mineBarAdapter);
						}else{
							mineBarAdapter.notifyDataSetChanged();
						}
					}else{
						// An empty or null plateList stops both indicators and returns without
						// touching the list, so earlier rows stay visible.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						return;
					}
				}else if(1==response.code){
					AndroidUtils.toastTip(getActivity(), "没有更多了");
				}else{
					AndroidUtils.toastTip(getActivity(), response.resultDesc);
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
		MyApplication.startRequest(getActivity(), request);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The offset equals the number of plates already loaded, so each footer pull asks
				// for the rows after them.
				PageIndex = plateBeans.size();
				requestData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				PageIndex = 0;
				plateBeans.clear();
				if (mineBarAdapter != null) {
					mineBarAdapter.notifyDataSetChanged();
				}
				// Clearing the adapter reference makes the next non-empty reply create and attach
				// a fresh MineBarAdapter.
				mineBarAdapter = null;
				requestData();
			}
		}, 1000);
	}
}
