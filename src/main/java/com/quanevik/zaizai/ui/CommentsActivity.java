/*
 * Lists comments from the endpoint named by the commentAction extra, with the title extra in the
 * action bar. loadComments moves the page counter on before building the request, so the call from
 * onCreate asks for page 1 with 20 per page. Each comment becomes one "nick：text" string, appended
 * to the list.
 */
package com.quanevik.zaizai.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.CommentsBean;
import com.quanevik.zaizai.net.HttpRequest;
import com.quanevik.zaizai.util.UiUtils;

import java.util.ArrayList;

/**
 * 评论列表: extra "commentAction" 是列表接口 (如 "commonlib/h5pagecommentlist&h5_page_id=1")
 */
public class CommentsActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<String> comments = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		listView = (ListView) findViewById(R.id.list_comments);
		loadComments();
	}

	private void loadComments() {
		// state starts at 0, so page_index is 1 on the first call.
		state++;
		showLoading();
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append(getIntent().getStringExtra("commentAction"))
				.append("&count=").append(20)
				.append("&page_index=").append(state)
				.append("&user_id=").append(MyApplication.sUserId);
		MyApplication.startRequest(this, new HttpRequest<CommentsBean>(Method.GET, builder.toString(),
				CommentsBean.class, new Response.Listener<CommentsBean>() {
					@Override
					public void onResponse(CommentsBean response) {
						hideLoading();
						// A bad code keeps the rows already listed and only shows the server's
						// text.
						if (response.code != 100) {
							UiUtils.showToast(CommentsActivity.this, response.resultDesc);
							return;
						}
						for (CommentsBean comment : response.data.comments) {
							comments.add(comment.user_nick_name + "：" + comment.content);
						}
						// A new adapter over the whole accumulated list replaces the previous one
						// each time.
						listView.setAdapter(new ArrayAdapter<String>(CommentsActivity.this,
								android.R.layout.simple_list_item_1, comments));
					}
				}, new ErrorCallback(this)));
	}
}
