/*
 * Loads the named class from the app package and builds it through setup with a MAIN intent. It
 * then alternates short sleeps with idling the main looper, so that results posted from other
 * threads reach the views. Next it prints the title, every visible non-empty TextView in
 * depth-first order, and any activity the screen started. Finally it draws the decor view into an
 * ARGB bitmap saved as PNG.
 */
package com.ads.adsdtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs one activity (-Dactivity, default the launcher) under Robolectric, prints the
 * texts of its view tree and writes a screenshot to -Dshot.file.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowActivity {

	@Test
	public void show() throws Exception {
		String name = System.getProperty("activity", "ADSActivity");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class
				.forName("com.ads.adsdtc.app." + name);
		Activity activity = Robolectric.buildActivity(cls, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Fifty rounds of 20 ms give background threads about a second; anything posted later is
		// neither printed nor drawn.
		for (int i = 0; i < 50; i++) { // let the screen's worker threads post their results
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + name + ": " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		print(root);
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null)
			System.out.println("started: " + next);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("shot.file"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with its whole subtree, so hidden text
		// never prints.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
