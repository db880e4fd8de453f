package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.activity.SystemNoticeActivity;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.umeng.message.PushAgent;

public class MineMessageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout linear_comment, linear_clickLike, linear_atMe,	linear_sysNotice;
	private TextView title_text, message_comment_num, message_clicklike_num,
			message_atme_num, message_sysnotice_num,message_clicklike_tv,message_atme_tv,message_sysnotice_tv,
			message_comment_tv,empty_text;
	private ImageView title_back;
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The push agent is enabled and started before the layout is set, in the same order as
		// FansActivity.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();

		setContentView(R.layout.activity_message);
		InitView();
		title_text.setText("信息");
	}

	private void InitView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);

		title_back.setOnClickListener(this);
		linear_comment = (LinearLayout) findViewById(R.id.message_comment_ll);
		linear_clickLike = (LinearLayout) findViewById(R.id.message_clicklike_ll);
		linear_atMe = (LinearLayout) findViewById(R.id.message_atme_ll);
		linear_sysNotice = (LinearLayout) findViewById(R.id.message_sysnotice_ll);
		message_comment_num = (TextView) findViewById(R.id.message_comment_num);
		message_clicklike_num = (TextView) findViewById(R.id.message_clicklike_num);
		message_atme_num = (TextView) findViewById(R.id.message_atme_num);
		message_sysnotice_num = (TextView) findViewById(R.id.message_sysnotice_num);
		message_comment_tv = (TextView) findViewById(R.id.message_comment_tv);
		message_clicklike_tv = (TextView) findViewById(R.id.message_clicklike_tv);
		message_atme_tv = (TextView) findViewById(R.id.message_atme_tv);
		message_sysnotice_tv = (TextView) findViewById(R.id.message_sysnotice_tv);

		linear_comment.setOnClickListener(this);
		linear_clickLike.setOnClickListener(this);
		linear_sysNotice.setOnClickListener(this);
		linear_atMe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				return;
			case R.id.message_comment_ll:
				intent.setClass(this, CommentMeActivity.class);
				break;
			case R.id.message_clicklike_ll:
				intent.setClass(this, ClickLikeActivity.class);
				break;
			case R.id.message_atme_ll:
				intent.setClass(this, AtMeActivity.class);
				break;
			default:
				intent.setClass(this, SystemNoticeActivity.class);
				break;
		}
		startActivity(intent);
	}

	private void requestMessageData() {
		StringBuilder url = new StringBuilder();
		url.append("https://wap.app-server.example:666").append("/message/message-status?");
		JsonStrRequest<MessageBean> request = new JsonStrRequest<MessageBean>(Request.Method.GET, url.toString(), MessageBean.class, new Response.Listener<MessageBean>() {
			@Override
			public void onResponse(MessageBean response) {
				if(200==response.code){
					MessageBean messageBean = response.data;
					// When data is null, nothing is updated and no toast is shown.
					if(messageBean!=null){
						MessageBean messageStatus = messageBean.messageStatus;
						// Each counter is written only when it is above zero. A zero leaves the
						// text and background from an earlier resume unchanged.
						if(messageStatus.comment_message>0){
							message_comment_tv.setBackgroundColor(getResources().getColor(R.color.title_text_color));
							message_comment_num.setText(messageStatus.comment_message+"条新评论");
						}
						if(messageStatus.ait_message>0){
							message_atme_tv.setBackgroundColor(getResources().getColor(R.color.title_text_color));
							message_atme_num.setText(messageStatus.ait_message+"条新＠");
						}
						if(messageStatus.like_message>0){
							message_clicklike_tv.setBackgroundColor(getResources().getColor(R.color.title_text_color));
							message_clicklike_num.setText(messageStatus.like_message+"个新赞");
						}
						if(messageStatus.system_message>0){
							message_sysnotice_tv.setBackgroundColor(getResources().getColor(R.color.title_text_color));
							message_sysnotice_num.setText(messageStatus.system_message+"条新通知");
						}
					}
				}else if(1==response.code){
					// Code 1 gets the same "no more" toast used by the paged lists, though this
					// request is not paged.
					AndroidUtils.toastTip(MineMessageActivity.this, "没有更多了");
				}else{
					AndroidUtils.toastTip(MineMessageActivity.this, response.resultDesc);
				}
			}
		}, new VolleyErrorListener());
		MyApplication.startRequest(MineMessageActivity.this, request);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate, so the counts are
		// refetched each time the screen returns.
		requestMessageData();
	}

}
