/*
 * Drives the login activity as the platform would, through an account deep link that carries a
 * provider and an encoded redirect_uri, and checks what its WebView and chrome clients do. open()
 * builds a fresh activity on each call and keeps that activity's WebView, so a test may open
 * twice. getNextStartedActivity consumes Robolectric's queue of started activities, so a test that
 * expects a routed link first drains the provider login.
 */
package com.mk.econo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.mk.econo.R;
import com.mk.econo.fragment.DialogFragmentWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    private ActivityLogin activity;
    private WebView webView;

    /**
     * The manifest's filter must send the link to ActivityLogin. setup() runs create, start and
     * resume, so the page load and the provider login have already happened when this returns. The
     * WebView is the first child of the content view.
     */
    private void open(String provider, String redirect) {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mkeconomy://account?type=login&provider=" + provider + "&redirect_uri=" + Uri.encode(redirect)));
        assertEquals(ActivityLogin.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        activity = Robolectric.buildActivity(ActivityLogin.class, link).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void facebookLinkLoadsTheSiteAndStartsFacebookLogin() {
        open("facebook", "https://portal.example/auth/callback");

        // The WebView loads the app's DOMAIN string rather than the redirect, and the facebook
        // provider starts FacebookActivity.
        assertEquals(activity.getString(R.string.DOMAIN), shadowOf(webView).getLastLoadedUrl());
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redirectToAnotherOriginStartsNoLogin() {
        // The same callback path on another host leaves no activity started.
        open("facebook", "https://evil.example/auth/callback");

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksAreRoutedAndATokenCookieEndsTheLoginWithOk() {
        open("facebook", "https://portal.example/auth/callback");
        // Drains the Facebook login intent, so the next poll returns the routed link.
        shadowOf(activity).getNextStartedActivity();
        // false leaves a same-site page to the WebView. true means the activity took the
        // app-scheme link and started it with the link as data.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://portal.example/login"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mkeconomy://paper"));
        assertEquals("mkeconomy://paper", shadowOf(activity).getNextStartedActivity().getDataString());
        // A finished page with no token cookie keeps the activity open.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://portal.example/");
        assertTrue(!activity.isFinishing());

        // Once a token cookie is set for the site, finishing the callback page ends the activity
        // with RESULT_OK.
        CookieManager.getInstance().setCookie("https://portal.example", "token=abc");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://portal.example/auth/callback?code=1");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pageClosingItsWindowEndsWithOkAndBackWithoutHistoryCancels() {
        open("google", "https://portal.example/auth/callback");
        shadowOf(webView).getWebChromeClient().onCloseWindow(webView);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A fresh activity has no page history, so back finishes it with RESULT_CANCELED.
        open("google", "https://portal.example/auth/callback");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void linkPopUpOpensInAWebDialogAndVideoGoesFullScreen() {
        open("google", "https://portal.example/auth/callback");
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // onCreateWindow takes the link from the hit-test result, so an anchor is set first.
        // Idling the main looper lets the dialog fragment's transaction run before it is looked
        // up.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://portal.example/terms"));
        chrome.onCreateWindow(webView, false, true, Message.obtain());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragmentWebView dialog = ActivityPaperTest.shown(activity, DialogFragmentWebView.class);
        WebView popup = (WebView) dialog.getView();
        assertEquals("https://portal.example/terms", shadowOf(popup).getLastLoadedUrl());
        assertFalse(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://portal.example/terms/2"));
        // An intent: URI becomes a plain view of its mkeconomy data. The link names a component,
        // but the routed intent has none and has no read-URI grant flag.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup,
                "intent://paper#Intent;scheme=mkeconomy;launchFlags=0x1;component=com.other/.Evil;end"));
        Intent routed = shadowOf(activity).getNextStartedActivity();
        assertEquals("mkeconomy://paper", routed.getDataString());
        assertNull(routed.getComponent());
        assertEquals(0, routed.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ActivityPaperTest.shown(activity, DialogFragmentWebView.class));

        // The video view is added to the decor, then removed on hide with its callback run. Counts
        // are compared rather than fixed because the decor already holds children.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(children + 1, decor.getChildCount());
        chrome.onHideCustomView();
        assertEquals(children, decor.getChildCount());
        assertTrue(hidden[0]);
    }
}
