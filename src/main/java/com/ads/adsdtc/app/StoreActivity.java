/*
 * Loads the store address from a string resource into the layout's WebView once, at creation. No
 * client or settings are changed here.
 */
package com.ads.adsdtc.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ads.adsdtc.R;

/**
 * The tools store: its web page in a WebView.
 */
public class StoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_store);
		WebView browser = (WebView) findViewById(R.id.wvBrowser);
		browser.loadUrl(getString(R.string.ads_store_url));
	}
}
