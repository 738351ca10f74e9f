/*
 * Shows the page named by the extra_content intent extra in a WebView, titled by extra_title, and
 * finishes at once if no URL is given. Navigation requests pass through handleUrl. handleUrl sends
 * some login and join paths to the native login screen or to an outside app, leaves http and file
 * links in the WebView, and opens any other scheme as an intent. Pull-to-refresh reloads the page,
 * back walks the WebView history before leaving, and the WebView follows the activity's pause,
 * resume and destroy.
 */
package com.mk.econo.activity;

import app.util.Logger;
import app.util.WebUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mk.econo.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityWebView extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private WebView webView;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private View splashView;
    /**
     * onRefresh loads this URL once, in place of a reload, and then clears it.
     */
    private String pendingUrl;
    /**
     * Set after the first finished page on the account host, so the token check reloads at most
     * once per screen.
     */
    private boolean tokenRefreshed;


    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, and the progress bar shows the loading instead.
        swipeRefresh.setRefreshing(false);

        if (Logger.isNotEmpty(pendingUrl)) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
            return;
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        webView.reload();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String url = null;
        String title = null;

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("extra_title");
            url = intent.getStringExtra("extra_content");
        }
        if (!Logger.isNotEmpty(url)) {
            finish();
            return;
        }

        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this);
        progressBar = findViewById(R.id.progress);
        splashView = findViewById(R.id.splash_view);
        webView = findViewById(R.id.webview);
        WebUtils.applyWebSettings(webView, false, true);

        // A page that closes its window also closes the screen.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);

                finish();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Returns true when the WebView must not load the URL itself. On the member host only
            // paths containing login.php open ActivityLogin. On the account host /m/login opens
            // ActivityLogin and /m/join opens outside the app, with or without a trailing slash.
            // Any other path on those two hosts loads in place.
            private boolean handleUrl(String url) {
                try {
                    String lower = url.toLowerCase();

                    Uri uri = Uri.parse(url);
                    if ("member.publisher.example".equals(uri.getHost())) {
                        String path = uri.getPath();

                        if (path.contains("login.php")) {

                            startActivity(new Intent(ActivityWebView.this, ActivityLogin.class));
                            return true;
                        }

                        return false;
                    }

                    if ("account.publisher.example".equals(uri.getHost())) {
                        String path = uri.getPath();

                        if (path.equals("/m/login") || path.equals("/m/login/")) {
                            startActivity(new Intent(ActivityWebView.this, ActivityLogin.class));
                            return true;
                        }


                        if (path.equals("/m/join") || path.equals("/m/join/")) {
                            Logger.openExternalUrl(ActivityWebView.this, url);
                            return true;
                        }

                        return false;
                    }

                    // The test uses the lowercased URL, so it covers https and any scheme starting
                    // with http or file.
                    if (lower.startsWith("http") || lower.startsWith("file")) {
                        return false;
                    }

                    // Other schemes are read as intent URIs; adding BROWSABLE and clearing the
                    // component and selector limit the target to activities that accept links from
                    // a browser.
                    Intent target = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    target.addCategory(Intent.CATEGORY_BROWSABLE);
                    target.setComponent(null);
                    target.setSelector(null);
                    startActivity(target);
                    return true;

                } catch (Exception e) {
                    // Every exception lands here, whether from parsing or no matching activity,
                    // and the URL is still reported as handled.
                    Logger.e(e);
                    Toast.makeText(ActivityWebView.this, R.string.msg_app_download, Toast.LENGTH_SHORT).show();

                    // the target app is missing: open the package named in the intent URI
                    if (url.contains("#Intent;")) {
                        // The capture stops at the next ";":
                        // "...;package=com.example.app;end" gives "com.example.app".
                        Pattern pattern = Pattern.compile("(package=)([^;]+)(;)");

                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            String packageName = matcher.group(2);
                            if (packageName != null) {
                                Logger.openMarket(ActivityWebView.this, packageName, false);
                            }
                        }
                    }

                    return true;
                }
            }

            // The first finished page on the account host is checked once: with a token cookie
            // present it reloads, and either way later pages take the normal path.
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);

                if (!tokenRefreshed && url.startsWith("https://account.publisher.example")) {
                    HashMap cookies = WebUtils.getCookies();
                    if (cookies != null && cookies.containsKey("token")) {
                        webView.reload();
                    }
                    tokenRefreshed = true;
                    return;
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // The splash covers the WebView only until the first page starts loading.
                if (splashView.getVisibility() == View.VISIBLE) {
                    splashView.setVisibility(View.INVISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            // This overload serves newer platforms and the String overload below serves older
            // ones; both try handleUrl first.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.d("########## shouldOverrideUrlLoading : %s", url);

                return handleUrl(url) || super.shouldOverrideUrlLoading(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("########## shouldOverrideUrlLoading : %s", url);

                return handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(this);
        if (Logger.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(null);
        } else {
            ((TextView) findViewById(R.id.title)).setText(title);
        }

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Finished in onCreate for a missing URL: there is no page to clear.
        if (webView == null) {
            super.onDestroy();
            return;
        }
        // History is cleared before the WebView is destroyed, and then the field is nulled.
        webView.clearHistory();

        webView.destroy();
        webView = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();

        // If there is no current URL on resume, the screen closes.
        if (webView.getUrl() == null) {
            finish();
        }
    }
}
