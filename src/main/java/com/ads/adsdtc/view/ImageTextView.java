/*
 * Builds a LinearLayout holding an ImageView and then a TextView, both centred. setVertical stacks
 * them, setLargeSize fixes a 64 dp square picture with 18 sp text, and setImageAndText fills both.
 */
package com.ads.adsdtc.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A picture beside (or, vertical, over) its caption.
 */
public class ImageTextView extends LinearLayout {
	private final ImageView mImage;
	private final TextView mText;

	public ImageTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mImage = new ImageView(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		addView(mImage);
		addView(mText);
	}

	public void setLargeSize() {
		// 64 dp converted to pixels, for example 128 px at density 2.0.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		mImage.setLayoutParams(new LayoutParams(size, size));
		mText.setTextSize(18f);
	}

	public void setVertical() {
		setOrientation(VERTICAL);
	}

	public void setImageAndText(int resId, String text) {
		mImage.setImageResource(resId);
		mText.setText(text);
	}
}
