/*
 * Settings screen offering cache clearing, feedback, about, a push toggle and a login or logout
 * button. The button label follows whether SQLiteDBManager has a token. It reads "登录" when there
 * is none at creation and "退出登录" when one is found on restart, such as after returning from the
 * login screen. Logout sends a request, and on success it clears the stored user info and returns
 * to the main tabs.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.DataPreferences;
import com.quanevik.zaizai.utils.FileTools;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.umeng.message.PushAgent;

public class SettingsActivity extends BaseActivity implements OnClickListener {
    private TextView title_text;
    private ImageView title_back;
    private ImageView is_push;
    private TextView log_out_tv;
    /**
     * Drives only the toggle's image and is flipped on each tap of the turn button.
     */
    private boolean isPush = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        MyApplication.getApplication().addActivity(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        title_text = (TextView) findViewById(R.id.title_text);
        is_push = (ImageView) findViewById(R.id.turn_button);
        log_out_tv = (TextView) findViewById(R.id.logoutButton);
        title_text.setText("设置");
        title_back = (ImageView) findViewById(R.id.title_back);

        is_push.setOnClickListener(this);
        title_back.setOnClickListener(this);
        if (SQLiteDBManager.getToken(this) == null) {
            log_out_tv.setText("登录");
        }
    }

    /**
     * The public method taking a View is the form that a layout onClick attribute calls. The toast
     * is shown before the files under the app cache directory are deleted.
     */
    public void onClickCacheButton(View view) {
        AndroidUtils.toastTip(this, "清空成功");
        FileTools.deleteAllFile(getCacheDir().getAbsolutePath());
    }

    public void onClickGradeButton(View view) {

    }

    public void onClickFeedbackButton(final View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void onClickAboutButton(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Without a token the same button opens the login screen instead of logging out.
     */
    public void onClickLogoutButton(View view) {

        if (SQLiteDBManager.getToken(this) == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            requestLogout();
        }

    }

    private void requestLogout() {
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        url.append("https://wap.video.example:666")
                .append("/user/logout?")
                .append("timestamp=")
                .append(123);
        JsonStrRequest<BaseBean> request = new JsonStrRequest<BaseBean>(
                Request.Method.GET,
                url.toString(),
                BaseBean.class,
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        dismissProgressDialog();
                        // A -25 reply is handled the same as 200: stored user info is cleared and
                        // the main tabs screen opens before this one finishes.
                        if (200 == response.code || -25 == response.code) {
                            DataPreferences.clearUserInfo(SettingsActivity.this);
                            Intent intent = new Intent(SettingsActivity.this, MainTabsActivity.class);
                            startActivity(intent);
                            finish();
                            AndroidUtils.toastTip(SettingsActivity.this, "退出成功");
                        } else {
                            AndroidUtils.toastTip(SettingsActivity.this, response.resultDesc);
                        }
                    }
                }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.turn_button:
                // Each tap swaps between the off and on images and keeps isPush in step.
                if (isPush) {
                    is_push.setImageResource(R.drawable.turn_off);
                    isPush = false;
                } else {
                    is_push.setImageResource(R.drawable.turn_on);
                    isPush = true;
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Runs when the screen comes back to the front, so a login made in the meantime turns the
        // button into a logout.
        if (SQLiteDBManager.getToken(this) != null) {
            log_out_tv.setText("退出登录");
        }
        super.onRestart();
    }
}
