/*
 * Collects a free-text reason for reporting a resource and sends it to the server as a GET
 * request. onCreate reads the report type, target type and target id from the launching intent and
 * attaches a watcher to the text field. Choosing the report menu item calls sendReport, which puts
 * those fields, the signed-in user id and the encoded text into one query string. The reply goes
 * to ReportSuccessListener and failures go to ErrorCallback, and both are given this activity.
 */
package com.quanevik.zaizai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.net.HttpRequest;
import com.android.volley.Request.Method;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportActivity extends BaseActivity {
	private String reportTypeId;
	private String targetResourceId;
	private int targetResourceType;

	private Context context = this;
	private EditText reportInput;
	TextView counter;


	/**
	 * Only the typed description is URL-encoded here. The three values from the intent and
	 * MyApplication.sUserId are appended in their plain string forms.
	 */
	private void sendReport() {
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append("commonlib/report&")
				.append("target_resource_type=").append(targetResourceType)
				.append("&target_resource_id=").append(targetResourceId)
				.append("&report_type_id=").append(reportTypeId)
				.append("&user_id=").append(MyApplication.sUserId);
		String text = "";
		try {
			text = URLEncoder.encode(reportInput.getText().toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty field encodes to an empty string, and a failed encoding leaves text as "". In
		// both cases the description parameter is left out.
		if (!TextUtils.isEmpty(text)) {
			builder.append("&description=").append(text);
		}
		HttpRequest request = new HttpRequest(context,
				ReportActivity.class.getName(), Method.GET,
				builder.toString(), BaseBean.class,
				new ReportSuccessListener(this), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		reportInput = (EditText) findViewById(R.id.report_comment);
		counter = (TextView) findViewById(R.id.comment_counter);
		Intent i = getIntent();
		reportTypeId = i.getStringExtra("report_type_id");
		// If the intent has no target type, it falls back to 0.
		targetResourceType = i.getIntExtra("target_resource_type", 0);
		targetResourceId = i.getStringExtra("target_resource_id");

		reportInput.addTextChangedListener(new ReportTextWatcher(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_report, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_report:
			// After the report is sent, the click still goes on to the superclass, and its return
			// value is passed back.
			sendReport();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
