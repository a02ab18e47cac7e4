/*
 * Static helpers ask the system ConnectivityManager for the active network and report whether it
 * is connected and, if so, its type.
 */
package com.renvovia.untils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNet {

	public static boolean IsHaveInternet(final Context context) {
		boolean ret = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// info is null when there is no active network, and any exception leaves ret false.
			ret = (info != null && info.isConnected());
		} catch (Exception ex) {
		}
		return ret;
	}

	public static int GetInternetType(final Context context) {
		// -1 marks no connected active network or a failed lookup; otherwise the result is a
		// ConnectivityManager TYPE_ constant.
		int ret = -1;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info!=null&&info.isConnected())
				ret = info.getType();

		} catch (Exception ex) {
		}
		return ret;
	}
}
