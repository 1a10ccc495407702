/*
 * Drives the launcher menu and the info pages under Robolectric. The tests assert on the views the
 * screens build and the intents they start, without launching anything for real. info builds
 * InfoActivity with the FUNCTION extra each page reads. cell asks the grid adapter for a fresh
 * view, so a cell can be checked without layout.
 */
package com.ads.adsdtc.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.adsdtc.R;
import com.ads.adsdtc.view.ImageTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Main menu, info page, scan demo, tools store and the other pages. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static InfoActivity info(String function) {
		Intent intent = new Intent().putExtra("FUNCTION", function);
		return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
	}

	private static ImageTextView cell(GridView grid, int position) {
		// A null convertView makes the adapter create a new cell, which the cast expects to be an
		// ImageTextView.
		return (ImageTextView) grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void menuShowsEightEntriesAndATapOpensTheInfoPage() {
		ADSActivity main = Robolectric.buildActivity(ADSActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gvMain);
		assertEquals(8, grid.getAdapter().getCount());
		ImageTextView first = cell(grid, 0);
		// Child 1 is the caption and child 0 the picture, the order in which ImageTextView adds
		// them.
		assertEquals("DTC Query", ((TextView) first.getChildAt(1)).getText().toString());
		ImageView picture = (ImageView) first.getChildAt(0);
		// getCreatedFromResId links the shown drawable to the resource the cell set.
		assertEquals(R.drawable.sys_dtc_query, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// Position 6 must be the club entry, which opens InfoActivity with SYS_CLUB rather than a
		// screen of its own.
		grid.performItemClick(cell(grid, 6), 6, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SYS_CLUB", next.getStringExtra("FUNCTION"));
	}

	/**
	 * The zh qualifier switches resources, so the first cell must show the Chinese caption while
	 * the count stays eight.
	 */
	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleShowsTheChineseMenu() {
		ADSActivity main = Robolectric.buildActivity(ADSActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gvMain);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("故障码查询", ((TextView) cell(grid, 0).getChildAt(1)).getText().toString());
	}

	@Test
	public void clubInfoShowsImageAndTipWithoutOpen() {
		InfoActivity club = info("SYS_CLUB");
		assertEquals("Club", ((TextView) club.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Join the users' club.",
				((TextView) club.findViewById(R.id.tvContent)).getText().toString());
		ImageView image = (ImageView) club.findViewById(R.id.ivImage);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(R.drawable.club, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, club.findViewById(R.id.tvImageTip).getVisibility());
		assertEquals(View.GONE, club.findViewById(R.id.btnOpen).getVisibility());
	}

	@Test
	public void scanDemoOpenAsksForTheCompanionApp() {
		InfoActivity demo = info("SYS_SCAN_DEMO");
		// The scan demo starts an action intent rather than a class, so only the action string is
		// checked.
		demo.findViewById(R.id.btnOpen).performClick();
		assertEquals("com.adsscan.android.action.SYS_SCAN_DEMO",
				shadowOf(demo).getNextStartedActivity().getAction());
	}

	@Test
	public void toolsOpenLoadsTheStorePage() {
		InfoActivity tools = info("SYS_TOOLS");
		tools.findViewById(R.id.btnOpen).performClick();
		Intent next = shadowOf(tools).getNextStartedActivity();
		// The store is built from the very intent the info page started, so the URL check follows
		// the real hand-off.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
		WebView browser = (WebView) store.findViewById(R.id.wvBrowser);
		assertEquals("http://localhost/store/", shadowOf(browser).getLastLoadedUrl());
	}

	@Test
	public void otherPagesOpenTheirScreens() throws Exception {
		// Each row holds the FUNCTION extra, the expected screen class, and the expected text of
		// that screen's first content child.
		String[][] pages = { { "SYS_CLUB", "ClubActivity", "Join the users' club." },
				{ "SYS_DATA", "DataActivity", "Technical data for vehicle repair." },
				{ "SYS_WEIXIN", "WeiXinActivity", "Follow us on WeiXin." },
				{ "SYS_EXAMPLE", "ExampleActivity", "Worked repair examples." },
				{ "SYS_VIDEO", "VideoActivity", "Training videos." } };
		for (String[] page : pages) {
			InfoActivity info = info(page[0]);
			// onOpen is called directly with a null view, so it must not depend on the clicked
			// view.
			info.onOpen(null);
			Intent next = shadowOf(info).getNextStartedActivity();
			assertEquals("com.ads.adsdtc.app." + page[1], next.getComponent().getClassName());
			// The started class is loaded by name and built with the same intent, then its first
			// content child is checked against the page text.
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
			assertEquals(page[2], ((TextView) content.getChildAt(0)).getText().toString());
		}
	}
}
