/*
 * Deprecated screen that shows a web page and offers sharing. After the base setup in
 * super.onCreate, it loads the "target_h5_url" extra into the inherited webView and calls
 * setupShareSdk. The share menu item then opens a SharePopup.
 */
package com.quanevik.zaizai.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.widget.SharePopup;
import com.umeng.message.PushAgent;

@Deprecated
public class ShareActivity extends BaseWebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PushAgent.getInstance(this).onAppStart();
		
		String url = getIntent().getStringExtra("target_h5_url");
		webView.loadUrl(url);

		setupShareSdk();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			// The root content view is only the anchor, so the popup sits at the bottom of the
			// window with zero offsets.
			View v = this.findViewById(android.R.id.content);
			SharePopup sharePopup = new SharePopup(this);
			sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
