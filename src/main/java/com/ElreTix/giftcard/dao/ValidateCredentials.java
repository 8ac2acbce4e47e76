package com.ElreTix.giftcard.dao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks made before a request is sent: the device's network state and the typed amount. It also
 * hands out the Transaction_ID that DataString sends with its requests.
 */
public class ValidateCredentials {

	/**
	 * True when the device has an active network that is connected.
	 */
	public boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True for a positive amount of plain digits with at most two decimals, such as "25" or
	 * "10.50". Signs, exponents and text are refused.
	 */
	public boolean validateAmountText(String amount) {
		if (!amount.matches("\\d*\\.?\\d{0,2}")) {
			return false;
		}
		try {
			return Float.parseFloat(amount) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * A new id for each request, taken from the clock.
	 */
	public String getTransactionId() {
		return String.valueOf(System.currentTimeMillis());
	}
}
