package com.ads.adsdtc.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephyUtil {
	/**
	 * Last nine characters of the line number. Returns null if there is no telephony service, or
	 * the number is missing or shorter than nine.
	 */
	public static String getPhoneId(Context context) {
		String id = null;
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr != null) {
			String phone_nbr = telMgr.getLine1Number();
			if (phone_nbr != null && phone_nbr.length() >= 9)
				id = phone_nbr.substring(phone_nbr.length() - 9);
		}

		return id;
	}

	/**
	 * Returns the subscriber ID unchanged, possibly null, and null if there is no telephony
	 * service. Android requires the phone-state permission for this call.
	 */
	public static String getIMSI(Context context) {
		String id = null;

		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr != null)
			id = telMgr.getSubscriberId();
		return id;
	}
	
}
