/*
 * onCreate wires list rows and function buttons to setKey, passes the connector type to the
 * library and registers this screen with nativeInit. Only then does it start the worker thread
 * that calls runDll. Input flows back through mUserSelection: UI clicks store a key code and call
 * notifyAll under its monitor, and the library's thread takes it with getUserSelection or waits
 * for it in getUserSelectionTimed. Four adapters hold menu, DTC, pop-menu and data-stream rows,
 * and switchWindowView picks which one the single ListView shows.
 */
package com.ads.adsdtc.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.adsdtc.R;
import com.ads.adsdtc.model.UserSelection;

import java.nio.charset.Charset;

/**
 * The screen that the native library drives while it runs the function named by the "link" extra.
 * The library calls back from its own thread, so every UI change is posted through mHandler. The
 * screen closes with the library's exit value as its result.
 */
public class WorkingActivity extends BaseActivity implements IAdsJavaCallback {

	/** Keys handed to the library (the stand-in mirrors them); a row hands its position. */
	public static final int KEY_BACK = -1;
	public static final int KEY_OK = -2;
	public static final int KEY_CANCEL = -3;
	/** Function button n hands KEY_FUNCTION_BTN1 - (n - 1). */
	public static final int KEY_FUNCTION_BTN1 = -11;
	/**
	 * getUserSelectionTimed keeps waiting while consumeKeyCode returns this value, so no real key
	 * code may equal it.
	 */
	public static final int NO_SELECTION = 254;

	/** What switchWindowView shows: menu, DTC or data-stream rows, or the custom text. */
	public static final int VIEW_MENU = 0;
	public static final int VIEW_DTC = 1;
	public static final int VIEW_CDS = 2;
	public static final int VIEW_CUST = 3;

	/**
	 * Used both to decode library bytes in gbk and to encode typed text in showInputDialog, so
	 * text round-trips in the same charset.
	 */
	private static final Charset GBK = Charset.forName("GBK");
	/**
	 * Index i is button i + 1. showFunctionButton looks up fId - 1, and onCreate gives the button
	 * at i the key KEY_FUNCTION_BTN1 - i. For example, button 13 hands -23.
	 */
	private static final int[] FUNCTION_BUTTON_IDS = { R.id.ads_function_btn1,
			R.id.ads_function_btn2, R.id.ads_function_btn3, R.id.ads_function_btn4,
			R.id.ads_function_btn5, R.id.ads_function_btn6, R.id.ads_function_btn7,
			R.id.ads_function_btn8, R.id.ads_function_btn9, R.id.ads_function_btn10,
			R.id.ads_function_btn11, R.id.ads_function_btn12, R.id.ads_function_btn13 };

	/** One data-stream row. */
	static class CdsItem {
		final int id;
		final String name;
		final String unit;
		/**
		 * Mutable so that setCdsItemValue can update a row in place. For example, name "RPM",
		 * value "800" and unit "rpm" give the row text "RPM: 800 rpm".
		 */
		String value;

		CdsItem(int id, String name, String value, String unit) {
			this.id = id;
			this.name = name;
			this.value = value;
			this.unit = unit;
		}

		@Override
		public String toString() {
			return name + ": " + value + " " + unit;
		}
	}

	/**
	 * Created during construction on the UI thread, so every Runnable posted to it runs there. The
	 * library's thread uses it to reach the views.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Shared by the UI thread and the library thread. Every access happens inside synchronized
	 * (mUserSelection), which is also the monitor used for wait and notifyAll.
	 */
	private final UserSelection mUserSelection = new UserSelection();
	private TextView mStatText;
	private TextView mCustView;
	private ListView mList;
	private ArrayAdapter<String> mMenuItems;
	private ArrayAdapter<String> mDtcItems;
	private ArrayAdapter<String> mPopMenuItems;
	private ArrayAdapter<CdsItem> mCdsItems;
	/**
	 * Only the most recent alert or input dialog is kept, so dismissDialog closes that one.
	 */
	private AlertDialog mDialog;
	private AlertDialog mPopMenu;
	private ProgressDialog mStatusDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_main);

		mStatText = (TextView) findViewById(R.id.ads_stat_text);
		mCustView = (TextView) findViewById(R.id.ads_cust_view);
		mList = (ListView) findViewById(R.id.ads_list);
		mMenuItems = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mDtcItems = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mPopMenuItems = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mCdsItems = new ArrayAdapter<CdsItem>(this, android.R.layout.simple_list_item_1);
		mList.setAdapter(mMenuItems);
		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A tapped row's position becomes the key. Row 0 is key 0, apart from the negative
				// special keys.
				setKey(position);
			}
		});
		for (int i = 0; i < FUNCTION_BUTTON_IDS.length; i++) {
			findViewById(FUNCTION_BUTTON_IDS[i]).setOnClickListener(new KeyListener(KEY_FUNCTION_BTN1 - i));
		}

		// Connector info and this callback are handed over before the worker starts, so both are
		// in place when runDll begins.
		setConnectorInfo(mConnectorType, -1);
		nativeInit(this);

		final String link = getIntent().getStringExtra("link");
		final String param = getIntent().getStringExtra("param");
		// runDll blocks for the whole run, so it gets its own thread. Every callback it makes
		// arrives on this thread, not the UI thread.
		new Thread() {
			public void run() {
				final int exitValue = runDll(link, param);
				// Posting puts setResult and finish behind any UI updates the run already queued,
				// and runs them on the UI thread.
				mHandler.post(new Runnable() {
					public void run() {
						setResult(exitValue);
						finish();
					}
				});
			}
		}.start();
	}

	/** Back is a key for the library, which then ends its run. */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the screen closes only when runDll returns.
		setKey(KEY_BACK);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key keeps any options menu from opening.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	private void setKey(int key) {
		// notifyAll requires holding the monitor. Holding it also makes storing the key and waking
		// a waiting reader one step.
		synchronized (mUserSelection) {
			mUserSelection.setKeyCode(key);
			mUserSelection.notifyAll();
		}
	}

	/** A click listener, for buttons and dialogs alike, that hands the library this key. */
	private class KeyListener implements View.OnClickListener, DialogInterface.OnClickListener,
			DialogInterface.OnCancelListener {
		private final int mKey;

		KeyListener(int key) {
			mKey = key;
		}

		public void onClick(View v) {
			setKey(mKey);
		}

		public void onClick(DialogInterface dialog, int which) {
			setKey(mKey);
		}

		public void onCancel(DialogInterface dialog) {
			setKey(mKey);
		}
	}

	/** Text from the library: GBK, up to its first zero byte. */
	private static String gbk(byte[] text) {
		// A buffer of 16 bytes holding 3 text bytes and then a zero decodes only those 3. With no
		// zero, the whole array is decoded.
		int n = 0;
		while (n < text.length && text[n] != 0)
			n++;
		return new String(text, 0, n, GBK);
	}

	@Override
	public void sendWinMessageFromNative(int uMsg, int wParam, int lParam) {
		mHandler.obtainMessage(uMsg, wParam, lParam).sendToTarget();
	}

	@Override
	public int getUserSelection() {
		synchronized (mUserSelection) {
			// Returns at once without waiting. Whatever consumeKeyCode reports goes back to the
			// library as is.
			return mUserSelection.consumeKeyCode();
		}
	}

	/** Waits up to nMiliSeconds for a key; NO_SELECTION when none came. */
	@Override
	public int getUserSelectionTimed(int nMiliSeconds) {
		// The deadline is fixed before waiting, so a wake-up without a key only shortens the rest.
		// With 1000 ms and a wake at 300 ms, the next wait is about 700 ms.
		long end = System.currentTimeMillis() + nMiliSeconds;
		synchronized (mUserSelection) {
			int key = mUserSelection.consumeKeyCode();
			long left;
			// A zero or negative nMiliSeconds skips waiting and returns the first consumeKeyCode
			// result.
			while (key == NO_SELECTION && (left = end - System.currentTimeMillis()) > 0) {
				try {
					mUserSelection.wait(left);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early with key still NO_SELECTION.
					break;
				}
				key = mUserSelection.consumeKeyCode();
			}
			return key;
		}
	}

	@Override
	public void showDialog(byte[] text, final boolean showCancelBtn) {
		// The bytes are decoded before posting, so the library's buffer is not read again after
		// this returns.
		final String message = gbk(text);
		mHandler.post(new Runnable() {
			public void run() {
				// Not cancelable, so the only exits are OK (KEY_OK), Cancel (KEY_CANCEL) when
				// requested, or dismissDialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(WorkingActivity.this)
						.setMessage(message).setCancelable(false)
						.setPositiveButton(R.string.confirm, new KeyListener(KEY_OK));
				if (showCancelBtn)
					builder.setNegativeButton(R.string.cancel, new KeyListener(KEY_CANCEL));
				mDialog = builder.show();
			}
		});
	}

	@Override
	public void dismissDialog() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mDialog != null)
					mDialog.dismiss();
			}
		});
	}

	@Override
	public void showStatusDialog(byte[] text) {
		showStatusDialog(null, gbk(text));
	}

	@Override
	public void showStatusDialog(final String system, final String function) {
		mHandler.post(new Runnable() {
			public void run() {
				// One ProgressDialog is reused across calls. Each show resets it to indeterminate
				// until setStatusDialogProgress supplies a percentage.
				if (mStatusDialog == null) {
					mStatusDialog = new ProgressDialog(WorkingActivity.this);
					mStatusDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mStatusDialog.setCancelable(false);
				}
				mStatusDialog.setIndeterminate(true);
				mStatusDialog.setTitle(system);
				mStatusDialog.setMessage(function);
				mStatusDialog.show();
			}
		});
	}

	@Override
	public void setStatusDialogProgress(final int percent) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mStatusDialog != null) {
					// Switching to determinate mode lets the bar show the value: 40 fills 40 of
					// the default maximum of 100.
					mStatusDialog.setIndeterminate(false);
					mStatusDialog.setProgress(percent);
				}
			}
		});
	}

	@Override
	public void dismissStatusDialog() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mStatusDialog != null)
					mStatusDialog.dismiss();
			}
		});
	}

	/**
	 * On OK the typed text goes back into text (GBK, zero-terminated, cut to fit) before the key is
	 * set; Back hands KEY_BACK.
	 */
	@Override
	public void showInputDialog(final String title, final byte[] text) {
		// The current text is read now. The confirm handler later writes into the same array on
		// the UI thread before setting KEY_OK, so the library sees the new text once it reads that
		// key.
		final String current = gbk(text);
		mHandler.post(new Runnable() {
			public void run() {
				final EditText input = new EditText(WorkingActivity.this);
				input.setText(current);
				mDialog = new AlertDialog.Builder(WorkingActivity.this).setTitle(title)
						.setView(input).setOnCancelListener(new KeyListener(KEY_BACK))
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								byte[] typed = input.getText().toString().getBytes(GBK);
								// One byte is reserved for the terminator. With a 16-byte buffer
								// and 20 typed bytes, 15 are copied and text[15] becomes 0.
								int n = Math.min(typed.length, text.length - 1);
								System.arraycopy(typed, 0, text, 0, n);
								text[n] = 0;
								setKey(KEY_OK);
							}
						}).setNegativeButton(R.string.cancel, new KeyListener(KEY_CANCEL)).show();
			}
		});
	}

	@Override
	public void setWindowTitle(final String text) {
		mHandler.post(new Runnable() {
			public void run() {
				setTitle(text);
			}
		});
	}

	@Override
	public void switchWindowView(final int newView) {
		mHandler.post(new Runnable() {
			public void run() {
				// Any value other than VIEW_DTC or VIEW_CDS selects the menu adapter. For
				// VIEW_CUST the list is hidden behind the custom view anyway.
				mList.setAdapter(newView == VIEW_DTC ? mDtcItems
						: newView == VIEW_CDS ? mCdsItems : mMenuItems);
				mList.setVisibility(newView == VIEW_CUST ? View.GONE : View.VISIBLE);
				mCustView.setVisibility(newView == VIEW_CUST ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void showStatText(final String text) {
		mHandler.post(new Runnable() {
			public void run() {
				mStatText.setText(text);
			}
		});
	}

	@Override
	public void clearStatText() {
		showStatText("");
	}

	@Override
	public void invalidateListView() {
		mHandler.post(new Runnable() {
			public void run() {
				mList.invalidateViews();
			}
		});
	}

	@Override
	public int getListViewTopItemPos() {
		// Read on the calling thread, not posted, so the position goes straight back to the
		// library.
		return mList.getFirstVisiblePosition();
	}

	@Override
	public int getListViewBottomItemPos() {
		return mList.getLastVisiblePosition();
	}

	/** Adds a row, or with text null clears the rows, on the UI thread. */
	private <T> void postRow(final ArrayAdapter<T> rows, final T text) {
		mHandler.post(new Runnable() {
			public void run() {
				// Using null as the clear signal means a null row is never added. Clears and adds
				// keep their call order because both go through the same queue.
				if (text == null)
					rows.clear();
				else
					rows.add(text);
			}
		});
	}

	@Override
	public void addMenuItem(String text) {
		postRow(mMenuItems, text);
	}

	@Override
	public void clearMenuItem() {
		postRow(mMenuItems, null);
	}

	/** The pop menu lists the rows of addPopMenuItem; a choice hands its position, Back KEY_BACK. */
	@Override
	public void showPopMenu(final String title) {
		mHandler.post(new Runnable() {
			public void run() {
				// The dialog shows mPopMenuItems itself, so rows added before this post appear in
				// it.
				mPopMenu = new AlertDialog.Builder(WorkingActivity.this).setTitle(title)
						.setAdapter(mPopMenuItems, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setKey(which);
							}
						}).setOnCancelListener(new KeyListener(KEY_BACK)).show();
			}
		});
	}

	@Override
	public void addPopMenuItem(String text) {
		postRow(mPopMenuItems, text);
	}

	@Override
	public void dismissPopMenu() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mPopMenu != null)
					mPopMenu.dismiss();
				// Clearing here means each pop menu starts empty, so the library must add its rows
				// again before every showPopMenu.
				mPopMenuItems.clear();
			}
		});
	}

	@Override
	public void addDtcItem(byte[] text) {
		postRow(mDtcItems, gbk(text));
	}

	@Override
	public void clearDtcItem() {
		postRow(mDtcItems, null);
	}

	@Override
	public void clearCdsItem() {
		postRow(mCdsItems, null);
	}

	@Override
	public void addCdsItem(int cdsItemID, String name, String value, String unit,
			String minValue, String maxValue) {
		postRow(mCdsItems, new CdsItem(cdsItemID, name, value, unit));
	}

	@Override
	public int getCdsItemId(int position) {
		return mCdsItems.getItem(position).id;
	}

	/** The value lands on the row with this id: snumval, or fnumval when that is empty. */
	@Override
	public void setCdsItemValue(final int cdsItemID, final float fnumval, final String snumval) {
		mHandler.post(new Runnable() {
			public void run() {
				// Every row with a matching id is updated, and an unknown id changes nothing. A
				// single notifyDataSetChanged then redraws the list. For example, an empty snumval
				// with fnumval 12.5 stores "12.5".
				for (int i = 0; i < mCdsItems.getCount(); i++) {
					CdsItem item = mCdsItems.getItem(i);
					if (item.id == cdsItemID)
						item.value = TextUtils.isEmpty(snumval) ? String.valueOf(fnumval) : snumval;
				}
				mCdsItems.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void clearCustView() {
		mHandler.post(new Runnable() {
			public void run() {
				mCustView.setText("");
			}
		});
	}

	/** Appends text; align 0, 1, 2 is left, centre, right; scrollLines scrolls by lines. */
	@Override
	public void custShowText(final String text, final int scrollLines, final int align) {
		mHandler.post(new Runnable() {
			public void run() {
				// Text is appended, not replaced, so clearCustView is the only way to start over.
				// Gravity applies to the whole view.
				mCustView.append(text);
				mCustView.setGravity(align == 1 ? Gravity.CENTER_HORIZONTAL
						: align == 2 ? Gravity.RIGHT : Gravity.LEFT);
				// Scrolls by pixels. scrollLines 2 with a 20 px line height moves down 40 px, and
				// negative values scroll up.
				mCustView.scrollBy(0, scrollLines * mCustView.getLineHeight());
			}
		});
	}

	/** Shows button fId (1 to 13) with this text; no text hides it. */
	@Override
	public void showFunctionButton(final int fId, final String text) {
		mHandler.post(new Runnable() {
			public void run() {
				Button button = (Button) findViewById(FUNCTION_BUTTON_IDS[fId - 1]);
				button.setText(text);
				// Empty or null text hides the button. Its listener from onCreate stays attached
				// either way.
				button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			}
		});
	}
}
