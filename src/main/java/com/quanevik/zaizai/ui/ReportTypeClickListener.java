/*
 * Reuses the list screen's own intent, so its extras go along, and points it at ReportActivity
 * with the chosen type id added. The list screen then finishes, so Back skips it.
 */
package com.quanevik.zaizai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 选了一个举报类型: 带着原来的举报对象去填写举报
 */
class ReportTypeClickListener implements AdapterView.OnItemClickListener {

	private final ReportListActivity activity;

	ReportTypeClickListener(ReportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = activity.getIntent();
		intent.setClass(activity, ReportActivity.class);
		intent.putExtra("report_type_id", activity.reportTypes.get(position).report_type_id);
		activity.startActivity(intent);
		activity.finish();
	}
}
