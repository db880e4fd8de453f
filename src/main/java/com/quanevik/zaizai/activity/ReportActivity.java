package com.quanevik.zaizai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 举报: sends the type picked in ReportListActivity for the target its starter named (post 1,
 * comment 2), with an optional description.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private EditText description_et;
    private int report_type_id, target_resource_type, target_resource_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_form);
        report_type_id = getIntent().getIntExtra("report_type_id", 0);
        target_resource_type = getIntent().getIntExtra("target_resource_type", 0);
        target_resource_id = getIntent().getIntExtra("target_resource_id", 0);
        description_et = (EditText) findViewById(R.id.report_description_et);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.report_send_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.report_send_tv:
                requestReport();
                break;
        }
    }

    private void requestReport() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://wap.video.example:666").append("/report/report?")
                    .append("reportTypeId=").append(report_type_id)
                    .append("&targetResourceType=").append(target_resource_type)
                    .append("&targetResourceId=").append(target_resource_id)
                    .append("&description=").append(URLEncoder.encode(description_et.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET, url.toString(),
                CommonBean.class, new Response.Listener<CommonBean>() {
            @Override
            public void onResponse(CommonBean response) {
                dismissProgressDialog();
                AndroidUtils.toastTip(ReportActivity.this, response.resultDesc);
                if (200 == response.code) {
                    finish();
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }
}
