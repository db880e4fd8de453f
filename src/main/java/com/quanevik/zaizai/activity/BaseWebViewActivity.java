/*
 * Base screen with a title bar and a JavaScript-enabled WebView. Subclasses call super.onCreate
 * and then load their page into mWebView. The title reported by the WebChromeClient fills the bar.
 * The bar's back button and the system back key both walk back through the page history before
 * finishing.
 */
package com.quanevik.zaizai.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanevik.zaizai.R;

/**
 * A title bar and a WebView (mWebView, ready before the subclass loads its page). The page's
 * title shows in the bar; back steps back through the page history, then finishes.
 */
public class BaseWebViewActivity extends BaseActivity {

    protected WebView mWebView;
    private TextView title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        title_text = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the bar button and the back key behave the same
                // way.
                onBackPressed();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                title_text.setText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
