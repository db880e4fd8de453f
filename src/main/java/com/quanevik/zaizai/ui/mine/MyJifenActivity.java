/*
 * Lists the user's points records in an XListView with pull-to-load enabled and pull-to-refresh
 * disabled, and links to a rules screen from the menu. The text passed in the "jifen" extra
 * becomes the action bar title. loadNextPage increments the inherited state field and issues a GET
 * request for that page. The response, errors, scroll-loading and item clicks are handled by
 * listener objects built with this activity, which can reach its package-private fields.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.MyJifenAdapter;
import com.quanevik.zaizai.bean.MyJifenBean;
import com.quanevik.zaizai.http.HttpRequest;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.ui.RegularJifenActivity;
import com.quanevik.zaizai.widget.xlistview.XListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class MyJifenActivity extends BaseActivity {

	XListView listView;
	MyJifenAdapter adapter;
	boolean loading;
	private Context context = this;
	ArrayList<MyJifenBean> items = new ArrayList<MyJifenBean>();
	private String jifen = "";

	/**
	 * state is not reset anywhere in this class, so the first page index is one more than the
	 * inherited field's starting value, and each later call moves one page further.
	 */
	final void loadNextPage() {
		state++;

		int pageSize = 20;
		StringBuilder url = new StringBuilder();
		url.append("").append("user/bonusremainder&")
				.append("count=").append(pageSize).append("&page_index=")
				.append(state).append("&user_id=").append(MyApplication.sUserId);

		HttpRequest request = new HttpRequest(context,
				MyJifenActivity.class.getName(), Request.Method.GET,
				url.toString(), MyJifenBean.class,
				new JifenResponseListener(this), new JifenErrorListener(this));
		MyApplication.startRequest(this, request);
	}

	private void setupListeners() {
		listView.setXListViewListener(new JifenListViewListener(this));

		listView.setOnItemClickListener(new JifenItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		PushAgent.getInstance(this).onAppStart();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		jifen = getIntent().getStringExtra("jifen");
		// If the extra is absent, getStringExtra returns null and the concatenation shows the text
		// "null".
		actionBar.setTitle(jifen+"");
		listView = (XListView) findViewById(R.id.xlv_list);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		// The first page is requested before the list listeners are attached.
		loadNextPage();
		setupListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.regular_jifen, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_regular_jifen:
			// Opens RegularJifenActivity with 2 as its last argument; the registration screen
			// passes 1 for its protocol link.
			RegularJifenActivity.start(this, "", 2);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
