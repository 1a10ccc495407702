/*
 * Robolectric tests for WorkingActivity. One test starts it from the DTC query info screen, types
 * two codes into successive dialogs and backs out of the third, which finishes the screen with
 * result 0. The other tests build an already idle screen and call its callbacks directly.
 * idleUntil pumps the main looper while worker threads post to it, and nextDialog uses it to wait
 * for a newly shown dialog.
 */
package com.ads.adsdtc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ads.adsdtc.R;

import java.nio.charset.Charset;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** DTC query, and the rules of the screen that the native library drives. */
@RunWith(RobolectricTestRunner.class)
public class WorkingActivityTest {

	/** Runs the main looper until done holds, while the screens' worker threads post to it. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds with a 10 ms sleep between them, so a condition that never holds
		// fails after roughly five seconds.
		for (int i = 0; i < 500; i++) {
			// Idling runs before each check so that work posted by worker threads is handled
			// first.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	private static AlertDialog nextDialog(final AlertDialog previous) throws InterruptedException {
		// The identity check against previous skips a dialog that is still showing from the last
		// step; passing null accepts any showing dialog.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A screen whose library run ended at once (no link), for calling its callbacks directly. */
	private static WorkingActivity idleScreen() {
		return Robolectric.buildActivity(WorkingActivity.class).setup().get();
	}

	@Test
	public void dtcQueryListsEachTypedCodeAndBackClosesWithTheExitValue() throws Exception {
		InfoActivity info = MenuTest.info("SYS_DTC_QUERY");
		assertEquals(View.VISIBLE, info.findViewById(R.id.btnOpen).getVisibility());
		info.findViewById(R.id.btnOpen).performClick();
		IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		WorkingActivity working = Robolectric.buildActivity(WorkingActivity.class, started.intent)
				.setup().get();
		ListView list = (ListView) working.findViewById(R.id.ads_list);

		AlertDialog dialog = null;
		String[] codes = { "P0100", "U0001" };
		for (int i = 0; i < codes.length; i++) {
			// Each code needs a fresh dialog, so the one just answered is passed in and is not
			// returned again.
			dialog = nextDialog(dialog);
			((EditText) shadowOf(dialog).getView()).setText(codes[i]);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Copied into a final local for the lambda; after the code at index i the list should
			// hold i + 1 rows.
			final int rows = i + 1;
			idleUntil(() -> list.getAdapter().getCount() == rows);
			assertTrue(list.getAdapter().getItem(i).toString().startsWith(codes[i]));
		}
		// A third dialog follows the two codes, and pressing back on it ends the run.
		nextDialog(dialog).onBackPressed();
		idleUntil(working::isFinishing);
		assertEquals(0, shadowOf(working).getResultCode());
	}

	@Test
	public void timedSelectionIsNothingAfterItsWaitAndARowPositionAfterAClick() throws Exception {
		WorkingActivity working = idleScreen();
		// With no row clicked, the 50 ms wait returns NO_SELECTION.
		assertEquals(WorkingActivity.NO_SELECTION, working.getUserSelectionTimed(50));
		working.addMenuItem("first");
		working.addMenuItem("second");
		// Idling lets the posted rows reach the adapter before the click.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) working.findViewById(R.id.ads_list);
		list.performItemClick(null, 1, 1);
		assertEquals(1, working.getUserSelectionTimed(50));
	}

	@Test
	public void inputIsWrittenBackZeroTerminatedAndCutToFit() throws Exception {
		WorkingActivity working = idleScreen();
		byte[] text = "OLD".getBytes();
		working.showInputDialog("code", text);
		AlertDialog dialog = nextDialog(null);
		((EditText) shadowOf(dialog).getView()).setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, text[0]);
		assertEquals(WorkingActivity.KEY_OK, working.getUserSelection());

		working.showInputDialog("code", text);
		dialog = nextDialog(dialog);
		((EditText) shadowOf(dialog).getView()).setText("故障");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		byte[] gbk = "故".getBytes(Charset.forName("GBK"));
		assertEquals(gbk[0], text[0]);
		assertEquals(gbk[1], text[1]);
		assertEquals(0, text[2]);
	}

	@Test
	public void dataStreamValuesLandOnTheRowWithThatId() throws Exception {
		WorkingActivity working = idleScreen();
		working.addCdsItem(7, "RPM", "0", "rpm", "0", "8000");
		working.addCdsItem(9, "Speed", "0", "km/h", "0", "250");
		working.switchWindowView(WorkingActivity.VIEW_CDS);
		// Id 9 gets the text "42", which is shown as given; id 7 gets empty text, so its float
		// appears as 800.0.
		working.setCdsItemValue(9, 0f, "42");
		working.setCdsItemValue(7, 800f, "");
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) working.findViewById(R.id.ads_list);
		// Rows keep the order in which they were added, not the order of the value updates.
		assertEquals("RPM: 800.0 rpm", list.getAdapter().getItem(0).toString());
		assertEquals("Speed: 42 km/h", list.getAdapter().getItem(1).toString());
		assertEquals(9, working.getCdsItemId(1));
	}
}
