/*
 * Lets the user type feedback and submit it with the title bar's right button. The text is checked
 * for blank, URL-encoded into a GET query for /user/feedback, and sent through MyApplication's
 * request queue while a progress dialog shows. Code 200 thanks the user and closes the screen; any
 * other code shows the server's message; a network failure goes to VolleyErrorListener.
 */
package com.quanevik.zaizai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends the typed feedback text to the server (from Settings).
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedback_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedback_content = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Trimmed only for this check, so text made of spaces counts as empty; the
                // untrimmed text is what gets sent.
                if ("".equals(feedback_content.getText().toString().trim())) {
                    AndroidUtils.toastTip(this, "反馈内容不能为空！");
                    break;
                }
                requestFeedback();
                break;
        }
    }

    private void requestFeedback() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        try {
            url.append("https://api.service.example:666")
                    .append("/user/feedback?")
                    .append("content=").append(URLEncoder.encode(feedback_content.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonStrRequest<BaseBean> request = new JsonStrRequest<BaseBean>(Request.Method.GET, url.toString(), BaseBean.class,
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        // The dialog is dismissed first, on both the success and the error path.
                        dismissProgressDialog();
                        if (200 == response.code) {
                            AndroidUtils.toastTip(FeedbackActivity.this, "提交成功，谢谢您的反馈");
                            // The screen finishes only on success, so after a server error the
                            // typed text stays for another try.
                            finish();
                        } else {
                            AndroidUtils.toastTip(FeedbackActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }
}
