/*
 * Runs a one-screen browser: a WebView inside a pull-to-refresh layout, with a progress bar and a
 * toolbar for home, back, forward, opening another app, sharing and settings. onCreate sets the
 * layout, registers the back callback, wires views and clients in initViews and then loads the
 * home URL. Every navigation passes through handleUrl, which sends chosen login links to
 * ActivityLogin, a join link to an external opener and non-http, non-file schemes to an Intent.
 * The flags tokenReloaded and clearHistoryPending are shared between onResume, loadUrl and
 * onPageFinished, so that the arrival or loss of a "token" cookie leads to a single reload or
 * return home with fresh history.
 */
package com.mk.econo.activity;

import app.util.Logger;
import app.util.ServerDataRepository;
import app.util.WebUtils;
import app.webshell.BackPressExitHandler;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mk.econo.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity
        extends AppCompatActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private View backButton;
    private View forwardButton;
    /**
     * onPageStarted hides this view when a page starts loading, and nothing in this class shows it
     * again.
     */
    private View loadingView;
    /**
     * Created in onCreate; while it is null, handleBackPress finishes the activity at once.
     */
    private BackPressExitHandler exitPrompter;
    /**
     * When non-empty, the next pull-to-refresh loads this URL instead of reloading and then clears
     * it.
     */
    private String pendingUrl;
    /**
     * Set by loadUrl(null) and cleared in onPageFinished after history is wiped, so the home page
     * becomes the only history entry.
     */
    private boolean clearHistoryPending;
    /**
     * True once a token cookie has led to a reload; while it is true, onPageFinished watches for
     * that cookie to disappear.
     */
    private boolean tokenReloaded;

    /**
     * Used by both the main WebView and popup WebViews; popups pass a null progress bar, and the
     * activity reference is only passed on to the popup clients.
     */
    static class CustomWebChromeClient
            extends WebChromeClient {

        private final MainActivity activity;
        private final ProgressBar progress;

        CustomWebChromeClient(MainActivity activity, ProgressBar progress) {
            this.activity = activity;
            this.progress = progress;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // A popup closes its dialog; the tag is set where the popup is made.
            if (window.getTag() instanceof Dialog) {
                ((Dialog) window.getTag()).dismiss();
                window.destroy();
            }
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (webView.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                String src = webView.getHitTestResult().getExtra();
                if (src != null) {
                    Logger.openExternalUrl(webView.getContext(), src);
                }

            } else if (webView.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                webView.requestFocusNodeHref(resultMsg);
                String url = resultMsg.getData().getString("url");
                if (url != null) {
                    Logger.openExternalUrl(webView.getContext(), url);
                }

            } else {
                // The popup gets its own WebView with both settings flags on and a chrome client
                // with no progress bar, so its progress events are ignored.
                Dialog dialog = new Dialog(webView.getContext(), R.style.WebDialog);
                WebView webview = new WebView(webView.getContext());

                WebUtils.applyWebSettings(webview, true, true);
                webview.setWebChromeClient(new MainActivity.CustomWebChromeClient(
                          activity
                        , null
                ));
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });

                dialog.setContentView(webview);
                // The dialog tag is what lets onCloseWindow find and dismiss this popup when the
                // page closes the window.
                webview.setTag(dialog);
                dialog.show();

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(webview);
                resultMsg.sendToTarget();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (this.progress == null) {
                return;
            }
            this.progress.setProgress(newProgress);
        }
    }

    /**
     * Order matters: WebView history is used first, and the exit handler sees the press only at
     * the history root. Because loadUrl(null) clears history, pressing back on a home page reached
     * that way goes straight to the exit handler.
     */
    private void handleBackPress() {
        if (exitPrompter == null) {
            finish();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        exitPrompter.onBackPressed();
    }

    /**
     * Must run after setContentView. The back and forward buttons are kept in fields so that
     * onPageFinished can enable or disable them after each load.
     */
    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.btnHome).setOnClickListener(this);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        forwardButton = findViewById(R.id.btnForward);
        forwardButton.setOnClickListener(this);
        findViewById(R.id.btnAppRead).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);

        progressBar = findViewById(R.id.progressBar);
        loadingView = findViewById(R.id.loadingView);
        webView = findViewById(R.id.webView);

        WebUtils.setupWebView(webView);
        webView.setWebChromeClient(new MainActivity.CustomWebChromeClient(
                  this
                , progressBar
        ));
        webView.setWebViewClient(new WebViewClient() {
            private boolean handleUrl(String link) {
                try {
                    // The lowercase copy is used only for the scheme-prefix test; the host
                    // comparisons below match exactly, including case.
                    String lowerLink = link.toLowerCase();
                    Uri uri = Uri.parse(link);
                    if (uri.getHost() == null) {
                        return false;
                    } else if (uri.getHost().equals("member.publisher.example")) {
                        // Any path on this host that contains "login.php" opens the native login
                        // screen.
                        if (uri.getPath() != null && uri.getPath().contains("login.php")) {
                            startActivity(new Intent(MainActivity.this, ActivityLogin.class));
                            return true;
                        }
                    } else if (uri.getHost().equals("account.publisher.example")) {

                        // Only "/m/login" and "/m/join", each with or without a trailing slash,
                        // are intercepted. Other paths on this host fall through and return false.
                        if (uri.getPath() != null
                                && (uri.getPath().equals("/m/login")
                                || uri.getPath().equals("/m/login/"))) {
                            startActivity(new Intent(MainActivity.this, ActivityLogin.class));
                            return true;
                        } else if (uri.getPath() != null
                                && (uri.getPath().equals("/m/join")
                                || uri.getPath().equals("/m/join/"))) {
                            Logger.openExternalUrl(MainActivity.this, link);
                            return true;
                        }
                    } else if (!lowerLink.startsWith("http") && !lowerLink.startsWith(ContentResolver.SCHEME_FILE)) {
                        // case : custom url-scheme
                        Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
                        // The browsable category, together with clearing the component and
                        // selector, keeps the Intent from naming a fixed target that was written
                        // into the link.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception exception) {
                    Logger.e(exception);
                    Toast.makeText(MainActivity.this, R.string.error_no_such_program, Toast.LENGTH_SHORT).show();
                    if (link.contains("#Intent;")) {
                        String patternString = "(package=)([^;]+)(;)";
                        Matcher matcher = Pattern.compile(patternString).matcher(link);
                        if (matcher.find()) {
                            String packageName = matcher.group(2);
                            if (packageName != null) {
                                Logger.openMarket(MainActivity.this, packageName, false);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 로그인 상태였으나 토큰 쿠키가 없어진 경우.
                if (tokenReloaded) {
                    HashMap<String, String> cookies = WebUtils.getCookies();
                    if (cookies == null || !cookies.containsKey("token")) {
                        // 메인으로 이동.
                        loadUrl(null);
                        tokenReloaded = false;
                        return;
                    }
                } else {
                    // 로그인 완료 후 첫 account URL 이동시
                    if (url.startsWith("https://account.publisher.example")) {
                        HashMap<String, String> cookies = WebUtils.getCookies();
                        if (cookies != null && cookies.containsKey("token")) {
                            // 메인으로 이동
                            loadUrl(null);
                            tokenReloaded = true;
                            return;
                        }
                    }
                }

                // Clearing history only after the home page finishes leaves that page as the sole
                // entry, because the WebView keeps its current item.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }

                progressBar.setVisibility(View.GONE);
                // Selected and clickable follow the history, so greyed buttons ignore taps;
                // onClick still checks canGoBack and canGoForward as well.
                boolean canGoBack = webView.canGoBack();
                backButton.setSelected(canGoBack);
                backButton.setClickable(canGoBack);

                boolean canGoForward = webView.canGoForward();
                forwardButton.setSelected(canGoForward);
                forwardButton.setClickable(canGoForward);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.d("########## shouldOverrideUrlLoading1 : %s", url);
                return handleUrl(url)
                        || super.shouldOverrideUrlLoading(view, request);
            }

            @Deprecated
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("########## shouldOverrideUrlLoading2 : %s", url);
                return handleUrl(url)
                        || super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * A null or empty URL means home: the home address from resources, with clearHistoryPending
     * set so the back stack restarts there.
     */
    private void loadUrl(String url) {
        if (Logger.isNotEmpty(url)) {
            webView.loadUrl(url);
            return;
        }
        clearHistoryPending = true;
        webView.loadUrl(getString(R.string.url_home));
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);

        if (Logger.isNotEmpty(pendingUrl)) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
            return;
        }
        webView.reload();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnHome) {
            loadUrl(null);

        } else if (id == R.id.btnBack) {
            if (webView.canGoBack()) {
                webView.goBack();
            }

        } else if (id == R.id.btnForward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }

        } else if (id == R.id.btnAppRead) {
            WebUtils.openApp(this, "com.mk.mkemegazine");

        } else if (id == R.id.btnShare) {
            Logger.share(this, getString(R.string.share_econo_mi), webView.getUrl(), null);

        } else if (id == R.id.btnSetting) {
            startActivity(new Intent(this, ActivitySetting.class));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout);

        WebUtils.applyWindowInsets(this, findViewById(R.id.container));

        exitPrompter = new BackPressExitHandler(this);
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });

        initViews();
        loadUrl(null);
    }

    @Override
    protected void onDestroy() {
        WebUtils.clearVersionCheckDate();
        ServerDataRepository.warmUp();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("extra_content");
        if (Logger.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        if (webView == null) {
            return;
        }
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView == null) {
            return;
        }
        webView.onResume();

        // 토큰 쿠키가 있으면 최초 1회 새로고침.
        if (!tokenReloaded) {
            HashMap<String, String> cookies = WebUtils.getCookies();
            if (cookies != null
                    && cookies.containsKey("token")) {
                webView.reload();
                tokenReloaded = true;
            }
        }
    }
}
