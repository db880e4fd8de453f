/*
 * Final registration step. It receives mobile, password and username extras, pre-fills the
 * nickname with the username and lets the user set avatar and birthday (both through
 * BaseProfileActivity), gender, nickname and invitation code. Nickname and invitation code are
 * edited in CommonEditInfoActivity in modes 1 and 2, with request codes 1 and 2 that differ from
 * the base class's 997 to 999. Submitting sends everything as body parameters through xUtils
 * HttpUtils, and RegisterCallback handles the reply.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.LoginActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;

import java.io.File;

public class CompleteProfileActivity extends BaseProfileActivity {

    private String userName = "";
    private Button submitButton;
    /**
     * Filled from the starting intent in onCreate and sent unchanged on submit.
     */
    String mobile = "", password = "";

    private void initListeners() {
        findViewById(R.id.iconView).setOnClickListener(this);
        /* 性别选择 */
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        /* 完成注册 */
        submitButton.setOnClickListener(this);
        /* 填写昵称 */
        findViewById(R.id.nickNameLayout).setOnClickListener(this);
        /* 选择生日 */
        findViewById(R.id.birthdayLayout).setOnClickListener(this);
        /* 填写邀请码 */
        findViewById(R.id.invitationCodeLayout).setOnClickListener(this);
    }

    private void submitRegistration() {
        showLoading();
        String nickNameText = nickNameView.getText().toString();
        String birthdayValue = birthdayView.getText().toString();
        RequestParams para = new RequestParams();
        para.addBodyParameter("user_name", userName);
        para.addBodyParameter("password", password);
        para.addBodyParameter("mobile", mobile);
        para.addBodyParameter("nick_name", nickNameText);
        para.addBodyParameter("gender", String.valueOf(gender)); // 性别
        // Dashes are stripped, so the displayed 1990-01-31 is sent as 19900131.
        para.addBodyParameter("birthday", birthdayValue.replace("-", "")); // 生日
        String invitationValue = invitationCodeView.getText().toString();
        // The invitation code is optional and is sent only when one was entered.
        if (!TextUtils.isEmpty(invitationValue)) {
            para.addBodyParameter("invitation_code", invitationValue);
        }
        // The avatar is attached only if the crop produced a non-empty file; otherwise no
        // icon_file is sent.
        if (avatarFile != null && avatarFile.exists() && avatarFile.length() > 0) {
            para.addBodyParameter("icon_file", new File(avatarFile.toString()), "image/jpeg");
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://wap.videoapp.example/app/index.php?r=user/register", para, new RegisterCallback
                (this));
    }

    @Override
    protected void goToLogin() {
        Intent loginIntent = new Intent();
        loginIntent.setClass(this, LoginActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing LoginActivity and removes the activities
        // above it, and finish ends this screen as well.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handler runs first for the avatar codes. When the editor is left without
        // saving, data is null and the shown text stays as it was.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 取得CommonEditInfoActivity返回的昵称
            case 1:
                if (data != null) {
                    String nickNameString = data.getStringExtra("nickname");
                    nickNameView.setText(nickNameString);
                }
                break;
            case 2:
                if (data != null) {
                    String invitationCodeString = data.getStringExtra("inviteCode");
                    invitationCodeView.setText(invitationCodeString);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles the avatar, camera, gallery and birthday ids, and this switch
        // handles the rest; none of its ids overlap those.
        super.onClick(v);
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.femaleView:
                gender = 2;
                // Each choice sets both icons together.
                femaleView.setImageResource(R.drawable.selection03);
                maleView.setImageResource(R.drawable.selection04);
                break;
            case R.id.maleView:
                gender = 1;
                femaleView.setImageResource(R.drawable.selection01);
                maleView.setImageResource(R.drawable.selection02);
                break;
            case R.id.nickNameLayout:
                intent.setClass(this, CommonEditInfoActivity.class);
                // Mode 1 makes the editor return the text in the nickname extra instead of posting
                // it to the server.
                intent.putExtra("mFlagFrom", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.invitationCodeLayout:
                intent.setClass(this, CommonEditInfoActivity.class);
                intent.putExtra("mFlagFrom", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.acceptButton:
                submitRegistration();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        PushAgent.getInstance(this).onAppStart();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        avatarView = (ImageView) findViewById(R.id.headImageView);
        femaleView = (ImageView) findViewById(R.id.femaleView);
        maleView = (ImageView) findViewById(R.id.maleView);
        nickNameView = (TextView) findViewById(R.id.nickNameView);
        birthdayView = (TextView) findViewById(R.id.birthdayView);
        invitationCodeView = (TextView) findViewById(R.id.invitationCodeView);
        submitButton = (Button) findViewById(R.id.acceptButton);
        // Runs after birthdayView is found and shows the default birthday until the user picks
        // one.
        updateBirthdayText();
        initListeners();
        Intent intent = getIntent();
        // These extras come from the screen that started this one and are sent back unchanged in
        // submitRegistration.
        mobile = intent.getStringExtra("mobile");
        password = intent.getStringExtra("password");
        userName = intent.getStringExtra("username");
        nickNameView.setText(userName);
    }
}
