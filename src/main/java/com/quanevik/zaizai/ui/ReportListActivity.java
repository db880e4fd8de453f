/*
 * Shows the list of report reasons a user can choose from. onCreate finds the list view and starts
 * a GET for the report type list, whose ReporListBean reply goes to ReportTypeListener. It then
 * attaches ReportTypeClickListener for row taps. Both listeners and ErrorCallback receive this
 * activity.
 */
package com.quanevik.zaizai.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.ReporListBean;
import com.quanevik.zaizai.net.HttpRequest;
import com.android.volley.Request.Method;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ReportListActivity extends BaseActivity {
	private Context context = this;

	ListView reportListView;
	ArrayList<ReporListBean> reportTypes = new ArrayList<ReporListBean>();

	private void loadReportTypes() {
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append("commonlib/reporttypelist");
		HttpRequest request = new HttpRequest(context,
				ReportListActivity.class.getName(), Method.GET,
				builder.toString(), ReporListBean.class,
				new ReportTypeListener(this), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	private void bindListeners() {
		reportListView.setOnItemClickListener(new ReportTypeClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		reportListView = (ListView) findViewById(R.id.report_type_list);
		// This call only starts the request. The click listener is attached right after it and
		// does not wait for the response.
		loadReportTypes();
		bindListeners();
	}

}
