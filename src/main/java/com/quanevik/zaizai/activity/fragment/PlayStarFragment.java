/*
 * Shows the logged-in user's vote messages (the vote-message endpoint) as a paged list inside a
 * pull-to-refresh view, backed by a ClickLikeAdapter. onResume gates on the stored token: with one
 * it drops the rows and the adapter and fetches from offset 0, and without one it shows the login
 * prompt. Header and footer pulls reload from zero or append the next page after one second. All
 * loaded rows live in messageBean_list, which the adapter reads directly. Tapping a row opens its
 * post and marks it read, long-pressing offers single deletion, and requestDeleteAllMsg empties
 * every vote message. Each server confirmation patches the shared list and the empty view in
 * place.
 */
package com.quanevik.zaizai.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.BaseFragment;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.activity.PostActivity;
import com.quanevik.zaizai.adapter.ClickLikeAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.Constants;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PlayStarFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private View mView;
	private MyListView clickLike_xlv;
	private ClickLikeAdapter clickLikeAdapter;
	/**
	 * Backing list shared with clickLikeAdapter; pages are appended here and read/delete results
	 * edit it in place, so it is mutated rather than replaced.
	 */
	private List<MessageBean> messageBean_list = new ArrayList<MessageBean>();
	/**
	 * Row last tapped. requestReadData builds its URL from this field's _id and marks it read, so
	 * it must be set first.
	 */
	private MessageBean messageBean;

	private PullToRefreshView mPullToRefreshView;

	private LinearLayout liner_noMessage;

	private LinearLayout liner_nologin;

	private Button message_login_bt;

	private boolean canRefresh;
	/**
	 * PageIndex is a row offset, not a page number. With PageCount 10 and 10 rows loaded, the
	 * footer requests pageIndex=10&pageCount=10.
	 */
	private final int PageCount = 10;
	private int PageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_clicklike, container, false);
		InitView();
		return mView;
	}

	private void InitView() {
		liner_noMessage = (LinearLayout) mView
				.findViewById(R.id.clicklike_nomessage_ll);
		liner_nologin = (LinearLayout) mView
				.findViewById(R.id.comment_nologin_ll);
		message_login_bt = (Button) mView.findViewById(R.id.message_login_bt);
		message_login_bt.setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		clickLike_xlv = (MyListView) mView.findViewById(R.id.clickme_xlv);
		clickLike_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), PostActivity.class);
				Bundle bundle = new Bundle();
				// Assigned before requestReadData, which reads this field for the message id.
				messageBean = messageBean_list.get(position);
				bundle.putInt("post_id", messageBean.content.post._id);
				intent.putExtras(bundle);
				// Queued before the post screen starts; the reply only updates this list.
				requestReadData();
				startActivity(intent);
			}
		});
		clickLike_xlv
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						DeletePopupWindow popupWindow = new DeletePopupWindow(
								getActivity(), new DeletePopupWindow.CallBack() {
									@Override
									public void onclick() {
										// position is captured when the menu opens, but the list
										// is read again when delete is tapped, so the id is
										// whichever row is at that index then.
										requestDeleteMsg(messageBean_list
												.get(position)._id);
									}
								});

						WindowManager.LayoutParams lp = getActivity()
								.getWindow().getAttributes();
						// Dims the host window to 60% opacity while the delete popup sits at the
						// bottom of the content view.
						lp.alpha = 0.6f;
						getActivity().getWindow().setAttributes(lp);
						popupWindow
								.showAtLocation(
										getActivity().findViewById(
												android.R.id.content),
										Gravity.BOTTOM, 0, 0);

						return true;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_login_bt:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Loads one page of vote messages by GET using PageIndex and PageCount. Every path through
	 * both listeners ends the header and footer refresh animations.
	 */
	private void resquestClickLikeData() {
		StringBuilder url = new StringBuilder();
		url.append("https://wap.app.example:666")
				.append("/message/vote-message?").append("pageIndex=")
				.append(PageIndex).append("&pageCount=").append(PageCount);
		JsonStrRequest<MessageBean> request = new JsonStrRequest<MessageBean>(Request.Method.GET,
				url.toString(), MessageBean.class,
				new Response.Listener<MessageBean>() {

					@Override
					public void onResponse(MessageBean response) {
						if (200 == response.code) {
							List<MessageBean> messages = response.data.messagesList;
							// The empty view appears only for a missing list, or an empty page
							// while nothing is loaded. An empty page after earlier rows takes the
							// else branch and keeps them visible.
							if (null == messages || (messages.size() <= 0
									&& messageBean_list.size() <= 0)) {
								// This branch returns early, skipping the completion calls at the
								// end, so it ends both refresh animations itself.
								mPullToRefreshView.onFooterRefreshComplete();
								mPullToRefreshView.onHeaderRefreshComplete();
								liner_noMessage.setVisibility(View.VISIBLE);
								return;
							} else {
								liner_noMessage.setVisibility(View.GONE);
								clickLike_xlv.setVisibility(View.VISIBLE);
								messageBean_list.addAll(messages);
								// Built once over the shared list; later pages only need a notify.
								// The adapter is set on the list view after every successful page.
								if (clickLikeAdapter == null) {
									clickLikeAdapter = new ClickLikeAdapter(
											getActivity(), messageBean_list);
								} else {
									clickLikeAdapter.notifyDataSetChanged();
								}
								clickLike_xlv.setAdapter(clickLikeAdapter);

							}
						} else {
							// Non-200 replies leave the rows unchanged and toast the server's
							// resultDesc.
							AndroidUtils.toastTip(getActivity(),
									response.resultDesc);
						}
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}, new VolleyErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						super.onErrorResponse(volleyError);
					}
				});
		MyApplication.startRequest(getActivity(), request);
	}

	/**
	 * Marks the tapped message read. On code 200 with operation 1, the matching row is replaced at
	 * the same index by messageBean with is_read set to 1, and the adapter is notified.
	 */
	private void requestReadData() {
		StringBuilder url = new StringBuilder();
		url.append("https://wap.app.example:666")
				.append("/message/read-message?").append("messageId=")
				.append(messageBean._id);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET,
				url.toString(), CommonBean.class,
				new Response.Listener<CommonBean>() {

					@Override
					public void onResponse(CommonBean response) {
						if (200 == response.code) {
							CommonBean commonBean = response.data;
							if (commonBean.operation == 1) {
								for (int i = 0; i < messageBean_list.size(); i++) {
									if (messageBean_list.get(i)._id == messageBean._id) {
										messageBean_list.remove(i);
										messageBean.is_read = 1;
										messageBean_list.add(i, messageBean);
										clickLikeAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
				}, new VolleyErrorListener());
		MyApplication.startRequest(getActivity(), request);
	}

	/**
	 * Deletes one message by id. The progress dialog is dismissed as soon as the success listener
	 * runs.
	 */
	private void requestDeleteMsg(final int id) {
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://wap.app.example:666")
				.append("/message/delete-message?messageId=")
				.append(id);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET,
				url.toString(), CommonBean.class,
				new Response.Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						dismissProgressDialog();
						if (200 == response.code) {
							// On operation 0 only the first row with this id is removed. If no
							// rows remain, the list view is hidden and the empty view shown.
							// resultDesc is toasted in both outcomes.
							if (response.data.operation == 0) {
								for (int i = 0; i < messageBean_list.size(); i++) {
									if (messageBean_list.get(i)._id == id) {
										messageBean_list.remove(i);
										clickLikeAdapter.notifyDataSetChanged();
										if (messageBean_list.size() == 0) {
											liner_noMessage
													.setVisibility(View.VISIBLE);
											clickLike_xlv
													.setVisibility(View.GONE);
										}
										break;
									}
								}
							}
							AndroidUtils.toastTip(getActivity(),
									response.resultDesc);
						} else {
							AndroidUtils.toastTip(getActivity(),
									response.resultDesc);
						}
					}
				}, new VolleyErrorListener());
		MyApplication.startRequest(getActivity(), request);
	}

	/**
	 * Asks the server to empty all messages of the vote type in one GET keyed by
	 * Constants.USER_MESSAGE_TYPE_VOTE, showing a progress dialog that the success listener
	 * dismisses.
	 */
	private void requestDeleteAllMsg() {
		showProgressDialog();
		StringBuilder url = new StringBuilder();
		url.append("https://wap.app.example:666")
				.append("/message/empty-message?messageType=")
				.append(Constants.USER_MESSAGE_TYPE_VOTE);
		JsonStrRequest<CommonBean> request = new JsonStrRequest<CommonBean>(Request.Method.GET,
				url.toString(), CommonBean.class,
				new Response.Listener<CommonBean>() {
					@Override
					public void onResponse(CommonBean response) {
						dismissProgressDialog();
						if (200 == response.code) {
							// On operation 0 every row is dropped and the empty view replaces the
							// list. With any other operation the rows stay, and resultDesc is
							// still toasted.
							if (response.data.operation == 0) {
								liner_noMessage.setVisibility(View.VISIBLE);
								messageBean_list.clear();
								clickLike_xlv.setVisibility(View.GONE);
								clickLikeAdapter.notifyDataSetChanged();
							}
							AndroidUtils.toastTip(getActivity(),
									response.resultDesc);
						} else {
							AndroidUtils.toastTip(getActivity(),
									response.resultDesc);
						}
					}
				}, new VolleyErrorListener());
		MyApplication.startRequest(getActivity(), request);
	}

	@Override
	public void onResume() {
		// The token is read from the database; null and empty both mean logged out, and the rows
		// are left untouched.
		if (SQLiteDBManager.getToken(getActivity()) == null
				|| "".equals(SQLiteDBManager.getToken(getActivity()))) {
			liner_nologin.setVisibility(View.VISIBLE);
		} else {
			// Each resume drops the rows (telling the list view, which still holds the adapter) and
			// the adapter, so the first page builds a new adapter from offset 0.
			PageIndex = 0;
			messageBean_list.clear();
			if (clickLikeAdapter != null) clickLikeAdapter.notifyDataSetChanged();
			clickLikeAdapter = null;
			liner_nologin.setVisibility(View.GONE);
			resquestClickLikeData();
		}
		super.onResume();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next offset is the number of rows held, e.g. 20 after two full pages.
				PageIndex = messageBean_list.size();
				resquestClickLikeData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Header refresh reloads from scratch, clearing the rows (and telling the list view,
				// which still holds the adapter) and the adapter before requesting offset 0.
				PageIndex = 0;
				messageBean_list.clear();
				if (clickLikeAdapter != null) clickLikeAdapter.notifyDataSetChanged();
				clickLikeAdapter = null;
				resquestClickLikeData();
			}
		}, 1000);
	}
}
