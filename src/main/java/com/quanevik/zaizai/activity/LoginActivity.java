/*
 * Signs the user in with a mobile number and password against /user/login. On code 200 the
 * returned user info is stored through DataPreferences, the optional next intent put in by
 * launchLogin is started, and the screen finishes; other codes show the server's message. The
 * register and forgot-password links open RegisterActivity with typeFlag 101 or 102.
 */
package com.quanevik.zaizai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.ui.mine.RegisterActivity;
import com.quanevik.zaizai.util.UiUtils;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.DataPreferences;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * 登录: mobile and password against /user/login. The signed-in user is kept by DataPreferences,
 * which SQLiteDBManager and MyApplication.sUserInfo / sUserId read, then the screen finishes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobile_et;
    private EditText password_et;

    /**
     * Sign-in from a ui/ screen: afterwards targetClassName opens with next's extras, or, when it
     * names the calling screen itself, the user just returns there.
     */
    public static void launchLogin(Activity activity, Intent next, String targetClassName) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // When the target is the caller itself, no next extra is added, so after sign-in this
        // screen just finishes and the caller shows again.
        if (!activity.getClass().getName().equals(targetClassName)) {
            // setClassName changes the caller's next intent in place and returns it, so its extras
            // travel with the new target.
            intent.putExtra("next", next.setClassName(activity, targetClassName));
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobile_et = (EditText) findViewById(R.id.login_mobile_et);
        password_et = (EditText) findViewById(R.id.login_password_et);
        findViewById(R.id.login_bt).setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
        findViewById(R.id.login_forget_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt:
                String mobile = mobile_et.getText().toString().trim();
                // The mobile number is trimmed but the password is not, so spaces count as part of
                // the password.
                String password = password_et.getText().toString();
                // Checked in order: a missing mobile number is reported before a missing password.
                if ("".equals(mobile)) {
                    AndroidUtils.toastTip(this, "请输入手机号");
                } else if ("".equals(password)) {
                    AndroidUtils.toastTip(this, "请输入密码");
                } else {
                    requestLogin(mobile, password);
                }
                break;
            // register (typeFlag 101) and reset password (102) come back here when done
            case R.id.login_register_tv:
            case R.id.login_forget_tv:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("typeFlag", v.getId() == R.id.login_register_tv ? 101 : 102);
                startActivity(intent);
                break;
        }
    }

    private void requestLogin(String mobile, String password) {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://api.example:666").append("/user/login?")
                .append("mobile=").append(mobile)
                .append("&password=").append(UiUtils.encodePassword(password));
        JsonStrRequest<UserBean> request = new JsonStrRequest<>(Request.Method.GET, url.toString(), UserBean.class, new Response.Listener<UserBean>() {
            @Override
            public void onResponse(UserBean response) {
                dismissProgressDialog();
                if (200 == response.code) {
                    // User info is saved before next starts, so the next screen already finds a
                    // signed-in user.
                    DataPreferences.saveUserInfo(LoginActivity.this, response.data.userInfo);
                    // Null when this screen was opened without launchLogin, or by launchLogin for
                    // the caller's own class.
                    Intent next = getIntent().getParcelableExtra("next");
                    if (next != null) {
                        startActivity(next);
                    }
                    // Finishing after startActivity leaves next on top, with this screen gone from
                    // the back stack.
                    finish();
                } else {
                    AndroidUtils.toastTip(LoginActivity.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }
}
