/*
 * Configures WebViews and holds related app helpers. applyWebSettings turns on JavaScript, DOM
 * storage, geolocation, a wide viewport and third-party cookies, and appends a fixed tag to the
 * user agent. It also exposes a JsBridge to page scripts as AnalyticsWebInterface. setupWebView is
 * the preset with multiple windows on and zoom left untouched. Other helpers keep a static
 * version-check date string, turn system bars into padding, parse one fixed host's cookies into a
 * map, and open another app or its store page.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.webshell.JsBridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * WebView 관련 유틸리티
 */
public abstract class WebUtils {
	/**
	 * Kept only in memory as a static field, so it is lost when the process ends.
	 */
	private static String versionCheckDate;

	//setting webview configuration
	public static void setupWebView(WebView view) {
		applyWebSettings(view, true, false);
	}

	public static void applyWebSettings(WebView view, boolean multipleWindows, boolean zoomControls) {
		view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setGeolocationEnabled(true);
		view.getSettings().setSupportMultipleWindows(multipleWindows);
		// When zoomControls is false, the zoom settings are left as they were instead of being
		// turned off.
		if (zoomControls) {
			view.getSettings().setSupportZoom(true);
			view.getSettings().setBuiltInZoomControls(true);
			view.getSettings().setDisplayZoomControls(false);
		}

		view.getSettings().setNeedInitialFocus(false);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// The safe-browsing and renderer-priority calls exist only from API 26 (O), hence the
		// guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			view.getSettings().setSafeBrowsingEnabled(false);
			view.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
		}

		view.getSettings().setDomStorageEnabled(true);
		view.getSettings().setUseWideViewPort(true);
		view.getSettings().setLoadWithOverviewMode(true);
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The tag is appended to the current user agent, so each call on the same view appends it
		// again.
		view.getSettings().setUserAgentString(view.getSettings().getUserAgentString() + ";ECONOMY_ANDROID");

		view.addJavascriptInterface(new JsBridge(view.getContext()), "AnalyticsWebInterface");
		view.getSettings().setTextZoom(100);

		android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(view, true);
		// flush writes the cookie acceptance settings to persistent storage right away.
		cookieManager.flush();
	}

	public static void setVersionCheckDate(String val) {
		versionCheckDate = val;
	}

	public static String getVersionCheckDate() {
		return versionCheckDate;
	}

	public static void clearVersionCheckDate(){
		versionCheckDate = null;
	}

	public static void applyWindowInsets(AppCompatActivity activity, View rootView) {
		// edge-to-edge 적용 후 system bar inset을 padding으로 처리
		EdgeToEdge.enable(activity, SystemBarStyle.light(Color.WHITE, Color.WHITE));
		ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
			var bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			// Only the top and bottom system-bar insets become padding, with left and right set to
			// zero; CONSUMED stops child views from receiving the insets.
			v.setPadding(0, bars.top, 0, bars.bottom);
			return WindowInsetsCompat.CONSUMED;
		});
	}

	public static HashMap getCookies(){

		CookieManager cookieManager = CookieManager.getInstance();
		// For a cookie string a=1; b=2 the loop gives the ordered map {a=1, b=2}: it splits on ';'
		// and then at the first '=' only, so values may contain '='. Pieces without '=' are
		// dropped, and null comes back when the host has no cookies.
		String cookie = cookieManager.getCookie("https://portal.example");

		if(cookie != null) {
			HashMap result = new LinkedHashMap<>();
			String[] cookies = cookie.split(";");
			for (String k_v : cookies) {
				String tmp[] = k_v.split("=", 2);
				if(tmp.length == 2){
					result.put(tmp[0].trim(), tmp[1].trim());
				}
			}
			return result;
		}

		return null;
	}

	public static void openApp(Activity activity , String packageNm){

		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageNm);

		// With no launch intent for the package, the market: URI opens its store listing instead.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageNm));
		}
		activity.startActivity(intent);
	}
}
