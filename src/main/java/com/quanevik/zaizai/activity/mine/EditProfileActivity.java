/*
 * Edits the signed-in user's profile, using the first user row from the local database to fill the
 * form. Gender toggles between two image buttons, and the birthday is picked in a date dialog and
 * kept as text in birth_tv. The finish handler checks the fields, turns the birthday text back
 * into a number and sends a change-info request. On success it copies the edits into
 * MyApplication.sUserInfo, writes them to the database and closes the screen.
 */
package com.quanevik.zaizai.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DatePickerView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

	private ImageView man_img, woman_img;
	private LinearLayout edit_birth_ll;
	private EditText edit_nickName_et, edit_signature_et, edit_material_phone_et;
	private TextView user_id_tv, birth_tv;

	private String nick_name, user_signature, user_phone;
	/**
	 * 1 means man and 0 means woman, matching the image pair shown in onClick.
	 */
	private int user_gender = 1;
	private int user_birthday = 0;

	private SQLiteDBManager sqLiteDBManager;
	private List<UserBean> userBeans;
	/**
	 * These start values are replaced with today's date in onCreate, so the picker opens on the
	 * current date, not the stored birthday.
	 */
	private int mYear = 1990;
	private int mMonth = 0;
	private int mDay = 31;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_material);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();

		InitView();

		sqLiteDBManager = new SQLiteDBManager(this);
		// All later code reads index 0, so findAll must return at least one row or get(0) throws
		// IndexOutOfBoundsException.
		userBeans = sqLiteDBManager.findAll();
		//设置页面数据
		try {
			// getBytes uses the default charset, which is UTF-8 on Android, so decoding as UTF-8
			// returns the same text.
			edit_nickName_et.setText(new String(userBeans.get(0).nick_name.getBytes(), "utf-8"));
			edit_signature_et.setText(new String(userBeans.get(0).signature.getBytes(), "utf-8"));
			edit_material_phone_et.setText(new String(userBeans.get(0).mobile.getBytes(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		user_id_tv.setText(changeIdStyle(userBeans.get(0)._id));
		// The stored int birthday is widened to a long and formatted by TimeTools for display.
		birth_tv.setText(TimeTools.formartYMDMessage(Long.parseLong(String.valueOf(userBeans.get(0).birthday))));
		// Puts the cursor after the loaded nickname.
		edit_nickName_et.setSelection(edit_nickName_et.getText().length());
		if (userBeans.get(0).gender==1) {
			man_img.setImageResource(R.drawable.bule_man);
			woman_img.setImageResource(R.drawable.grey_woman);
		}else {
			man_img.setImageResource(R.drawable.grey_man);
			woman_img.setImageResource(R.drawable.red_woman);
		}
		// Seeds the working gender from the stored row, so saving without touching the toggles
		// keeps it.
		user_gender=userBeans.get(0).gender;
		Calendar objTime = Calendar.getInstance();
		mYear = objTime.get(Calendar.YEAR);
		mMonth = objTime.get(Calendar.MONTH);
		mDay = objTime.get(Calendar.DAY_OF_MONTH);
	};

	private void InitView() {
		findViewById(R.id.edit_material_back_image).setOnClickListener(this);
		edit_birth_ll = (LinearLayout) findViewById(R.id.edit_material_birth_ll);
		edit_nickName_et = (EditText) findViewById(R.id.edit_material_nickname_et);
		edit_signature_et = (EditText) findViewById(R.id.edit_material_signature_et);
		edit_material_phone_et = (EditText) findViewById(R.id.edit_material_phone_et);

		man_img = (ImageView) findViewById(R.id.edit_material_man_img);
		woman_img = (ImageView) findViewById(R.id.edit_material_woman_img);

		user_id_tv = (TextView) findViewById(R.id.edit_material_userid_tv);
		birth_tv = (TextView) findViewById(R.id.edit_material_birth_tv);

		man_img.setOnClickListener(this);
		woman_img.setOnClickListener(this);

		edit_birth_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_material_back_image:
			this.finish();
			break;
		case R.id.edit_material_woman_img:
			man_img.setImageResource(R.drawable.grey_man);
			woman_img.setImageResource(R.drawable.red_woman);
			user_gender = 0;
			break;
		case R.id.edit_material_man_img:
			man_img.setImageResource(R.drawable.bule_man);
			woman_img.setImageResource(R.drawable.grey_woman);
			user_gender = 1;
			break;
		case R.id.edit_material_birth_ll:
			// The picker opens at mYear/mMonth/mDay, and a chosen date replaces them and rewrites
			// birth_tv.
			DatePickerView datePickerView = new DatePickerView(EditProfileActivity.this, new DatePickerView.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updateBirthdayDisplay();
				}
			}, mYear, mMonth, mDay);
			datePickerView.myShow();
			break;
		default:
			break;
		}
	}
	
	public void onClickEditFinishButton(View view) throws ParseException {
			// Empty nickname or signature is rejected before the phone check, and an empty phone
			// fails isPhone.
			if (edit_nickName_et.getText().toString().equals("") || edit_signature_et.getText().toString().equals("")) {
				AndroidUtils.toastTip(EditProfileActivity.this, "昵称或签名不能为空！");
			} else {
				if (isPhone(edit_material_phone_et.getText().toString())) {
					nick_name = edit_nickName_et.getText().toString();
					user_signature = edit_signature_et.getText().toString();
					user_phone = edit_material_phone_et.getText().toString();
					// The birthday text is parsed back by TimeTools; the long result goes through
					// a string into Integer.parseInt, so it must fit in an int or
					// NumberFormatException is thrown.
					user_birthday = Integer.parseInt("" + TimeTools.strformatLong(birth_tv.getText().toString()));
					resquestEditData();
				} else {
					AndroidUtils.toastTip(EditProfileActivity.this, "请输入正确的电话号码！");
				}
		}
	}

	private void resquestEditData() {
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		try {
			url.append("https://app.example:666").append("/user/change-info?");
			// Only nickname and signature are URL-encoded as UTF-8; gender, birthday and phone are
			// appended as they are, and the phone has already passed the digit-only pattern.
			url.append("nickName=").append(URLEncoder.encode(nick_name, "UTF-8")).append("&signature=").append(URLEncoder.encode(user_signature, "UTF-8")).append("&gender=")
					.append(user_gender).append("&birthday=").append(user_birthday).append("&mobile=").append(user_phone);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET, url.toString(), CommonBean.class, new Response.Listener<CommonBean>() {

			@Override
			public void onResponse(CommonBean response) {
				dismissProgressDialog();
				if (200 == response.code) {
					CommonBean commonBean = response.data;
					// operation 1 means saved: id and token come from the database row, the other
					// fields from the form, and the merged object is written back before the
					// screen closes.
					if (commonBean.operation == 1) {
						MyApplication.sUserInfo._id = userBeans.get(0)._id;
						MyApplication.sUserInfo.token = userBeans.get(0).token;
						MyApplication.sUserInfo.nick_name = nick_name;
						MyApplication.sUserInfo.signature = user_signature;
						MyApplication.sUserInfo.birthday = user_birthday;
						MyApplication.sUserInfo.gender = user_gender;
						MyApplication.sUserInfo.mobile = user_phone;
						sqLiteDBManager.update(MyApplication.sUserInfo);
						finish();
					}
					AndroidUtils.toastTip(EditProfileActivity.this, response.resultDesc);

				} else {
					AndroidUtils.toastTip(EditProfileActivity.this, response.resultDesc);
				}
			}
		}, new VolleyErrorListener());
		MyApplication.startRequest(this, request);
	}

	private String changeIdStyle(int id) {
		String regex = "(.{3})";
		// Inserts a space after every full run of three characters, e.g. 1234567 becomes "123 456
		// 7" and 123456 becomes "123 456 " with a trailing space.
		return (id + "").replaceAll(regex, "$1 ");
	}

	protected void updateBirthdayDisplay() {
		// 月份从零开始，所以要自动+1.
		birth_tv.setText(new StringBuilder().append(mYear).append("-").append(pad(mMonth + 1)).append("-").append(pad(mDay)));
	}

	private static String pad(int c) {
		// Pads to two digits: 5 gives "05", 12 stays "12".
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	private boolean isPhone(String inputText) {
		// Needs exactly 11 digits: 13 followed by any digit, 15 followed by any digit but 4, or 18
		// followed by 0 or 5 to 9, then 8 more digits; "13812345678" matches and "15412345678"
		// does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(inputText);
		return m.matches();
	}
}
