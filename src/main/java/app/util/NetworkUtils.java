package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import init.AppInitializer;

public abstract class NetworkUtils {
	/**
	 * Reads the context kept by AppInitializer; false before the app is initialized.
	 */
	public static boolean isConnected() {
		Context context = AppInitializer.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
