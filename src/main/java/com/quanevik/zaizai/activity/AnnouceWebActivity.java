/*
 * Loads the URL passed as the link_url extra into the inherited web view, then calls
 * configPlatforms.
 */
package com.quanevik.zaizai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AnnouceWebActivity extends BaseWebViewActivity {
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String uriPath = i.getStringExtra("link_url");
		mWebView.loadUrl(uriPath);
		configPlatforms();
	}
}
