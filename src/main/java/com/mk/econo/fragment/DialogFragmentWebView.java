/*
 * Shows a web page full screen in a dialog: newInstance puts the URL in the arguments, and
 * onCreateView sets up a WebView that loads it. CustomWebChromeClient opens link pop-ups as
 * another instance of this dialog and other new windows in a plain Dialog.
 * UrlOverrideWebViewClient keeps http and file URLs in the view and hands other schemes to the
 * system as intents. dismiss() clears the history and drops the field; onDestroyView then frees
 * the view.
 */
package com.mk.econo.fragment;

import app.util.Logger;
import app.util.WebUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mk.econo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogFragmentWebView extends DialogFragment {
    private WebView webView;

    public static DialogFragmentWebView newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("extra_content", content);

        DialogFragmentWebView fragment = new DialogFragmentWebView();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        // Null once dismiss() has run, as fragment removal pauses the fragment after it.
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();

        // When nothing has been loaded (no URL), the dialog closes itself through dismiss().
        if(webView.getUrl() == null) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        //해당 webview를 제거
        webView.clearHistory();
        // From here on webView is null; onPause skips it.
        webView = null;
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is gone by now, so the WebView is off screen and can be freed.
        ((WebView) getView()).destroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppBaseTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());

        WebUtils.setupWebView(webView);

        // The chrome client gets the child fragment manager for new dialogs, and the view client
        // gets the activity for starting intents.
        webView.setWebChromeClient(new CustomWebChromeClient(getChildFragmentManager()));
        webView.setWebViewClient(new UrlOverrideWebViewClient(getActivity()));
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle args = getArguments();

        if(args != null) {
            String url = args.getString("extra_content");

            if(url != null) webView.loadUrl(url);
        }

        return webView;
    }

    static class CustomWebChromeClient extends WebChromeClient {
        private final FragmentManager fragmentManager;

        CustomWebChromeClient(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A window opened from a plain link becomes a new DialogFragmentWebView on the same
            // child fragment manager. resultMsg is not sent, so this WebView creates no window for
            // it; true is returned either way.
            if(view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                String url = view.getHitTestResult().getExtra();

                if (url != null) {
                    DialogFragmentWebView fragment = DialogFragmentWebView.newInstance(url);

                    fragment.show(fragmentManager, null);
                }
            }
            else {
                // Any other new window gets a fresh WebView in a plain Dialog. Its chrome client
                // is another CustomWebChromeClient, so windows it opens follow the same rules.
                final Dialog dialog = new Dialog(view.getContext(), R.style.AppBaseTheme_NoActionBar);

                WebView newWebView = new WebView(view.getContext());
                WebUtils.setupWebView(newWebView);

                newWebView.setWebChromeClient(new CustomWebChromeClient(fragmentManager));
                // Both overrides return the default, which keeps every navigation inside the new
                // WebView.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });

                dialog.setContentView(newWebView);
                dialog.show();

                ((WebView.WebViewTransport)resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
            }

            return true;
        }
    }

    static class UrlOverrideWebViewClient extends WebViewClient {
        private final Activity activity;

        UrlOverrideWebViewClient(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns false to let the WebView load the URL itself, and true once the URL has been
         * passed elsewhere, whether or not that hand-off worked.
         */
        private boolean handleUrl(String url) {
            try {
                String lowerUrl = url.toLowerCase();

                // The lowered copy serves only this test and also matches https; parseUri below
                // gets the URL as written.
                if (lowerUrl.startsWith("http") || lowerUrl.startsWith("file")) {
                    return false;
                } else {
                    // Adding BROWSABLE and clearing component and selector leave the intent
                    // resolvable only through its action, data and categories by activities that
                    // accept browsable intents. The URI grant flags are stripped, so it carries no
                    // URI permissions.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                    activity.startActivity(intent);

                    return true;
                }
            }
            catch(Exception e) {
                // Reached on a parse error or when no activity takes the intent
                // (ActivityNotFoundException).
                Logger.e(e);

                Toast.makeText(activity, R.string.wrong_url, Toast.LENGTH_SHORT).show();

                // "...#Intent;scheme=x;package=com.example.app;end" yields "com.example.app". The
                // match stops at the next ";", so "package=a;S.k=v;end" yields "a".
                if(url.contains("#Intent;")) {
                    String regex = "(package=)([^;]+)(;)";

                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(url);

                    if(matcher.find()) {
                        String packageName = matcher.group(2);

                        if(packageName != null) {
                            Logger.openMarket(activity, packageName, false);
                        }
                    }
                }

                return true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            Logger.d("########## shouldOverrideUrlLoading : %s", url);

            // The WebView calls the request overload from API 24 and the String one before that.
            // Both fall back to the default only when handleUrl returns false.
            return handleUrl(url) || super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("########## shouldOverrideUrlLoading : %s", url);

            return handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
        }
    }
}
