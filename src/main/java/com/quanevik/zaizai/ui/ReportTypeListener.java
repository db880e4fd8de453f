/*
 * On code 100 it stores report_type_list on the screen and lists their names. The click listener
 * looks a type up by the same position, so names and reportTypes must stay in the same order. Any
 * other code only toasts.
 */
package com.quanevik.zaizai.ui;

import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.ReporListBean;
import com.quanevik.zaizai.util.UiUtils;

import java.util.ArrayList;

/**
 * 举报类型列表到了: 列出来
 */
class ReportTypeListener implements Response.Listener<ReporListBean> {

	private final ReportListActivity activity;

	ReportTypeListener(ReportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ReporListBean response) {
		if (response.code != 100) {
			UiUtils.showToast(activity, response.resultDesc);
			return;
		}
		activity.reportTypes = response.data.report_type_list;
		ArrayList<String> names = new ArrayList<String>();
		for (ReporListBean type : activity.reportTypes) {
			names.add(type.report_type);
		}
		activity.reportListView.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, names));
	}
}
