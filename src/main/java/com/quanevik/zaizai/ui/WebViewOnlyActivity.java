/*
 * Displays a web page picked by the "h5_page_id" extra, with its title in the action bar and no
 * menu or share setup. onCreate requests the page detail, and the H5pagedetailBean reply goes to
 * OnlyPageDetailListener, which receives this activity.
 */
package com.quanevik.zaizai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.bean.H5pagedetailBean;
import com.quanevik.zaizai.net.HttpRequest;
import com.android.volley.Request.Method;
import com.umeng.message.PushAgent;

public class WebViewOnlyActivity extends BaseWebViewActivity {
	private String title;
	private String h5PageId;
	private Context context = this;
	H5pagedetailBean pageDetail;

	/**
	 * Launch helper that puts the page id and title under the same keys onCreate reads, so callers
	 * don't need to know the extra names.
	 */
	public static void start(Context context, String h5PageId, String title) {
		Intent intent = new Intent();
		intent.setClass(context, WebViewOnlyActivity.class);
		intent.putExtra("h5_page_id", h5PageId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushAgent.getInstance(this).onAppStart();

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		h5PageId = intent.getStringExtra("h5_page_id");
		getSupportActionBar().setTitle(title);
		loadPageDetail();
	}

	public void loadPageDetail() {
		// The loading indicator goes up before the request is queued.
		showLoading();
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append("commonlib/h5pagedetail&")
				.append("h5_page_id=").append(h5PageId).append("&")
				.append("user_id=").append(MyApplication.sUserId);
		HttpRequest request = new HttpRequest(context,
				WebViewOnlyActivity.class.getName(), Method.GET,
				builder.toString(), H5pagedetailBean.class,
				new OnlyPageDetailListener(this), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

}
