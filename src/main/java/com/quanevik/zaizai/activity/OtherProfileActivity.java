/*
 * Shows another user's profile details as read-only text. onCreate reads the "user_id" extra, and
 * InitView binds the views and immediately requests the user-center data. On success, the response
 * fills the nickname, signature, id, birthday and phone, and only the matching gender icon is left
 * visible. The back control is the only click the screen handles.
 */
package com.quanevik.zaizai.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.util.Calendar;

/**
 * @description 他人资料类
 */
public class OtherProfileActivity extends BaseActivity implements View.OnClickListener
{

	private String user_signature; // 个性签名
	private String nick_name; // 昵称
	private TextView edit_nickName_tv;
	private TextView edit_signature_tv;
	private TextView user_id_tv;
	private TextView birth_tv;
	
	private String user_phone; // 手机号码
	
	private LinearLayout edit_birth_ll; // 设置生日
	private TextView edit_material_phone_tv;
	private ImageView man_img;
	private ImageView woman_img;
	private int user_gender = 1; // 性别
	private int user_birthday = 0; // 生日
	private int mYear = 1990;
	private int mMonth = 0;
	private int mDay = 31;

	private String user_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_material);  
		//  友盟推送注册
		PushAgent mPushAgent = PushAgent.getInstance(this);
		//注册推送服务
		mPushAgent.enable();
		mPushAgent.onAppStart();
		
		// Read under the "user_id" key, which OtherHomeActivity uses when it opens this screen.
		user_id = getIntent().getStringExtra("user_id");				//用户id
		// InitView also starts the request, so the views must be bound before it runs, since the
		// callback writes to them.
		InitView();
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	private void InitView() {
		findViewById(R.id.edit_material_back_image).setOnClickListener(this);
		edit_birth_ll = (LinearLayout) findViewById(R.id.edit_material_birth_ll);
		edit_nickName_tv = (TextView) findViewById(R.id.other_material_nickname_tv);
		edit_signature_tv = (TextView) findViewById(R.id.other_material_signature_tv);
		edit_material_phone_tv = (TextView) findViewById(R.id.other_material_phone_tv);
		man_img = (ImageView) findViewById(R.id.edit_material_man_img);
		woman_img = (ImageView) findViewById(R.id.edit_material_woman_img);
		
		user_id_tv = (TextView) findViewById(R.id.edit_material_userid_tv);
		birth_tv = (TextView) findViewById(R.id.edit_material_birth_tv);
		requestData();		//获取用户的资料
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.edit_material_back_image:			//返回监听
			finish();
			break;
		default:
			break;
		}
	}

	/** 将id转换成 XXX XXX的格式。 */
	private String changeIdStyle(int id) 
	{
		// Each group of three characters is followed by a space: 1234567 gives "123 456 7", and
		// 123456 gives "123 456 " with a trailing space.
		String regex = "(.{3})";

		return (id + "").replaceAll(regex, "$1 ");
	}

	/**
	 * 请求数据
	 */
	private void requestData() 
	{
		StringBuilder url = new StringBuilder();
		url.append("https://wap.backend.example:666").append("/user-info/user-center?");
		url.append("interviewer=").append(user_id);
		url.append("&token=").append(SQLiteDBManager.getToken(this));

		JsonStrRequest<UserBean> request = new JsonStrRequest<UserBean>(Request.Method.GET, url.toString(), UserBean.class,
				new Response.Listener<UserBean>() {
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onResponse(UserBean response) {
						if (200 == response.code) {
							UserBean userBean = response.data.userInfo;
							if (null != userBean) {
								edit_nickName_tv.setText(userBean.nick_name);
								edit_signature_tv.setText(userBean.signature);
								user_id_tv.setText(String.valueOf(userBean._id));
								birth_tv.setText(TimeTools.formartMessageTime2(userBean.birthday));
								edit_material_phone_tv.setText(String.valueOf(userBean.mobile));
								// Gender 1 hides the woman icon and any other value hides the man
								// icon, so exactly one of the two is hidden.
								if (userBean.gender == 1) { // 性别男
									woman_img.setVisibility(View.GONE);
								} else // 性别女
								{
									man_img.setVisibility(View.GONE);
								}
								
							} 
						} else 
						{
							// On failure the server's description is shown, and every field keeps
							// its layout default.
							AndroidUtils.toastTip(OtherProfileActivity.this, response.resultDesc);
						}
					}

				}, new Response.ErrorListener() {
					// Network errors are ignored, leaving the screen unfilled.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		MyApplication.startRequest(this, request);
	}

}
