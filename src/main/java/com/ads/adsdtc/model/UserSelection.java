/*
 * Holds one pending key code; consuming returns it and resets to 254.
 */
package com.ads.adsdtc.model;

public class UserSelection {

	private int code = 254;
	
	public void setKeyCode(int keyCode) {
		code = keyCode;
	}
	
	public int consumeKeyCode() {
		int ret = code;
		code = 254;
		return ret;
	}
	
}
