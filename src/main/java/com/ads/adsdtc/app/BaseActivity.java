/*
 * Every screen that talks to the native library extends this class. The static block loads the
 * library once per process, before any native method can run. onCreate copies the connector type
 * and the saved registration fields from private preferences into fields that subclasses read.
 * getRandomCode, updateSavedRegistration and clearSavedRegistration keep the code on screen and
 * the stored registration in step. The native methods hand the library the connector choice,
 * registration checks and function runs.
 */
package com.ads.adsdtc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ads.adsdtc.R;

import java.util.Random;

/**
 * Loads the native library and the saved registration and connector settings that every screen
 * talking to it shares.
 */
public class BaseActivity extends Activity {
	private static final String PREFS_NAME = "ads_settings";
	private static final String KEY_CONNECTOR_TYPE = "ConnectorType";
	private static final String KEY_LAST_BLUETOOTH = "LastBluetoothAddress";
	private static final String KEY_BOX_ID = "BoxId";
	private static final String KEY_PASSWORD = "Password";
	private static final String KEY_RANDOM_CODE = "RandomCode";

	static {
		// Without this load, the first call to any native method below fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("adsdtc");
	}

	protected int mConnectorType;
	protected String mBoxId;
	protected String mPassword;
	protected String mRandomCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getPrefs();
		// Connector type defaults to 0. Each registration field is null when nothing was saved or
		// clearSavedRegistration removed it.
		mConnectorType = prefs.getInt(KEY_CONNECTOR_TYPE, 0);
		mBoxId = prefs.getString(KEY_BOX_ID, null);
		mPassword = prefs.getString(KEY_PASSWORD, null);
		mRandomCode = prefs.getString(KEY_RANDOM_CODE, null);
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	}

	/**
	 * A new eight-digit code, kept as mRandomCode so that the code on screen is the one verified.
	 */
	public String getRandomCode() {
		// nextInt(100000000) yields 0 to 99999999, and %08d zero-pads it, so 1234 becomes
		// "00001234". Each call replaces the field, so a screen should call it once per code it
		// shows.
		mRandomCode = String.format("%08d", new Random().nextInt(100000000));
		return mRandomCode;
	}

	public void updateSavedRegistration(String boxId, String randomCode, String password) {
		// commit writes synchronously before returning. The fields loaded in onCreate are not
		// changed here, so they keep their old values until the next onCreate.
		getPrefs().edit().putString(KEY_BOX_ID, boxId).putString(KEY_RANDOM_CODE, randomCode)
				.putString(KEY_PASSWORD, password).commit();
	}

	public void clearSavedRegistration() {
		getPrefs().edit().remove(KEY_BOX_ID).remove(KEY_RANDOM_CODE).remove(KEY_PASSWORD).commit();
	}

	public void showAlertFromChildThread(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Dialogs must be built on the UI thread, hence runOnUiThread. The button has no
				// listener and only closes the dialog.
				new AlertDialog.Builder(BaseActivity.this).setMessage(message)
						.setPositiveButton(R.string.confirm, null).show();
			}
		});
	}

	/**
	 * Looks the saved last-connected address up among the bonded devices. Returns its index there,
	 * or -1 when there is none.
	 */
	public int findAndMarkLastConnectedBluetoothConnecter() {
		String address = getPrefs().getString(KEY_LAST_BLUETOOTH, null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (address == null || adapter == null)
			return -1;
		int index = 0;
		// The index is a position in getBondedDevices' iteration order, so a device list must be
		// built in that same order for the index to point at the right row.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (address.equals(device.getAddress()))
				return index;
			index++;
		}
		return -1;
	}

	/** Hands the library the screen that it calls back. */
	public native void nativeInit(IAdsJavaCallback callback);

	public native void setConnectorInfo(int connectorType, int connectorIndex);

	/** Returns 1 when the password is verified for this random code and box id. */
	public native int checkRegister(String randomCode, String password, String boxId);

	/** Runs the library's function named by link; returns its exit value. */
	public native int runDll(String link, String param);
}
