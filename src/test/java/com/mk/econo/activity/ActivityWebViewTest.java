/*
 * Checks the generic web screen, which loads the URL given as extra_content under the title given
 * as extra_title. The test passes links through the screen's WebViewClient: a false return keeps a
 * link in the page, and a true return means an activity was started. It then checks
 * pull-to-refresh, back navigation inside the page, the back button, and finishing at once when no
 * URL is given.
 */
package com.mk.econo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mk.econo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {
    /**
     * setup() runs create, start and resume, so the page has loaded when this returns.
     */
    private static ActivityWebView open(Intent intent) {
        return Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
    }

    @Test
    public void opensTheGivenUrlUnderItsTitleAndRoutesLinks() {
        ActivityWebView activity = open(new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
                .putExtra("extra_content", "https://portal.example/economy/notice")
                .putExtra("extra_title", "공지사항"));
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://portal.example/economy/notice", shadowOf(webView).getLastLoadedUrl());
        assertEquals("공지사항", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The member login page is not loaded here. ActivityLogin is started instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://member.publisher.example/login.php"));
        assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The account join page is handed out as the data of a started intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://account.publisher.example/m/join/"));
        assertEquals("https://account.publisher.example/m/join/", shadowOf(activity).getNextStartedActivity().getDataString());
        // Another page on the same site stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://portal.example/economy/2"));
        // App-scheme links and tel: links are both started with the link as data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mkeconomy://paper"));
        assertEquals("mkeconomy://paper", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0212345678"));
        assertEquals("tel:0212345678", shadowOf(activity).getNextStartedActivity().getDataString());

        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // While the page has history, back steps back in the WebView instead of finishing the
        // activity.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The back button finishes the activity even though the page has history.
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutAUrl() {
        // as the platform does for an activity finished in onCreate: no start or resume, then destroy
        ActivityController<ActivityWebView> controller = Robolectric.buildActivity(ActivityWebView.class,
                new Intent().putExtra("extra_title", "제목")).create();
        // With no extra_content, the activity finishes during onCreate.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
