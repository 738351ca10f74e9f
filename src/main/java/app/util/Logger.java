/*
 * Static helpers used across the app: logging under one tag, checks for blank strings and URLs,
 * reading the version name, opening store pages, external links and the share sheet, and a
 * per-install id. getVersionName and openExternalUrl log their failures through e instead of
 * throwing them, so callers see null or nothing happens.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import java.util.UUID;

/**
 * 로그와 문자열, 외부 앱 호출 유틸리티
 */
public abstract class Logger {
	private static final String TAG = "ECONOMY";

	public static void d(String format, Object... args) {
		// String.format runs only when arguments are passed, so a message with a literal percent
		// sign can be logged on its own without a format exception.
		Log.d(TAG, args.length == 0 ? format : String.format(format, args));
	}

	public static void e(Throwable throwable) {
		Log.e(TAG, String.valueOf(throwable), throwable);
	}

	public static boolean isEmpty(String value) {
		// Whitespace-only text counts as empty, so a string of spaces gives true here.
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean isValidUrl(String url) {
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * Returns null when the package information cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e(e);
			return null;
		}
	}

	public static void openStore(Activity activity) {
		openMarket(activity, activity.getPackageName(), false);
	}

	/**
	 * Opens the store page of the package, or its web page when no store app is installed.
	 */
	public static void openMarket(Activity activity, String packageName, boolean finish) {
		try {
			// When no installed app handles the market scheme, the store's web page is opened
			// instead; finish then runs in either case.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			openExternalUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
		}
		if (finish) {
			activity.finish();
		}
	}

	public static void openExternalUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is added because the context may be a non-activity context such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e(e);
		}
	}

	public static void share(Activity activity, String title, String url, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * An id made once for this install and kept in the app's preferences.
	 */
	public static String getUserId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("economy.pref", Context.MODE_PRIVATE);
		String id = pref.getString("uuid", null);
		// The first call generates the id and stores it. apply writes to disk asynchronously, but
		// later reads in the same process already see the edited value.
		if (id == null) {
			id = UUID.randomUUID().toString();
			pref.edit().putString("uuid", id).apply();
		}
		return id;
	}
}
