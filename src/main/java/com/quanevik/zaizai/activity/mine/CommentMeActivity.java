/*
 * Shows the user's comment messages as a paged list that loads more on pull-up and reloads from
 * the start on pull-down. Every server reply feeds messageBean_list, the one list the adapter
 * reads; PageIndex is taken from that list's size. Tapping a row stores it in messageBean, sends a
 * mark-read request for it and opens the post. Long-pressing a row opens a delete popup whose
 * callback sends a delete request for that row's id. Each request's listener edits the shared list
 * and then refreshes the adapter or the empty-state view.
 */
package com.quanevik.zaizai.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.adapter.MessageAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentMeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private ImageView back_image;
	private MyListView commentMe_xlv;

	private MessageAdapter messageAdapter;
	/**
	 * Holds the most recently tapped message; requestReadData reads its _id and later writes
	 * is_read on it, so it must be assigned before that call.
	 */
	private MessageBean messageBean;
	private List<MessageBean> messageBean_list = new ArrayList<MessageBean>();
	private boolean canRefresh;
	/**
	 * Every request asks for 10 items.
	 */
	private final int PageCount = 10;
	/**
	 * Sent as pageIndex but used as an item offset: after two full pages the footer refresh sets
	 * it to 20, not 2.
	 */
	private int PageIndex = 0;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout liner_noMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentme);

		// Registers this app start with the push SDK before any views are built.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();

		InitView();
		// The first page loads only after InitView has bound liner_noMessage, the list view and
		// the refresh view, because the response handler uses all three.
		resquestCommentData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private void InitView() {
		liner_noMessage = (LinearLayout) findViewById(R.id.comment_nomessage_ll);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		commentMe_xlv = (MyListView) findViewById(R.id.commentme_xlv);
		commentMe_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CommentMeActivity.this, PostActivity.class);
				Bundle bundle = new Bundle();
				// The row position is used directly as an index into messageBean_list, the same
				// list the adapter shows.
				messageBean = messageBean_list.get(position);
				bundle.putInt("post_id", messageBean.content.post._id);
				intent.putExtras(bundle);
				// The read request is only queued here; its response may arrive while PostActivity
				// is already in front.
				requestReadData();
				startActivity(intent);
			}
		});
		commentMe_xlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				DeletePopupWindow popupWindow = new DeletePopupWindow(CommentMeActivity.this, new DeletePopupWindow.CallBack() {

					@Override
					public void onclick() {
						// The callback captures this row's position and looks up the id only when
						// the popup's delete action fires.
						requestDeleteMsg(messageBean_list.get(position)._id);
					}
				});
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the activity window behind the popup to 60% opacity.
				lp.alpha = 0.6f;
				getWindow().setAttributes(lp);
				popupWindow.showAtLocation(findViewById(android.R.id.content),Gravity.BOTTOM, 0, 0);
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});

	}

	//请求评论消息
	private void resquestCommentData() {
		StringBuilder url = new StringBuilder();
		url.append("https://app.example:666").append("/message/comment-message?");
		url.append("pageIndex=").append(PageIndex).append("&pageCount=").append(PageCount);


		JsonStrRequest<MessageBean> request = new JsonStrRequest<MessageBean>(
				Request.Method.GET, url.toString(), MessageBean.class,
				new Response.Listener<MessageBean>() {

					@Override
					public void onResponse(MessageBean response) {

						if (200 == response.code) {

							List<MessageBean> messages = response.data.messagesList;

							// Because && binds tighter than ||, the empty view shows when the page
							// is null, or when the page is empty and nothing is loaded yet; an
							// empty page after earlier pages takes the else branch and appends
							// nothing.
							if (messages == null || messages.size() <= 0 && messageBean_list.size() <= 0) {
								liner_noMessage.setVisibility(View.VISIBLE);

							} else {
								liner_noMessage.setVisibility(View.GONE);
								commentMe_xlv.setVisibility(View.VISIBLE);
								messageBean_list.addAll(messages);
								// The adapter is created once over the shared list; later pages
								// only notify it, since addAll already changed the list it holds.
								if (messageAdapter == null) {
									messageAdapter = new MessageAdapter(getApplicationContext(), messageBean_list);
								} else {
									messageAdapter.notifyDataSetChanged();
								}
								commentMe_xlv.setAdapter(messageAdapter);
							}
						} else {
							AndroidUtils.toastTip(CommentMeActivity.this, response.resultDesc);
						}
						// Both completion calls run on every reply, which ends whichever of the
						// footer or header refresh started this request.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}, new VolleyErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// Stops both refresh indicators first, then passes the error on to the
						// inherited listener.
						super.onErrorResponse(volleyError);
					}
				});
		MyApplication.startRequest(this, request);
	}

	/* * 标记指定消息为已读 */
	private void requestReadData() {
		StringBuilder url = new StringBuilder();
		url.append("https://app.example:666").append("/message/read-message?");
		// Marks the message held in the messageBean field, not one passed in.
		url.append("messageId=").append(messageBean._id);

		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(
				Request.Method.GET, url.toString(), CommonBean.class,
				new Response.Listener<CommonBean>() {

					@Override
					public void onResponse(CommonBean response) {

						if (200 == response.code) {
							CommonBean commonBean = response.data;
							// For a read request, operation 1 counts as success; the delete and
							// clear requests check for 0 instead.
							if (commonBean.operation == 1) {
								for (int i = 0; i < messageBean_list.size(); i++) {
									MessageBean messageBean2 = messageBean_list.get(i);
									// Swaps the matching entry for messageBean with is_read set to
									// 1, keeping the same index, then returns after the first
									// match.
									if (messageBean2._id == messageBean._id) {
										messageBean_list.remove(i);
										messageBean.is_read = 1;
										messageBean_list.add(i, messageBean);
										messageAdapter.notifyDataSetChanged();
										return;
									}
								}
							}
						} 
					}
				}, new VolleyErrorListener());
		MyApplication.startRequest(this, request);
	}

	/* * 删除指定消息 */
	private void requestDeleteMsg(final int id) {
		// The dialog is dismissed at the start of the success listener, whatever the result code.
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://app.example:666").append("/message/delete-message?");

		url.append("messageId=").append(id);

		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(
				Request.Method.GET, url.toString(), CommonBean.class,
				new Response.Listener<CommonBean>() {

					@Override
					public void onResponse(CommonBean response) {
						dismissProgressDialog();
						if (200 == response.code) {

							CommonBean commonBean = response.data;
							// operation 0 means the server deleted the message; only the first
							// entry with that id is removed.
							if (commonBean.operation == 0) {
								for (int i = 0; i < messageBean_list.size(); i++) {
									MessageBean messageBean2 = messageBean_list.get(i);
									if (messageBean2._id == id) {
										messageBean_list.remove(i);
										messageAdapter.notifyDataSetChanged();
										// Removing the last row switches the screen to the empty
										// view and hides the list.
										if (messageBean_list.size() == 0) {
											liner_noMessage.setVisibility(View.VISIBLE);
											commentMe_xlv.setVisibility(View.GONE);
										}
										break;
									}
								}
							}
							// The server's message is shown whether or not the local list changed.
							AndroidUtils.toastTip(CommentMeActivity.this, response.resultDesc);

						} else {
							AndroidUtils.toastTip(CommentMeActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener());
		MyApplication.startRequest(this, request);
	}

	/* * 一键清空评论消息 */
	private void requestDeleteAllMsg() {
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://app.example:666").append("/message/empty-message?");

		// The message type limits the clear to comment messages.
		url.append("messageType=").append(Constants.USER_MESSAGE_TYPE_COMMENT);

		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(
				Request.Method.GET, url.toString(), CommonBean.class,
				new Response.Listener<CommonBean>() {

					@Override
					public void onResponse(CommonBean response) {
						dismissProgressDialog();
						if (200 == response.code) {
							
							CommonBean commonBean = response.data;
							if (commonBean.operation == 0) {
								liner_noMessage.setVisibility(View.VISIBLE);
								messageBean_list.clear();
								commentMe_xlv.setVisibility(View.GONE);
								messageAdapter.notifyDataSetChanged();
							}
							AndroidUtils.toastTip(CommentMeActivity.this, response.resultDesc);
							
						} else {
							AndroidUtils.toastTip(CommentMeActivity.this, response.resultDesc);
						}
					}
				}, new VolleyErrorListener());
		MyApplication.startRequest(this, request);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs after a 1000 ms delay; the offset is read from the list size at run time,
				// so rows added during the wait are counted.
				PageIndex = messageBean_list.size();
				resquestCommentData();

			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 1000 ms, like the footer refresh, before reloading.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Order matters: reset the offset, empty the list and tell the adapter still on the
				// list view, drop the adapter, then reload from 0.
				PageIndex = 0;
				messageBean_list.clear();
				if (messageAdapter != null) {
					messageAdapter.notifyDataSetChanged();
				}
				messageAdapter = null;
				resquestCommentData();
			}
		}, 1000);

	}


}
