package com.mk.econo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.mk.econo.R;
import com.mk.econo.manager.CustomWebChromeClient;

import init.AppInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util.Logger;
import app.util.WebUtils;

import app.webshell.UrlInterceptClient;

/**
 * Runs a social login from a deep link. Finishes with RESULT_OK when the web page sets
 * a token cookie or closes its window, and with RESULT_CANCELED when back is pressed with no
 * history.
 */
public class ActivityLogin extends AppCompatActivity {

    /**
     * Set only after the deep link passes every check; a later deep link overwrites it before its
     * own login starts.
     */
    private String redirectUri;
    private WebView webView;
    private CustomWebChromeClient chromeClient;
    private UrlInterceptClient webViewClient;
    /**
     * Stays null until a Facebook login starts, and onActivityResult forwards results only while
     * it is non-null.
     */
    private CallbackManager callbackManager;
    /**
     * Registered in onCreate only below API 33, which is the only level where startGoogleSignIn is
     * reached.
     */
    private ActivityResultLauncher signInLauncher;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new deep link reaching this running instance starts a new login without recreating the
        // main WebView.
        handleDeepLink(intent);
    }

    /**
     * Any mismatch returns silently, leaving the activity on the DOMAIN page; for example
     * type=logout or host=settings does nothing.
     */
    private void handleDeepLink(final Intent intent) {
        if (intent == null) {
            return;
        }
        final Uri data = intent.getData();
        if (data == null || !"mkeconomy".equals(data.getScheme())
                || !"account".equals(data.getHost())
                || !"login".equals(data.getQueryParameter("type"))) {
            return;
        }

        final String redirectUri = data.getQueryParameter("redirect_uri");
        // An empty redirect or one on another origin is rejected before it is stored, so a code is
        // only ever sent to the app's own domain.
        if (Logger.isEmpty(redirectUri) || !isSameOriginAsDomain(redirectUri)) {
            return;
        }

        // An unknown or missing provider still stores the redirect but starts no login.
        this.redirectUri = redirectUri;
        final String provider = data.getQueryParameter("provider");
        if ("google".equals(provider)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startGoogleIdentityLogin();
            } else {
                startGoogleSignIn();
            }
        } else if ("facebook".equals(provider)) {
            startFacebookLogin();
        }
    }

    private boolean isSameOriginAsDomain(final String uri) {
        final Uri target = Uri.parse(uri);
        final Uri base = Uri.parse(getString(R.string.DOMAIN));
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    private void setResultAndFinish(final int result) {
        setResult(result);
        finish();
    }

    /**
     * Builds the full-screen WebView and keeps both clients in fields so loadRedirectUrl can
     * attach the same ones to its hidden WebView.
     */
    private void setupWebView() {
        webView = new WebView(this);
        WebUtils.applyWebSettings(webView, false, true);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        chromeClient = new CustomWebChromeClient(
                this,
                getSupportFragmentManager(),
                null,
                webView) {
            @Override
            public void onCloseWindow(final WebView webView) {
                super.onCloseWindow(webView);
                Logger.d("########## onCloseWindow");
                // A page that closes its own window counts as a finished login.
                setResultAndFinish(RESULT_OK);
            }
        };
        webViewClient = new UrlInterceptClient(
                this,
                this,
                webView
        ) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Checked after every page load in either WebView, so a login succeeds as soon as
                // any page has set a token cookie.
                final HashMap cookies = WebUtils.getCookies();
                if (cookies != null && cookies.containsKey("token")) {
                    setResultAndFinish(RESULT_OK);
                }
                // Writes cookies to persistent storage even when finish has just been requested,
                // so the token survives the activity.
                CookieManager.getInstance().flush();
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        webView.loadUrl(this.getString(R.string.DOMAIN));
    }

    private void startFacebookLogin() {
        // Facebook SDK initialization runs here, immediately before its login is used.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        callbackManager = CallbackManager.Factory.create();
        final LoginManager loginManager = LoginManager.getInstance();
        // On success the access token is passed as the code; cancel and error only log, and the
        // activity stays open on the DOMAIN page.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final String fbToken = loginResult.getAccessToken().getToken();
                Logger.d("########## Facebook - success : %s", "<hidden>");
                loadRedirectUrl(redirectUri, fbToken);
            }

            @Override
            public void onCancel() {
                Logger.d("########## Facebook - onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.d("########## Facebook - onError");
                Logger.e(exception);
            }
        });
        // Opens Facebook's login screen; its result comes back through onActivityResult, which
        // hands it to callbackManager.
        loginManager.logInWithReadPermissions(this, Arrays.asList("email"));
    }

    private void startGoogleSignIn() {
        // The same web client id serves for the ID token and the server auth code, and that server
        // auth code is what the redirect receives.
        final String clientId = getString(R.string.WEB_CLIENT_ID);
        final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(
                this,
                new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(clientId)
                        .requestServerAuthCode(clientId)
                        .requestEmail()
                        .build());
        FirebaseAuth.getInstance();

        // Relies on signInLauncher having been registered in onCreate; the result arrives in the
        // callback registered there.
        signInLauncher.launch(googleSignInClient.getSignInIntent());
    }

    /**
     * Works in two steps: Credential Manager first picks a Google account, with any account
     * allowed and auto-select on, and then the Authorization API asks for the email scope with
     * offline access. Only the second step's server auth code is sent; the ID token from the first
     * step is only logged.
     */
    private void startGoogleIdentityLogin() {
        final String clientId = getString(R.string.WEB_CLIENT_ID);
        final GetGoogleIdOption option = new GetGoogleIdOption
                .Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(clientId)
                .setAutoSelectEnabled(true)
                .build();

        final GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(option)
                .build();

        final CredentialManager credentialManager = CredentialManager.create(this);
        credentialManager.getCredentialAsync(this, request, null, getMainExecutor(), new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            // Sends the server auth code from the authorization step to the stored redirect.
            private void handleAuthorization(AuthorizationResult authorizationResult) {
                Logger.d("##### Auth Result hasResolution : %s", authorizationResult.hasResolution());
                final String authCode = authorizationResult.getServerAuthCode();
                Logger.d("##### authCode : %s", "<hidden>");
                loadRedirectUrl(redirectUri, authCode);
            }

            @Override
            public void onError(@NonNull GetCredentialException e) {
                // Failures, including the user dismissing the account picker, only log and leave
                // the activity open.
                Logger.d("########## onError - %s", e);
                Logger.e(e);
            }

            @Override
            public void onResult(@NonNull GetCredentialResponse result) {
                final Credential credential = result.getCredential();
                // Credentials of any other type are ignored, so nothing is sent.
                if (credential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                    final GoogleIdTokenCredential googleId = GoogleIdTokenCredential.createFrom(credential.getData());

                    Logger.d("########## ########## ##########");
                    Logger.d("# Id : %s", googleId.getId());
                    Logger.d("# IdToken : %s", "<hidden>");
                    Logger.d("# DisplayName : %s", googleId.getDisplayName());
                    Logger.d("# FamilyName : %s", googleId.getFamilyName());
                    Logger.d("# GivenName : %s", googleId.getGivenName());
                    Logger.d("# ProfilePictureUri : %s", googleId.getProfilePictureUri());
                    Logger.d("########## ########## ##########");

                    List<Scope> requestedScopes = new ArrayList<>();
                    requestedScopes.add(new Scope(Scopes.EMAIL));

                    final AuthorizationRequest authorizationRequest =
                            AuthorizationRequest
                                    .builder()
                                    .setRequestedScopes(requestedScopes)
                                    .requestOfflineAccess(clientId, false)
                                    .build();

                    Identity.getAuthorizationClient(ActivityLogin.this)
                            .authorize(authorizationRequest)
                            .addOnSuccessListener(authResult -> handleAuthorization(authResult))
                            .addOnFailureListener(Logger::e);
                }
            }
        });
    }

    private void loadRedirectUrl(final String redirectUri, final String code) {
        final WebView tempWebView = new WebView(this);
        tempWebView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        WebUtils.setupWebView(tempWebView);
        tempWebView.setWebViewClient(webViewClient);
        tempWebView.setWebChromeClient(chromeClient);

        tempWebView.loadUrl(redirectUri + (redirectUri.indexOf("?") > 0 ? "&" : "?") + "code=" + code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any WebView is built, so app-wide setup comes first.
        AppInitializer.initialize(this);

        setupWebView();
        // registerForActivityResult has to be called before the activity is started, which is why
        // the launcher is created here and not when sign-in begins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            signInLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult activityResult) {
                            // A cancelled sign-in, a failed one or one without an account returns
                            // without sending anything, and the activity stays open.
                            if (activityResult == null || activityResult.getData() == null) {
                                return;
                            }

                            final GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(activityResult.getData());
                            if (signInResult == null || !signInResult.isSuccess()) {
                                return;
                            }

                            final GoogleSignInAccount acct = signInResult.getSignInAccount();
                            if (acct == null) {
                                return;
                            }

                            final String authCode = acct.getServerAuthCode();

                            loadRedirectUrl(redirectUri, authCode);
                        }
                    });
        }

        // Comes last because the login paths need the WebView clients and, below API 33, the
        // launcher created above.
        handleDeepLink(getIntent());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (callbackManager != null) {
            // Only Facebook login results are routed here; Google results arrive through
            // signInLauncher or task listeners.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Only the main WebView's history counts; the hidden redirect WebView is never consulted.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            setResultAndFinish(RESULT_CANCELED);
        }
    }
}
