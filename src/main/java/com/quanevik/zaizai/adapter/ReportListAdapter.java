/*
 * Uses the platform one-line list row and shows each report type's name.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.bean.ReportListBean;

import java.util.List;

/**
 * One row per report type, showing its name.
 */
public class ReportListAdapter extends ArrayAdapter<ReportListBean> {

    public ReportListAdapter(Context context, List<ReportListBean> types) {
        super(context, android.R.layout.simple_list_item_1, types);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's view is a single TextView filled from toString(), so the text is replaced
        // here with the bean's name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).name);
        return view;
    }
}
