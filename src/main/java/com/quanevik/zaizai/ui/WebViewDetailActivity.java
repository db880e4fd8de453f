/*
 * Shows a web page picked by the "h5_page_id" extra and lets the user praise it, share it or open
 * its comments. onCreate requests the page detail, whose H5pagedetailBean reply goes to
 * PageDetailListener, and then sets up sharing. The "from" extra decides the menu: 0 gives the
 * variant with a praise item whose icon follows pageDetail, and any other value gives the list
 * variant. Each menu action checks MyApplication.sUserId, and a user id of 0 is sent to
 * LoginActivity instead.
 */
package com.quanevik.zaizai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.ClickZanBean;
import com.quanevik.zaizai.bean.H5pagedetailBean;
import com.quanevik.zaizai.net.HttpRequest;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.util.UiUtils;
import com.quanevik.zaizai.widget.SharePopup;
import com.android.volley.Request.Method;
import com.umeng.message.PushAgent;

public class WebViewDetailActivity extends BaseWebViewActivity {
	private String title;
	private String h5PageId;
	private Context context = this;
	H5pagedetailBean pageDetail;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PushAgent.getInstance(this).onAppStart();
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		h5PageId = intent.getStringExtra("h5_page_id");
		getSupportActionBar().setTitle(title);
		// Without a "from" extra the value is 1, so the list menu is used.
		from = getIntent().getIntExtra("from", 1);
		loadPageDetail();
		setupShareSdk();
	}

	/**
	 * Praises the given page as target resource type 24. The ClickZanBean reply goes to
	 * PraiseListener.
	 */
	public void praise(String h5PageId) {
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append("commonlib/praise&")
				.append("target_resource_type=")
				.append(24).append("&")
				.append("target_resource_id=").append(h5PageId).append("&")
				.append("user_id=").append(MyApplication.sUserId);
		HttpRequest request = new HttpRequest(context,
				WebViewDetailActivity.class.getName(), Method.GET,
				builder.toString(), ClickZanBean.class,
				new PraiseListener(this), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	public void loadPageDetail() {
		showLoading();
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append("commonlib/h5pagedetail&")
				.append("h5_page_id=").append(h5PageId).append("&")
				.append("user_id=").append(MyApplication.sUserId);
		// Unlike the other requests in this file, this one is built without a context or
		// class-name tag.
		HttpRequest request = new HttpRequest(Method.GET, builder.toString(),
				H5pagedetailBean.class, new PageDetailListener(this),
				new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		if (from == 0) {
			menuInflater.inflate(R.menu.activity_web_view_detail_from_my, menu);
			MenuItem praiseMenu = menu.findItem(R.id.action_praise);
			// pageDetail is null until something assigns it, so a menu built before then shows the
			// not-praised icon.
			if (pageDetail != null && "1".equals(pageDetail.is_praise)) {
				praiseMenu.setIcon(R.drawable.ic_praised);
			} else {
				praiseMenu.setIcon(R.drawable.ic_praise);
			}
		} else {
			menuInflater.inflate(R.menu.activity_web_view_detail_from_list,
					menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This empty intent is what the share branch hands to the login screen.
		Intent i = new Intent();
		switch (item.getItemId()) {
		case R.id.action_share:
			if (MyApplication.sUserId != 0) {
				View v = this.findViewById(android.R.id.content);
				SharePopup sharePopup = new SharePopup(this);
				sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			} else {
				LoginActivity.launchLogin(this, i,
						WebViewDetailActivity.class.getName());
			}
			break;
		case R.id.action_praise:
			if (MyApplication.sUserId != 0) {
				if (pageDetail != null) {
					// The id sent comes from the loaded detail, not from the h5PageId extra.
					praise(pageDetail.h5_page_id);
				} else {
					// Shows a toast asking the user to wait, because the detail has not loaded
					// yet.
					UiUtils.showToast(this, "还没有加载出来，请稍后");
				}
			} else {
				LoginActivity.launchLogin(this, new Intent(),
						WebViewDetailActivity.class.getName());
			}
			break;
		case R.id.action_share_comments:
			Intent intent = new Intent(this, CommentsActivity.class);
			// The comments screen receives a route fragment for this page's comment list, target
			// resource type 25, and the page title with a comments suffix.
			String urlExtra = "commonlib/h5pagecommentlist&h5_page_id="
					+ h5PageId;
			intent.putExtra("commentAction", urlExtra);
			intent.putExtra("target_resource_type", 25);
			intent.putExtra("title", title + "评论");

			if (MyApplication.sUserId != 0) {
				intent.setClass(this, CommentsActivity.class);
				startActivity(intent);
			} else {
				// When no one is signed in, the prepared intent and the comments class name go to
				// the login launcher.
				LoginActivity.launchLogin(this, intent,
						CommentsActivity.class.getName());
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
