/*
 * Shows the logged-in user's comment messages as a paged list inside a pull-to-refresh view.
 * onResume checks the stored token. Without a token it shows the login prompt; with one it resets
 * the offset and rows and fetches the first page. Header and footer pulls refetch from zero or
 * append the next page after a one-second delay. Every page is appended to messageBean_list, which
 * the MessageAdapter reads directly, so a notify is enough to redraw. Tapping a row opens its post
 * and marks it read on the server, and long-pressing offers deletion; both edit the shared list in
 * place once the server confirms.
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
import com.quanevik.zaizai.adapter.MessageAdapter;
import com.quanevik.zaizai.bean.CommonBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.quanevik.zaizai.widget.DeletePopupWindow;
import com.quanevik.zaizai.widget.MyListView;
import com.quanevik.zaizai.widget.PullToRefreshView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PlayNewFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private View mView;

	private MyListView commentMe_xlv;
	private MessageAdapter messageAdapter;
	/**
	 * Row last tapped. requestReadData reads its _id for the URL and writes is_read back into it,
	 * so it must be assigned before that call.
	 */
	private MessageBean messageBean;
	/**
	 * Single backing list handed to the adapter: pages are appended here, and read/delete results
	 * edit it in place, so it is mutated with addAll, clear and remove rather than replaced.
	 */
	private List<MessageBean> messageBean_list = new ArrayList<MessageBean>();

	private PullToRefreshView mPullToRefreshView;
	private LinearLayout liner_nologin;
	private LinearLayout liner_noMessage;

	private Button message_login_bt;

	private boolean canRefresh;
	/**
	 * PageIndex is a row offset sent as pageIndex, not a page number. The footer sets it to the
	 * current row count, so after two full pages it is 20 and the request asks for
	 * pageIndex=20&pageCount=10.
	 */
	private final int PageCount = 10;
	private int PageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_commentme, container, false);
		initView();
		return mView;
	}

	public void initView() {
		liner_noMessage = (LinearLayout) mView
				.findViewById(R.id.comment_nomessage_ll);
		liner_nologin = (LinearLayout) mView
				.findViewById(R.id.comment_nologin_ll);
		message_login_bt = (Button) mView.findViewById(R.id.message_login_bt);
		message_login_bt.setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		commentMe_xlv = (MyListView) mView.findViewById(R.id.commentme_xlv);
		commentMe_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), PostActivity.class);
				Bundle bundle = new Bundle();
				// Stored in the field before requestReadData, which builds its URL from this row's
				// _id.
				messageBean = messageBean_list.get(position);
				bundle.putInt("post_id", messageBean.content.post._id);
				intent.putExtras(bundle);
				// The read request is only queued here; its response later updates this list, not
				// the post screen being started.
				requestReadData();
				startActivity(intent);
			}
		});
		commentMe_xlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DeletePopupWindow popupWindow = new DeletePopupWindow(
						getActivity(), new DeletePopupWindow.CallBack() {
							@Override
							public void onclick() {
								// position is fixed when the menu opens, but the list is read
								// again when delete is tapped, so the id sent is whichever row
								// sits at that index at that moment.
								requestDeleteMsg(messageBean_list.get(position)._id);
							}
						});

				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				// Dims the host window to 60% opacity while the delete popup sits at the bottom of
				// the content view.
				lp.alpha = 0.6f;
				getActivity().getWindow().setAttributes(lp);
				popupWindow
						.showAtLocation(
								getActivity().findViewById(
										android.R.id.content), Gravity.BOTTOM,
								0, 0);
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
	 * Fetches one page with a GET built from PageIndex and PageCount and parses it into a
	 * MessageBean. Both the success and error listeners end the header and footer refresh
	 * animations, so the pull view stops spinning whichever way the request ends.
	 */
	private void resquestCommentData() {
		StringBuilder url = new StringBuilder();
		url.append("https://wap.app.example:666")
				.append("/message/comment-message?").append("pageIndex=")
				.append(PageIndex).append("&pageCount=").append(PageCount);
		JsonStrRequest<MessageBean> request = new JsonStrRequest<MessageBean>(Request.Method.GET,
				url.toString(), MessageBean.class,
				new Response.Listener<MessageBean>() {

					@Override
					public void onResponse(MessageBean response) {
						if (200 == response.code) {
							List<MessageBean> messages = response.data.messagesList;
							// The empty view appears only when the server sends no list, or an
							// empty page while nothing is loaded yet. An empty page after 10
							// loaded rows falls to the else branch, adds nothing and keeps the 10
							// rows visible.
							if (null == messages || (messages.size() <= 0
									&& messageBean_list.size() <= 0)) {
								liner_noMessage.setVisibility(View.VISIBLE);
							} else {
								liner_noMessage.setVisibility(View.GONE);
								commentMe_xlv.setVisibility(View.VISIBLE);
								messageBean_list.addAll(messages);
								// The adapter is built once over the shared list; later pages only
								// need a notify. setAdapter runs on every successful page,
								// including the first after a header refresh nulls the adapter.
								if (messageAdapter == null) {
									messageAdapter = new MessageAdapter(
											getActivity(), messageBean_list);
								} else {
									messageAdapter.notifyDataSetChanged();
								}
								commentMe_xlv.setAdapter(messageAdapter);

							}
						} else {
							// On a non-200 code the rows are left unchanged and the server's
							// resultDesc is shown as a toast.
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
	 * Reports the tapped message as read. If the reply has code 200 and operation 1, the matching
	 * row is swapped for messageBean with is_read set to 1 at the same index, and the adapter is
	 * notified.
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
										messageAdapter.notifyDataSetChanged();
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
	 * Deletes one message by id. The progress dialog shown here is dismissed as soon as the
	 * success listener runs.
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
							// On operation 0 the first row with this id is removed. If that was
							// the last row, the list view is hidden and the empty view shown.
							// resultDesc is toasted whether or not a row was removed.
							if (response.data.operation == 0) {
								for (int i = 0; i < messageBean_list.size(); i++) {
									if (messageBean_list.get(i)._id == id) {
										messageBean_list.remove(i);
										messageAdapter.notifyDataSetChanged();
										if (messageBean_list.size() == 0) {
											liner_noMessage
													.setVisibility(View.VISIBLE);
											commentMe_xlv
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

	@Override
	public void onResume() {
		// The token is read from the database; null and empty both count as logged out, and the
		// rows are then left as they were.
		if (SQLiteDBManager.getToken(getActivity()) == null
				|| "".equals(SQLiteDBManager.getToken(getActivity()))) {
			liner_nologin.setVisibility(View.VISIBLE);
		} else {
			// Each resume reloads from offset 0. The adapter is kept and told the list is now
			// empty, and the first response appends into the same list.
			PageIndex = 0;
			messageBean_list.clear();
			if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
			liner_nologin.setVisibility(View.GONE);
			resquestCommentData();
		}
		super.onResume();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next offset equals the number of rows held, e.g. 10 after one full page.
				PageIndex = messageBean_list.size();
				resquestCommentData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Header refresh starts over, notifying the old adapter of the cleared list and
				// dropping it, so the first page builds a fresh adapter.
				PageIndex = 0;
				messageBean_list.clear();
				if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
				messageAdapter = null;
				resquestCommentData();
			}
		}, 1000);
	}
}
