/*
 * Shows a list of report types fetched from the server and passes the chosen type on to the report
 * screen. onCreate registers the activity with the application, starts the push agent and then
 * issues the one list request. The response fills mArrayList, which both the adapter and the click
 * handler index by position, so the two stay aligned. Picking a row closes this screen.
 */
package com.quanevik.zaizai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.ReportListAdapter;
import com.quanevik.zaizai.bean.ReportListBean;
import com.quanevik.zaizai.ui.ReportActivity;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class ReportListActivity extends BaseActivity {

    private ListView listView;
    private Context context = this;
    /**
     * Backing list shared by the adapter and the item click handler; a row's position is its index
     * here.
     */
    private List<ReportListBean> mArrayList = new ArrayList<ReportListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportlist);
        MyApplication.getApplication().addActivity(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();

        listView = (ListView) findViewById(R.id.listView);

        requestReportList();

        setListener();
    }
    /**
     * Asks for page 0 with 10 entries. Code 200 appends typeList to mArrayList and attaches a new
     * adapter over it, and a null typeList leaves the list empty. Code 1 shows a "no more" toast,
     * and any other code shows the server's resultDesc.
     */
    private void requestReportList(){
        StringBuilder url = new StringBuilder();
        url.append("https://wap.video.example:666").append("/report/type-list?pageIndex=0&pageCount=" + 10);
        final JsonStrRequest<ReportListBean> request = new JsonStrRequest<ReportListBean>(Request.Method.GET,
                url.toString(), ReportListBean.class, new Response.Listener<ReportListBean>() {
            @Override
            public void onResponse(ReportListBean response) {
                if (200 == response.code) {
                    List<ReportListBean> data = response.data.typeList;
                    if (data != null) {
                        mArrayList.addAll(data);
                        ReportListAdapter adapter = new ReportListAdapter(ReportListActivity.this,mArrayList);
                        listView.setAdapter(adapter);

                    }
                } else if (1 == response.code) {
                    AndroidUtils.toastTip(ReportListActivity.this, "没有更多了");
                } else {
                    AndroidUtils.toastTip(ReportListActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                int report_type_id = mArrayList.get(position)._id;
                // Reuses the intent that started this screen, so any extras it carried reach
                // ReportActivity along with the type id, which is sent as a string such as "7".
                Intent intent = getIntent();
                intent.setClass(ReportListActivity.this, ReportActivity.class);
                intent.putExtra("report_type_id", String.valueOf(report_type_id));
                startActivity(intent);
                // Finishing removes the list from the back stack, so leaving the report screen
                // skips it.
                finish();
            }
        });
    }
}
