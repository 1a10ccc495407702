/*
 * Adapter base that stubs item lookup: getItem returns null and getItemId returns 0.
 */
package com.ads.adsdtc.adapter;

import android.widget.BaseAdapter;

public abstract class BasicAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
