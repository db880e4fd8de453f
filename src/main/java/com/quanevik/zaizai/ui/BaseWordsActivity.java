/*
 * Shows the frame at currentPosition and fetches the lines wordsUserId wrote for it into
 * contentList. The views, adapter and wordsUserId are used but never set in this class, so they
 * must be assigned before setupListeners or loadFrame runs. A frame change runs onFrameChanged,
 * then moves currentPosition, then reloads and updates the counter.
 */
package com.quanevik.zaizai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.WordsAdapter;
import com.quanevik.zaizai.bean.FrameListBean;
import com.quanevik.zaizai.bean.FrameWordsBean;
import com.quanevik.zaizai.bean.WordsBean;
import com.quanevik.zaizai.bean.WordsContentListBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.net.HttpRequest;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;

/**
 * A script frame (DataCache.frameList) with the lines user wordsUserId wrote for it; prev/next move
 * between frames, a tap on a line opens its menu, a long press its popup.
 */
public abstract class BaseWordsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Backs the adapter. It is emptied as a frame starts loading and refilled only from a reply
	 * for the current frame.
	 */
	ArrayList<WordsContentListBean> contentList = new ArrayList<WordsContentListBean>();
	WordsAdapter adapter;
	/**
	 * Null while a frame loads or when its reply had no words, and setupShareSdk checks for that.
	 */
	WordsBean currentWords;
	int currentPosition;
	// 被点的台词位置, -1 为新加
	int lastPosition = -1;
	String wordsUserId;
	String createUserName;
	String scriptId;
	NetworkImageView pictureView;
	ImageView prevButton;
	ImageView nextButton;
	TextView pageIndicator;
	ListView listView;
	PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPosition = getIntent().getIntExtra("currentFramePos", 0);
		scriptId = getIntent().getStringExtra("script_id");
	}

	protected void setupListeners() {
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header views, so they are subtracted. For example, with
				// one header, position 3 is contentList index 2, and a header or footer row falls
				// outside the list and is ignored.
				int i = position - listView.getHeaderViewsCount();
				if (i >= 0 && i < contentList.size()) {
					lastPosition = i;
					onWordsItemSelected(contentList.get(i));
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int i = position - listView.getHeaderViewsCount();
				if (i < 0 || i >= contentList.size()) {
					return false;
				}
				lastPosition = i;
				// The edit screen gets the edit popup, and every other subclass gets the detail
				// popup.
				ViewGroup menu = (ViewGroup) getLayoutInflater().inflate(BaseWordsActivity.this instanceof WordsEditActivity
						? R.layout.popup_words_edit : R.layout.popup_words_detail, null);
				for (int k = 0; k < menu.getChildCount(); k++) {
					// Every menu entry carries the chosen line as its tag.
					menu.getChildAt(k).setTag(contentList.get(i));
					menu.getChildAt(k).setOnClickListener(BaseWordsActivity.this);
				}
				// The popup is focusable and sized to its content. Returning true consumes the
				// long press, so the item click does not fire as well.
				popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.showAsDropDown(view);
				return true;
			}
		});
	}

	/**
	 * 显示第 position 帧的图, 取 wordsUserId 写的这一帧的台词
	 */
	protected void loadFrame(final int position) {
		FrameListBean frame = DataCache.frameList.get(position);
		CacheManager.getInstance().getNetworkImage(frame.picture_url, pictureView, R.drawable.placeholder_battle_list);
		// Clears the old lines at once, so they never show under the new picture while the request
		// runs.
		currentWords = null;
		contentList.clear();
		adapter.notifyDataSetChanged();
		StringBuilder builder = new StringBuilder();
		builder.append("https://wap.tvapp.example/app/index.php?r=").append("filmfarm/scriptframewordsdetail&")
				.append("script_frame_id=").append(frame.script_frame_id)
				.append("&words_user_id=").append(wordsUserId)
				.append("&user_id=").append(MyApplication.sUserId);
		MyApplication.startRequest(this, new HttpRequest<FrameWordsBean>(Method.GET, builder.toString(),
				FrameWordsBean.class, new Response.Listener<FrameWordsBean>() {
					@Override
					public void onResponse(FrameWordsBean response) {
						// Drops late replies. For example, pressing next twice from index 2 sets
						// currentPosition to 4, so the reply for frame 3 is ignored.
						if (position != currentPosition) {
							return;
						}
						// Only the first words record is used. On a bad code or an empty list
						// nothing is added, but the adapter and menu are still refreshed.
						if (response.code == 100 && response.data.words.size() > 0) {
							currentWords = response.data.words.get(0);
							contentList.addAll(currentWords.content_list);
							setupShareSdk();
						}
						adapter.notifyDataSetChanged();
						invalidateOptionsMenu();
					}
				}, new ErrorCallback(this)));
	}

	/**
	 * 换帧之前 (currentPosition 还是原来的帧)
	 */
	protected void onFrameChanged(int position) {
		lastPosition = -1;
	}

	void updateNavButtons() {
		// The counter is 1-based: with 5 frames, index 0 reads 1/5, and next is disabled at index
		// 4.
		prevButton.setEnabled(currentPosition > 0);
		nextButton.setEnabled(currentPosition < DataCache.frameList.size() - 1);
		pageIndicator.setText((currentPosition + 1) + "/" + DataCache.frameList.size());
	}

	void setupShareSdk() {
		if (currentWords != null && currentWords.share_info != null) {
			UMServiceFactory.getUMSocialService("com.umeng.share")
					.setShareContent(currentWords.share_info.title + " " + currentWords.share_info.h5_url);
		}
	}

	public abstract void onWordsItemSelected(WordsContentListBean item);

	@Override
	public void onClick(View v) {
		// Prev steps -1, next +1, and any other view 0. A zero step or a target outside frameList
		// does nothing.
		int position = currentPosition + (v == prevButton ? -1 : v == nextButton ? 1 : 0);
		if (position != currentPosition && position >= 0 && position < DataCache.frameList.size()) {
			onFrameChanged(position);
			currentPosition = position;
			loadFrame(position);
			updateNavButtons();
		}
	}
}
