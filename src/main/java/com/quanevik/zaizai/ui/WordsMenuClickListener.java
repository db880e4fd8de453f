/*
 * Item 1 copies the line's text. Any other item adds the line's line_num to favourites when
 * sUserId is not 0; otherwise it opens login, passing this screen's class name.
 */
package com.quanevik.zaizai.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.bean.WordsContentListBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 台词菜单: 0 收藏这一句, 1 复制
 */
class WordsMenuClickListener implements DialogInterface.OnClickListener {

	private final WordsDetailActivity activity;
	private final WordsContentListBean item;

	WordsMenuClickListener(WordsDetailActivity activity, WordsContentListBean item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			UiUtils.copyText(activity, item.content);
		} else if (MyApplication.sUserId != 0) {
			activity.addFavorite(item.line_num);
		} else {
			LoginActivity.launchLogin(activity, new Intent(), WordsDetailActivity.class.getName());
		}
	}
}
