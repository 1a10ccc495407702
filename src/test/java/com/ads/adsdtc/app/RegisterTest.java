/*
 * Sets a subscriber id on the shadow TelephonyManager before each test, since the box id that
 * register and version screens show depends on it, as the null case shows. register keeps idling
 * until the box id field has text, so assertions run only after the screen has filled it. The
 * tests cover refused verification, clearing a refused saved registration, the version text and
 * per-locale manual extraction.
 */
package com.ads.adsdtc.app;

import static com.ads.adsdtc.app.WorkingActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ads.adsdtc.R;
import com.ads.adsdtc.utils.ADSUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, version and manual screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The register and version tests expect box id 234567890 from this subscriber id.
	 */
	private static final String SUBSCRIBER_ID = "460001234567890";

	@Before
	public void setSubscriberId() {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId(SUBSCRIBER_ID);
	}

	private static String text(RegisterActivity register, int id) {
		return ((TextView) register.findViewById(id)).getText().toString();
	}

	private static RegisterActivity register() throws InterruptedException {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		idleUntil(() -> text(register, R.id.register_box_id).length() > 0);
		return register;
	}

	private static String latestAlert() {
		// Reads the most recent AlertDialog's message, which is how the screen reports missing
		// input and refusals.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registerShowsBoxIdAndCodeAndVerifyNeverPasses() throws Exception {
		RegisterActivity register = register();
		assertEquals("234567890", text(register, R.id.register_box_id));
		// Exactly eight digits, the zero-padded form getRandomCode produces.
		assertTrue(text(register, R.id.register_random_code).matches("\\d{8}"));

		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("Please enter the password.", latestAlert());

		((EditText) register.findViewById(R.id.register_password)).setText("12345678");
		register.findViewById(R.id.btnRegister).performClick();
		// A wrong password only shows a toast, and the screen stays open for another try.
		assertEquals("Verification failed.", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void refusedSavedRegistrationIsClearedWithAFreshCode() throws Exception {
		// Stores a registration that verification will refuse, so the next RegisterActivity finds
		// it at startup.
		register().updateSavedRegistration("234567890", "11112222", "secret");

		final RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Waits until a fresh eight-digit code has replaced the saved one. The password field must
		// then be empty, an alert must report the failure, and mRandomCode must equal the code on
		// screen.
		idleUntil(() -> text(again, R.id.register_random_code).matches("\\d{8}")
				&& !text(again, R.id.register_random_code).equals("11112222"));
		assertEquals("", text(again, R.id.register_password));
		assertEquals("Verification failed.", latestAlert());
		assertEquals(text(again, R.id.register_random_code), again.mRandomCode);
		// A newly built screen reads null from preferences, which proves the saved password was
		// removed and not just blanked on screen.
		assertNull(register().mPassword);
	}

	@Test
	public void noSubscriberIdShowsCannotGetPhoneId() throws Exception {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId(null);
		assertEquals("Cannot get the phone ID.", text(register(), R.id.register_box_id));
		// With a context whose getSystemService returns null, getPID must return an empty string
		// rather than throw.
		assertEquals("", ADSUtil.getPID(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Object getSystemService(String name) {
				return null;
			}
		}));
	}

	@Test
	public void versionShowsVersionAndBoxId() throws Exception {
		final VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		// The version text appears only after background work, so the test idles until it is
		// non-empty.
		idleUntil(() -> version.mTextViewVersionInfos.getText().length() > 0);
		assertEquals("ADS DTC version 1.0\nBox ID: 234567890",
				version.mTextViewVersionInfos.getText().toString());
	}

	@Test
	public void manualIsCopiedToTheCacheAndHandedToAViewerInTheLocaleLanguage() {
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
		File en = new File(manual.getCacheDir(), "enManual.pdf");
		// In the default locale, enManual.pdf is copied into the cache dir and opened through
		// ACTION_VIEW on its file URI.
		assertTrue(en.length() > 0);
		Intent view = shadowOf(manual).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + en.getAbsolutePath(), view.getDataString());

		// After switching to zh, cnManual.pdf is copied and the English copy must be gone, so only
		// the current language's manual stays cached.
		RuntimeEnvironment.setQualifiers("zh");
		manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
		File cn = new File(manual.getCacheDir(), "cnManual.pdf");
		assertTrue(cn.length() > 0);
		assertFalse(en.exists());
		assertEquals("file://" + cn.getAbsolutePath(),
				shadowOf(manual).getNextStartedActivity().getDataString());
	}
}
