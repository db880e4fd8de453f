/*
 * Loads the detail of a web page picked by the "h5_page_id" extra, much like the detail screen but
 * with no menu of its own. onCreate keeps the action bar in a field instead of setting a title. It
 * then requests the detail with the current user id, sends the H5pagedetailBean reply to
 * MessageDetailListener, and sets up sharing.
 */
package com.quanevik.zaizai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.bean.H5pagedetailBean;
import com.quanevik.zaizai.net.HttpRequest;
import com.android.volley.Request.Method;
import com.umeng.message.PushAgent;

public class WebViewMessageActivity extends BaseWebViewActivity {
	private String title;
	private String h5PageId;
	private Context context = this;
	H5pagedetailBean pageDetail;
	ActionBar actionBar;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushAgent.getInstance(this).onAppStart();

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		h5PageId = intent.getStringExtra("h5_page_id");
		actionBar = getSupportActionBar();
		from = getIntent().getIntExtra("from", 1);
		loadPageDetail();
		setupShareSdk();
	}

	public void loadPageDetail() {
		// The loading indicator goes up before the request is built and queued.
		showLoading();
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append("commonlib/h5pagedetail&")
				.append("h5_page_id=").append(h5PageId).append("&")
				.append("user_id=").append(MyApplication.sUserId);
		HttpRequest request = new HttpRequest(context,
				WebViewMessageActivity.class.getName(), Method.GET,
				builder.toString(), H5pagedetailBean.class,
				new MessageDetailListener(this), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	/**
	 * No menu resource is inflated here, so only items added by the superclasses can appear.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

}
