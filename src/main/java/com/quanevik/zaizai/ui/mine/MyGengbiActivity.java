/*
 * Lists the user's balance records page by page in an XListView and lets the user open a payment
 * dialog from the menu. Paging runs on the inherited state field: onStart resets it to 0 and calls
 * loadNextPage, which increments it and issues a GET request. The response and error go to
 * listener objects built with this activity, and those same-package classes can reach its
 * package-private fields. When paySuccessful is true, pressing back hands it to the caller as a
 * RESULT_OK extra.
 */
package com.quanevik.zaizai.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.MyGengbiAdapter;
import com.quanevik.zaizai.bean.MyGengbiBean;
import com.quanevik.zaizai.http.HttpRequest;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.widget.PayDialog;
import com.quanevik.zaizai.widget.xlistview.XListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class MyGengbiActivity extends BaseActivity {

	XListView listView;
	MyGengbiAdapter adapter;
	boolean loading;
	ArrayList<MyGengbiBean> items = new ArrayList<MyGengbiBean>();
	/**
	 * Only read in this class; it is package-private, so other classes in this package can set it.
	 */
	boolean paySuccessful;

	@Override
	public void onBackPressed() {
		// Only a true flag produces a result; otherwise no result is set, so the caller receives
		// Activity.RESULT_CANCELED.
		if (paySuccessful) {
			Intent intent = new Intent();
			intent.putExtra("isPaySuccessful", paySuccessful);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	final void loadNextPage() {
		// state is incremented before the URL is built, so after onStart's reset the first request
		// asks for page_index=1 with count=20, and the next one for page 2.
		state++;
		showLoading();

		int pageSize = 20;
		StringBuilder url = new StringBuilder();
		url.append("").append("user/remainder&")
				.append("count=").append(pageSize).append("&page_index=")
				.append(state).append("&user_id=").append(MyApplication.sUserId);

		MyApplication.startRequest(this, new HttpRequest(Request.Method.GET, url.toString(),
				MyGengbiBean.class, new GengbiResponseListener(this), new GengbiErrorListener(this)));
	}

	private void setupListeners() {
		listView.setXListViewListener(new GengbiListViewListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		PushAgent.getInstance(this).onAppStart();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		listView = (XListView) findViewById(R.id.xlv_list);
		listView.setPullRefreshEnable(false);
		setupListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.to_pay, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_to_pay:
			PayDialog dialog = new PayDialog(this);
			dialog.show();
			// The dismiss listener is given the dialog itself as well as this activity.
			dialog.setOnDismissListener(new PayDialogDismissListener(this, dialog));
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen reloads the list from page 1.
		state = 0;
		loadNextPage();
	}

}
