/*
 * Two methods return a key code: getUserSelection and getUserSelectionTimed. Three return list
 * facts: getCdsItemId and the visible top and bottom positions. The rest change what is on screen.
 * They cover modal and status dialogs, an input dialog, list rows for the menu, DTC and
 * data-stream views, a pop menu, a custom text area and function buttons. Byte-array texts arrive
 * in the library's own encoding.
 */
package com.ads.adsdtc.app;

/**
 * The screen that the native diagnostic library drives. nativeInit hands the library an
 * implementation, and the library calls these methods from the thread that runs it.
 */
public interface IAdsJavaCallback {

	void sendWinMessageFromNative(int uMsg, int wParam, int lParam);

	int getUserSelection();

	int getUserSelectionTimed(int nMiliSeconds);

	void showDialog(byte[] text, boolean showCancelBtn);

	void dismissDialog();

	void showStatusDialog(byte[] text);

	void showStatusDialog(String system, String function);

	void setStatusDialogProgress(int percent);

	void dismissStatusDialog();

	/**
	 * text is an in-out buffer. An implementation may write the user's entry back into it, so the
	 * library should read it only after the key arrives.
	 */
	void showInputDialog(String title, byte[] text);

	void setWindowTitle(String text);

	void switchWindowView(int newView);

	void showStatText(String text);

	void clearStatText();

	void invalidateListView();

	int getListViewTopItemPos();

	int getListViewBottomItemPos();

	void addMenuItem(String text);

	void clearMenuItem();

	void showPopMenu(String title);

	void addPopMenuItem(String text);

	void dismissPopMenu();

	void addDtcItem(byte[] text);

	void clearDtcItem();

	void clearCdsItem();

	void addCdsItem(int cdsItemID, String name, String value, String unit, String minValue,
			String maxValue);

	int getCdsItemId(int position);

	void setCdsItemValue(int cdsItemID, float fnumval, String snumval);

	void clearCustView();

	void custShowText(String text, int state, int style);

	void showFunctionButton(int state, String text);
}
