/*
 * Opens a plain web page after the base setup: the "title" extra becomes the action bar title and
 * the "pg5_url" extra is loaded into the inherited webView.
 */
package com.quanevik.zaizai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

public class WebViewActivity extends BaseWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String h5Url = intent.getStringExtra("pg5_url");
		actionBar.setTitle(title);
		webView.loadUrl(h5Url);
	}
}
