/*
 * Pages through the script frames of one user's words and shows each frame's lines in a list. The
 * user can praise the words, report the current frame, and favorite or copy a line. onCreate binds
 * the views and a WordsAdapter over contentList to fields kept by BaseWordsActivity, then loads
 * the frame at currentPosition. The network actions here read the shared currentWords and
 * currentPosition, and each is gated on MyApplication.sUserId being nonzero. Pressing back returns
 * the current position to the caller.
 */
package com.quanevik.zaizai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.WordsAdapter;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.bean.ClickZanBean;
import com.quanevik.zaizai.bean.WordsContentListBean;
import com.quanevik.zaizai.net.HttpRequest;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.util.UiUtils;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.message.PushAgent;

public class WordsDetailActivity extends BaseWordsActivity {
	private Context context = this;

	/**
	 * Favorites one line of the current words, using resource type 23, the words id as resource_id
	 * and the line number as extra_resource_id. It does nothing while currentWords is null.
	 */
	final void addFavorite(String lineNum) {
		if (currentWords != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("https://wap.tvapp.example/app/index.php?r=").append("user/")
					.append("addfavorite&").append("resource_type=")
					.append(23).append("&")
					.append("resource_id=").append(currentWords.id).append("&")
					.append("extra_resource_id=").append(lineNum).append("&")
					.append("user_id=").append(MyApplication.sUserId);
			HttpRequest request = new HttpRequest(context,
					WordsDetailActivity.class.getName(), Method.GET,
					builder.toString(), BaseBean.class,
					new FavoriteListener(this), new ErrorCallback(this));
			MyApplication.startRequest(this, request);
		}
	}

	/**
	 * Praises the current words as target resource type 23, the same type this file uses for
	 * favorites and reports. It is skipped without notice while currentWords is null.
	 */
	private void praise() {
		if (currentWords != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("https://wap.tvapp.example/app/index.php?r=").append("commonlib/praise&")
					.append("target_resource_type=")
					.append(23).append("&")
					.append("target_resource_id=").append(currentWords.id)
					.append("&").append("user_id=").append(MyApplication.sUserId);
			HttpRequest request = new HttpRequest(context,
					WordsDetailActivity.class.getName(), Method.GET,
					builder.toString(), ClickZanBean.class,
					new WordsPraiseListener(this), new ErrorCallback(this));
			MyApplication.startRequest(this, request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_words_detail);
		
		PushAgent.getInstance(this).onAppStart();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		// The "user_id" extra is stored in wordsUserId, and the action bar title comes from
		// "user_nick_name". Keep the keys and fields paired as written.
		wordsUserId = intent.getStringExtra("user_id");
		// The "user_name" extra is stored in createUserName; this file only stores it.
		createUserName = intent.getStringExtra("user_name");
		actionBar.setTitle(intent.getStringExtra("user_nick_name"));

		pictureView = (NetworkImageView) findViewById(R.id.iv_Picture);
		prevButton = (ImageView) findViewById(R.id.iv_prev_frame);
		nextButton = (ImageView) findViewById(R.id.iv_next_frame);
		pageIndicator = (TextView) findViewById(R.id.tv_page_indicator);
		listView = (ListView) findViewById(R.id.list);

		adapter = new WordsAdapter(this, contentList);
		listView.setAdapter(adapter);

		// Order matters: set up the listeners, load the frame at currentPosition, then update the nav
		// buttons to match that position. Share setup comes last.
		setupListeners();
		loadFrame(currentPosition);
		updateNavButtons();
		setupShareSdk();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_words_detail, menu);
		MenuItem praiseMenu = menu.findItem(R.id.action_praise);
		// The praise icon follows currentWords.is_praise at the moment the menu is built. "1"
		// shows the praised icon, and a null currentWords shows the plain one.
		if (currentWords != null && "1".equals(currentWords.is_praise)) {
			praiseMenu.setIcon(R.drawable.ic_praised);
		} else {
			praiseMenu.setIcon(R.drawable.ic_praise);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_praise:
			if (MyApplication.sUserId != 0) {
				praise();
			} else {
				LoginActivity.launchLogin(this, new Intent(),
						WordsDetailActivity.class.getName());
			}
			break;
		case R.id.action_report_frame:
			Intent intent = new Intent();
			// A report targets the current frame, using resource type 23 and the frame's
			// script_frame_id.
			intent.putExtra("target_resource_type", 23);
			// DataCache.frameList must hold an entry at currentPosition, or get throws
			// IndexOutOfBoundsException before any login check runs.
			intent.putExtra("target_resource_id",
					DataCache.frameList.get(currentPosition).script_frame_id);

			// Signed-in users go straight to the report reasons. Others go through login with the
			// filled intent and the report list as the destination.
			if (MyApplication.sUserId != 0) {
				intent.setClass(this, ReportListActivity.class);
				startActivity(intent);
			} else {
				LoginActivity.launchLogin(this, intent,
						ReportListActivity.class.getName());
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// hand the current frame position back to the caller
		Intent intent = new Intent();
		intent.putExtra("transFramePos", currentPosition);
		// setResult must come before super.onBackPressed so the result is in place by the time the
		// activity finishes.
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click first. This override then handles only the favorite and
		// copy views.
		super.onClick(v);
		final WordsContentListBean item;
		switch (v.getId()) {
		case R.id.fav_button:
			// Both cases close popupWindow and read the tapped line's WordsContentListBean from
			// the view's tag.
			popupWindow.dismiss();
			item = (WordsContentListBean) v.getTag();
			if (MyApplication.sUserId != 0) {
				// Without a sign-in the user is sent to login and no favorite request is made.
				addFavorite(item.line_num);
			} else {
				LoginActivity.launchLogin(this, new Intent(),
						WordsDetailActivity.class.getName());
			}
			break;

		case R.id.menu_copy:
			popupWindow.dismiss();
			WordsContentListBean line = ((WordsContentListBean) v.getTag());
			UiUtils.copyText(this, line.content);
			break;

		default:
			break;
		}
	}

	@Override
	public void onWordsItemSelected(WordsContentListBean item) {
		// Offers favorite and copy for the selected line. WordsMenuClickListener is given both
		// this activity and the line.
		final String[] items = { "收藏", "复制" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new WordsMenuClickListener(this, item));
		Dialog dialog = builder.create();
		dialog.show();
	}
}
