/*
 * Checks the main web screen under Robolectric, driving it through the clients installed on its
 * WebView and reached through the shadow. The route helper calls the WebViewClient's
 * shouldOverrideUrlLoading directly, and the WebChromeClient is called for pop-up windows.
 * Outcomes are read from the next started intent, the latest toast, and WebView shadow counters
 * such as the last loaded URL, goBack calls and reload calls.
 */
package com.mk.econo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mk.econo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new instance for each test, so these initialisers give every test its own
     * freshly set-up activity showing the home page.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final WebView webView = activity.findViewById(R.id.webView);

    /**
     * True means the activity handled the link itself, usually by starting an intent; false leaves
     * the WebView to load it.
     */
    private boolean route(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Pops the next started intent, so successive calls see successive starts in order.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homePageLoadsAndToolbarOpensSettingsAndShare() {
        assertEquals(activity.getString(R.string.url_home), shadowOf(webView).getLastLoadedUrl());

        // Settings starts ActivitySetting explicitly. Share starts a wrapping intent whose
        // EXTRA_INTENT carries the home URL as text. The third button opens a market link.
        activity.findViewById(R.id.btnSetting).performClick();
        assertEquals(ActivitySetting.class.getName(), started().getComponent().getClassName());
        activity.findViewById(R.id.btnShare).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.url_home), share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.btnAppRead).performClick();
        assertEquals("market://details?id=com.mk.mkemegazine", started().getDataString());
    }

    @Test
    public void linksAreRoutedToLoginBrowserOrOtherApps() {
        // Login pages on both account hosts go to ActivityLogin, and the join page leaves as a
        // VIEW of its own URL. Other pages on those hosts, and any other site, stay in the
        // WebView.
        assertTrue(route("https://member.publisher.example/sub/login.php?r=1"));
        assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
        assertTrue(route("https://account.publisher.example/m/login/"));
        assertEquals(ActivityLogin.class.getName(), started().getComponent().getClassName());
        assertTrue(route("https://account.publisher.example/m/join"));
        assertEquals("https://account.publisher.example/m/join", started().getDataString());
        assertFalse(route("https://account.publisher.example/m/mypage"));
        assertFalse(route("https://portal.example/economy/article/1"));

        // The app's own mkeconomy scheme is sent as a browsable intent, and the manifest resolves
        // it to ActivityPaper.
        assertTrue(route("mkeconomy://paper"));
        Intent paper = started();
        assertTrue(paper.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(ActivityPaper.class.getName(), activity.getPackageManager().resolveActivity(paper, 0).activityInfo.name);
    }

    @Test
    public void intentToAMissingAppOpensItsStorePage() {
        // With checkActivities on, starting an intent that nothing resolves fails. The scanner
        // package therefore counts as missing, and only its store URI is registered as resolvable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scanner"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.example.store";
        storeApp.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);

        // The expected outcome is a no-such-program toast and then the store page for the package
        // named in the intent URI.
        assertTrue(route("intent://scan#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals(activity.getString(R.string.error_no_such_program), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getDataString(), started().getDataString());
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeaves() {
        // The first back press only warns with a toast; a second press right after it finishes the
        // activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.toast_alert_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        // When the page can go back, back calls goBack exactly once and does not finish the
        // activity.
        shadowOf(webView).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void urlInTheNewIntentIsLoaded() {
        // newIntent delivers onNewIntent, and a URL in extra_content replaces the current page.
        controller.newIntent(new Intent().putExtra("extra_content", "https://portal.example/economy/subscribe"));
        assertEquals("https://portal.example/economy/subscribe", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tokenCookieReloadsOnceOnReturn() {
        // With a token cookie set for the portal, leaving and returning twice must reload the page
        // only once. The looper is idled so that a posted reload has run before the count is read.
        CookieManager.getInstance().setCookie("https://portal.example", "token=abc");
        controller.pause().resume();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void popUpWindowsOpenInADialogAndTappedLinksOutside() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // A pop-up opened by a user gesture over an anchor link sends that link outside the app
        // rather than opening a window.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://ad.example/1"));
        assertTrue(chrome.onCreateWindow(webView, false, true, Message.obtain()));
        assertEquals("https://ad.example/1", started().getDataString());

        // Without a gesture or a link, the message's WebViewTransport receives a new WebView. That
        // view must be the content child of a showing dialog.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        assertTrue(chrome.onCreateWindow(webView, false, false, message));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertSame(transport.getWebView(), ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0));
    }
}
