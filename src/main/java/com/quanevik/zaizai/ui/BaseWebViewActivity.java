/*
 * Loads a page with JavaScript on, and the loading dialog closes when the page finishes. showPage
 * turns a page-detail reply into a loaded URL plus share content, and returns the page bean for
 * the caller to keep.
 */
package com.quanevik.zaizai.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.H5pagedetailBean;
import com.quanevik.zaizai.util.UiUtils;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * A screen that is one web page: the subclasses load the page into webView.
 */
public class BaseWebViewActivity extends BaseActivity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
			}
		});
	}

	/**
	 * 分享的内容: 当前页的标题和地址
	 */
	protected void setupShareSdk() {
		UMServiceFactory.getUMSocialService("com.umeng.share")
				.setShareContent(getSupportActionBar().getTitle() + " " + webView.getUrl());
	}

	/**
	 * 页面详情到了: 打开页面, 设好分享; 失败时提示, 返回 null
	 */
	H5pagedetailBean showPage(H5pagedetailBean response) {
		hideLoading();
		// Any code other than 100 only shows the server's text and returns null, and the listeners
		// store that null as pageDetail.
		if (response.code != 100) {
			UiUtils.showToast(this, response.resultDesc);
			return null;
		}
		webView.loadUrl(response.data.h5_page.h5_url);
		setupShareSdk();
		return response.data.h5_page;
	}
}
