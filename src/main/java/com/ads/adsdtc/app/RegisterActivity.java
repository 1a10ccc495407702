/*
 * Registration screen that shows a device id and random code, takes a password and checks all
 * three with checkRegister. onCreate prepares the connector and calls nativeInit with this
 * activity as callback. It then starts CheckRegisterThrd to fetch the id and loads a web page. The
 * fetch thread may re-verify saved values through verifyRegistration, which checks on its own
 * thread. Worker threads change views only through runnables posted to mHandler. The id, random
 * code and password are kept in mBoxId, mRandomCode and mPassword, which this class reads and
 * writes but does not declare. The native UI callbacks are empty or return 0.
 */
package com.ads.adsdtc.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.adsdtc.R;
import com.ads.adsdtc.utils.ADSUtil;

public class RegisterActivity extends BaseActivity implements IAdsJavaCallback
{
	private static final String tag = "RegisterActivity";

	private WebView mWebView = null;
	private EditText mEditTextPassword;
	private TextView mTxtBoxId, mTxtRandomCode;
	private ProgressDialog mProgressDialog;
	// The verify thread's own dialog, so that the fetch thread's dismiss cannot reach it.
	private ProgressDialog mVerifyDialog;

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Fetches the id off the UI thread; a saved matching id with a saved password is re-verified,
	 * any other id gets a fresh random code, and no id puts an error message into mBoxId.
	 */
	class CheckRegisterThrd extends Thread
	{
		public void run()
		{
			mHandler.post(new Runnable()
			{
				public void run()
				{
					// The show is posted before the dismiss below, and the handler runs posts in
					// order, so the dialog exists when it is dismissed.
					mProgressDialog = ProgressDialog.show(RegisterActivity.this, "", getString(R.string.reg_fetching_box_id));
				}
			});

			String boxID = ADSUtil.getPID(RegisterActivity.this);

			if (boxID != null && boxID.length() > 0)
			{
				// already got those info before, use them in current session.
				if (mBoxId != null && mBoxId.equals(boxID) && mPassword != null)
				{
					Log.i(tag, String.format("Using SavedId=%s, SavedRandomCode=%s", mBoxId, mRandomCode));
					// verifyRegistration returns at once, so this thread goes on to fill the
					// fields with the saved values.
					verifyRegistration(mRandomCode, mPassword, mBoxId);
				}
				else
				{
					mBoxId = boxID;
					mRandomCode = getRandomCode();
					Log.i(tag, String.format("Using newly got BoxId=%s, RandomCode=%s", mBoxId, mRandomCode));
				}
			}
			else
			{
				mBoxId = getString(R.string.reg_cannot_get_phone_id);
			}

			mHandler.post(new Runnable()
			{
				public void run()
				{
					mProgressDialog.dismiss();

					mTxtBoxId.setText(mBoxId);
					mTxtRandomCode.setText(mRandomCode);
					// The field shows the saved password if there is one, else it is cleared.
					if (mPassword != null)
						mEditTextPassword.setText(mPassword);
					else
						mEditTextPassword.setText("");
				}

			});

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; this one enables the title
		// progress bar used below.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.register_activity);

		Log.d(tag, "onCreate, init native functions");
		Log.d(tag, "ConnectorType=" + mConnectorType);

		// Type 1 is the Bluetooth connector, per the log line.
		if (mConnectorType == 1)
		{
			Log.i(tag, "Try to find the last connected bluetooth device.");
			findAndMarkLastConnectedBluetoothConnecter();
		}

		setConnectorInfo(mConnectorType, -1);

		// Runs before the fetch thread starts, so native setup is done before that thread can
		// reach checkRegister.
		nativeInit(this);

		mTxtBoxId = (TextView) findViewById(R.id.register_box_id);
		mTxtRandomCode = (TextView) findViewById(R.id.register_random_code);
		mEditTextPassword = (EditText) findViewById(R.id.register_password);
		mWebView = (WebView) findViewById(R.id.register_web_page);

		new CheckRegisterThrd().start();

		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		final RegisterActivity activity = this;
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				// WebView progress runs 0–100 and the window bar 0–10000, so 42 becomes 4200.
				activity.setProgress(progress * 100);
			}
		});

		mWebView.setWebViewClient(new WebViewClient()
		{
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Toast.makeText(activity, "Oops! " + description, Toast.LENGTH_SHORT).show();
			}
		});
		
		String adsWebPageUrl = getString(R.string.ads_webpage_url);
		mWebView.loadUrl(adsWebPageUrl);

		// Taking focus on touch lets the page's inputs get keyboard focus; returning false leaves
		// the event to the WebView.
		mWebView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				v.requestFocus();
				return false;
			}
		});
	}

	public boolean onKeyDown(int keycode, KeyEvent e)
	{
		// The menu key is consumed, so no options menu opens.
		if (keycode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return super.onKeyDown(keycode, e);
	}

	/**
	 * Checks one id, random code and password on a new thread, using mVerifyDialog rather than
	 * mProgressDialog.
	 */
	public void verifyRegistration(final String randomCode, final String passwd, final String boxID)
	{
		Log.i(tag, String.format("Verifying... id=%s random=%s", boxID, randomCode));

		new Thread()
		{
			public void run()
			{
				mHandler.post(new Runnable()
				{
					public void run()
					{
						mVerifyDialog = ProgressDialog.show(RegisterActivity.this, "",
								getString(R.string.reg_verifying_register));
					}
				});

				Log.i(tag, "checkRegister() before");

				mHandler.post(new Runnable()
				{
					public void run()
					{
						mEditTextPassword.setEnabled(true);
					}
				});
				// Blocking check on the worker thread: below 0 means the id could not be read, 1
				// means verified and saved, and any other value clears the saved data and resets
				// the fields.
				int ret = checkRegister(randomCode, passwd, boxID);
				if (ret < 0)
				{
					showAlertFromChildThread(getString(R.string.reg_cannot_get_box_id));
				}
				else if (ret == 1)
				{
					showAlertFromChildThread(getString(R.string.reg_verified));

					// Save the info
					updateSavedRegistration(boxID, randomCode, passwd);
					mHandler.post(new Runnable()
					{
						public void run()
						{
							// After success the password can no longer be edited; the field was
							// enabled again before each check.
							mEditTextPassword.setEnabled(false);
						}
					});
				}
				else
				{
					clearSavedRegistration();
					showAlertFromChildThread(getString(R.string.reg_verification_failed));

					mHandler.post(new Runnable()
					{
						public void run()
						{
							mTxtBoxId.setText(boxID);
							mTxtRandomCode.setText(getRandomCode());
							mEditTextPassword.setText("");
						}

					});
				}

				// Posted last, after the show posted first, so the dismiss always finds the
				// dialog.
				mHandler.post(new Runnable()
				{
					public void run()
					{
						mVerifyDialog.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * Runs checkRegister synchronously on the UI thread with the typed password; only 1 counts as
	 * success, which saves the values and closes the screen.
	 */
	public void onClickVerify(View v)
	{
		if (mBoxId == null)
		{
			showAlertFromChildThread(getString(R.string.reg_cannot_get_box_id));
		}
		else
		{
			String password = mEditTextPassword.getText().toString();
			if (TextUtils.isEmpty(password))
			{
				// An empty password is rejected before any check.
				showAlertFromChildThread(getString(R.string.reg_password_required));
			}
			else
			{
				int ret = checkRegister(mRandomCode, password, mBoxId);
				if (ret == 1)
				{
					Toast.makeText(this, R.string.reg_verified, Toast.LENGTH_LONG).show();
					updateSavedRegistration(mBoxId, mRandomCode, password);
					finish();
				}
				else
				{
					Toast.makeText(this, R.string.reg_verification_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The native UI callbacks below have no effect on this screen; every query returns 0.
	 */
	@Override
	public void sendWinMessageFromNative(int msgID, int wParam, int lParam)
	{
	}

	@Override
	public int getUserSelection()
	{
		return 0;
	}

	@Override
	public int getUserSelectionTimed(int second)
	{
		return 0;
	}

	@Override
	public void showDialog(byte[] sInfo, boolean hasCancel)
	{
	}

	@Override
	public void dismissDialog()
	{
	}

	@Override
	public void showStatusDialog(byte[] sText)
	{
	}

	@Override
	public void showStatusDialog(String title, String subStr)
	{
	}

	@Override
	public void setStatusDialogProgress(int percent)
	{
	}

	@Override
	public void dismissStatusDialog()
	{
	}

	@Override
	public void showInputDialog(String strPrompt, byte[] strDefault)
	{
	}

	@Override
	public void setWindowTitle(String sText)
	{
	}

	@Override
	public void switchWindowView(int index)
	{
	}

	@Override
	public void showStatText(String sText)
	{
	}

	@Override
	public void clearStatText()
	{
	}

	@Override
	public void invalidateListView()
	{
	}

	@Override
	public int getListViewTopItemPos()
	{
		return 0;
	}

	@Override
	public int getListViewBottomItemPos()
	{
		return 0;
	}

	@Override
	public void addMenuItem(String sMenuText)
	{
	}

	@Override
	public void clearMenuItem()
	{
	}

	@Override
	public void showPopMenu(String sTitle)
	{
	}

	@Override
	public void addPopMenuItem(String sMenuText)
	{
	}

	@Override
	public void dismissPopMenu()
	{
	}

	@Override
	public void addDtcItem(byte[] value)
	{
	}

	@Override
	public void clearDtcItem()
	{
	}

	@Override
	public void clearCdsItem()
	{
	}

	@Override
	public void addCdsItem(int type, String item, String value, String range, String unit, String bgInfo)
	{
	}

	@Override
	public int getCdsItemId(int val)
	{
		return 0;
	}

	@Override
	public void setCdsItemValue(int id, float fval, String strDS)
	{
	}

	@Override
	public void clearCustView()
	{
	}

	@Override
	public void custShowText(String sText, int scrollLines, int align)
	{
	}

	@Override
	public void showFunctionButton(int fId, String strInfo)
	{
	}

}
