package com.ads.adsdtc.utils;

import android.content.Context;

public class ADSUtil {

	// The box ID is the last nine digits of the IMSI
	public static String getPID(Context context) {
		String pid = "";
		String IMSI = TelephyUtil.getIMSI(context);
		if (IMSI != null && IMSI.length() >= 9)
			pid = IMSI.substring(IMSI.length() - 9);
		return pid;
	}
}
