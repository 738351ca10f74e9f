/*
 * Routes WebView navigation. http, https and file URLs are left to the WebView, while any other
 * scheme is parsed as an intent URI and launched as an activity. If launching fails, a toast is
 * shown, and the package named in an intent URI is passed to Logger.openMarket.
 */
package app.webshell;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.util.Logger;

import com.mk.econo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlInterceptClient extends WebViewClient {
	
	private final Activity activity;

	public UrlInterceptClient(Activity activity, Object data, WebView webView) {
		this.activity = activity;
	}

	private boolean handleUrl(String url) {
		try {
			String lowUrl = url.toLowerCase();
			if(lowUrl.startsWith("http") == false && lowUrl.startsWith("file") == false) {
				// BROWSABLE is added and the component and selector are cleared. The target is
				// therefore resolved from the intent's action, data and categories rather than
				// from a class named in the URL.
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				activity.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			Logger.e(e);

			Toast.makeText(activity, R.string.toast_alert_no_app, Toast.LENGTH_SHORT).show();

			if(url.contains("#Intent;")) {
				Pattern p = Pattern.compile("(package=)([^;]+)(;)");
				Matcher m = p.matcher(url);
				if(m.find()) {
					String pkgName = m.group(2);
					if(pkgName != null) {
						Logger.openMarket(activity, pkgName, false);
					}
				}
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

		final String url = request.getUrl().toString();

		Logger.d("########## shouldOverrideUrlLoading : %s", url);

		// Both overloads share handleUrl, so the WebResourceRequest callback and the older String
		// callback route URLs the same way.
		return handleUrl(url) || super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.d("########## shouldOverrideUrlLoading : %s", url);
		return handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
	}
}
