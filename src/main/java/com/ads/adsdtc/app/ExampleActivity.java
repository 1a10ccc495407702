/*
 * Shows the fixed aty_example layout; it keeps no state and reads no intent extras.
 */
package com.ads.adsdtc.app;

import android.app.Activity;
import android.os.Bundle;

import com.ads.adsdtc.R;

public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_example);
	}
}
