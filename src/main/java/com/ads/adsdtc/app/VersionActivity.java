/*
 * Shows a full-screen text view with the version string and a box ID, which is the last nine
 * characters of the subscriber ID or a localized fallback. onCreate creates the handler, builds
 * the view and starts a worker thread. The worker posts a progress dialog to the main thread,
 * reads the ID off the main thread, then posts a second task that dismisses the dialog and sets
 * the text. The native callback methods do nothing, and those returning int give 0.
 */
package com.ads.adsdtc.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.adsdtc.R;
import com.ads.adsdtc.utils.ADSUtil;

public class VersionActivity extends BaseActivity implements IAdsJavaCallback {

	Handler mHandler;
	TextView mTextViewVersionInfos;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the main thread, so posted tasks run there; it must exist before the worker
		// starts, since run posts through it at once.
		mHandler = new Handler();

		setConnectorInfo(mConnectorType, -1);
		nativeInit(this);
		mTextViewVersionInfos = new TextView(this);
		mTextViewVersionInfos.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTextViewVersionInfos.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);
		mTextViewVersionInfos.setTextSize(24f);
		setContentView(mTextViewVersionInfos);

		// Started last, after the text view is set as content, so the posted update finds it.
		mGetBoxIdThrd.start();
	}

	Thread mGetBoxIdThrd = new Thread() {

		@Override
		public void run() {
			// Dialogs must be built on the main thread, hence the post rather than a direct call.
			mHandler.post(new Runnable() {
				public void run() {
					mProgressDialog = ProgressDialog.show(VersionActivity.this,
							"", getString(R.string.reg_fetching_box_id));
				}
			});

			mBoxId = ADSUtil.getPID(VersionActivity.this);
			// getPID gives an empty string when the subscriber ID is missing or shorter than nine
			// characters, so this branch shows the fallback message.
			if (mBoxId == null || mBoxId.length() == 0)
				mBoxId = getString(R.string.reg_cannot_get_box_id);

			// The handler runs posts in order, so this runs after the show task and
			// mProgressDialog is already set.
			mHandler.post(new Runnable() {
				public void run() {
					mProgressDialog.dismiss();
					String version_info = getString(R.string.ads_version);
					String box_id = String.format("%s %s",
							getString(R.string.box_id), mBoxId);
					// Two lines: the version string, then the box ID label, a space and the ID.
					mTextViewVersionInfos.setText(String.format("%s\n%s", version_info,
							box_id));
				}
			});
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows the menu key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void sendWinMessageFromNative(int uMsg, int wParam, int lParam) {
	}

	@Override
	public int getUserSelection() {
		return 0;
	}

	@Override
	public int getUserSelectionTimed(int nMiliSeconds) {
		return 0;
	}

	@Override
	public void showDialog(byte[] text, boolean showCancelBtn) {
	}

	@Override
	public void dismissDialog() {
	}

	@Override
	public void showStatusDialog(byte[] text) {
	}

	@Override
	public void showStatusDialog(String system, String function) {
	}

	@Override
	public void setStatusDialogProgress(int percent) {
	}

	@Override
	public void dismissStatusDialog() {
	}

	@Override
	public void showInputDialog(String title, byte[] text) {
	}

	@Override
	public void setWindowTitle(String text) {
	}

	@Override
	public void switchWindowView(int newView) {
	}

	@Override
	public void showStatText(String text) {
	}

	@Override
	public void clearStatText() {
	}

	@Override
	public void invalidateListView() {
	}

	@Override
	public int getListViewTopItemPos() {
		return 0;
	}

	@Override
	public int getListViewBottomItemPos() {
		return 0;
	}

	@Override
	public void addMenuItem(String text) {
	}

	@Override
	public void clearMenuItem() {
	}

	@Override
	public void showPopMenu(String title) {
	}

	@Override
	public void addPopMenuItem(String text) {
	}

	@Override
	public void dismissPopMenu() {
	}

	@Override
	public void addDtcItem(byte[] text) {
	}

	@Override
	public void clearDtcItem() {
	}

	@Override
	public void clearCdsItem() {
	}

	@Override
	public void addCdsItem(int cdsItemID, String name, String value,
			String unit, String minValue, String maxValue) {
	}

	@Override
	public int getCdsItemId(int position) {
		return 0;
	}

	@Override
	public void setCdsItemValue(int cdsItemID, float fnumval, String snumval) {
	}

	@Override
	public void clearCustView() {
	}

	@Override
	public void custShowText(String text, int state, int style) {
	}

	@Override
	public void showFunctionButton(int state, String text) {
	}
}
