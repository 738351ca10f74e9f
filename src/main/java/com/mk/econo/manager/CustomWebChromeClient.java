/*
 * Connects a WebView to its host screen: it feeds load progress into an optional bar, opens new
 * windows either as a link dialog fragment or as a dialog holding a fresh WebView, and shows
 * custom views such as fullscreen video over the activity's decor view. onShowCustomView saves the
 * requested orientation and system UI flags, and onHideCustomView restores them, so the two calls
 * work as a pair around the shared fields mCustomView, mFullscreenContainer and
 * mCustomViewCallback. The constructor registers an activity-result launcher, so the client has to
 * be built before its host is started. Picker results from that launcher are passed to the pending
 * mFilePathCallback, which is then cleared.
 */
package com.mk.econo.manager;

import app.util.WebUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mk.econo.R;
import com.mk.econo.fragment.DialogFragmentWebView;

public class CustomWebChromeClient extends WebChromeClient {

    /**
     * Used only to show the link dialog fragment in onCreateWindow.
     */
    private final FragmentManager fragmentManager;

    /**
     * May be null, in which case progress updates are ignored.
     */
    private final ProgressBar progress;
    private Activity activity;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    /**
     * Decor system UI flags captured in onShowCustomView and put back in onHideCustomView.
     */
    private int prevSystemUiVisibility;
    private FrameLayout mFullscreenContainer;
    /**
     * Shared by both layers: the custom view inside the container, and the container inside the
     * decor view, each filling its parent.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Requested orientation saved before going fullscreen and restored on hide, after
     * setFullscreen has set it to unspecified.
     */
    private int mOriginalOrientation;

    private ActivityResultLauncher startActivityForResult;

    /**
     * Fallback result URI: a successful result that comes back with no Intent is turned into one
     * whose data is this URI.
     */
    private Uri cameraImageUri;

    /**
     * Pending chooser callback. It is given a value once and then set to null, so a later chooser
     * request starts fresh.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /** Black container that swallows touches while a custom (fullscreen) view is shown. */
    private static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(
                @NonNull
                Context context) {
            super(context);
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * host is expected to be an AppCompatActivity or a Fragment; for any other type, activity and
     * startActivityForResult stay null.
     */
    public CustomWebChromeClient(Object host, FragmentManager fragmentManager,
                                 ProgressBar progress,
                                 View webView) {
        this.fragmentManager = fragmentManager;
        this.progress = progress;
        if (host instanceof AppCompatActivity) {
            activity = (Activity) host;
            startActivityForResult = ((AppCompatActivity) host).registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        onActivityFileResult(result);
                    }
            );
        } else if (host instanceof Fragment) {
            activity = ((Fragment) host).getActivity();
            startActivityForResult = ((Fragment) host).registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        onFragmentFileResult(result);
                    }
            );
        }

    }

    /**
     * On RESULT_OK, parseResult turns the data Intent (or the cameraImageUri fallback) into a Uri
     * array for the callback. Any other code sends null, which WebView reads as a cancelled
     * choice.
     */
    private void onActivityFileResult(ActivityResult result) {
        if (result.getResultCode() == AppCompatActivity.RESULT_OK) {
            Intent data = result.getData();
            if(data == null) {
                data = new Intent();
                data.setData(cameraImageUri);
            }
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), data);
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }else{
            if(mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    /**
     * Same handling as onActivityFileResult, used when the host is a Fragment.
     */
    private void onFragmentFileResult(ActivityResult result) {
        if (result.getResultCode() == AppCompatActivity.RESULT_OK) {
            Intent data = result.getData();
            if(data == null) {
                data = new Intent();
                data.setData(cameraImageUri);
            }
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), data);
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }else{
            if(mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // createBitmap gives zero-filled, fully transparent pixels, so WebView shows a blank 10x10
        // poster before a video plays instead of its default image.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // A tap on an anchor opens its URL in a DialogFragmentWebView. Any other request gets a
        // new WebView inside a dim dialog. Returning true tells WebView that the window request
        // was handled.
        if (view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            String linkUrl = view.getHitTestResult().getExtra();
            if (linkUrl != null)
                DialogFragmentWebView.newInstance(linkUrl).show(fragmentManager, null);
        } else {
            Dialog dialog = new Dialog(view.getContext(), R.style.ThemeDialog_Dim_T10);
            WebView newView = new WebView(view.getContext());
            WebUtils.setupWebView(newView);
            dialog.setContentView(newView);
            dialog.show();
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView);
            resultMsg.sendToTarget();
        }
        return true;
    }

    @Override
    public void onHideCustomView() {
        // Does nothing when no custom view is showing, so repeated hide calls are harmless.
        if (mCustomView == null)
            return;
        // Runs while mCustomView is still set, so setFullscreen can reset that view's system UI
        // flags before the reference is cleared.
        setFullscreen(false);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(prevSystemUiVisibility);
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(mOriginalOrientation);

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning false tells WebView that this client will not call filePathCallback for this
        // request.
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progress == null)
            return;
        // WebView reports progress as 0 to 100, so the bar's max is expected to be 100.
        progress.setProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second custom view while one is already shown is refused at once by reporting it
        // hidden to its own callback.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Orientation and system UI flags are read before anything changes, so that hiding can
        // restore them exactly.
        mOriginalOrientation = activity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        prevSystemUiVisibility = decor.getSystemUiVisibility();
        mFullscreenContainer = new FullscreenContainer(activity);
        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        mCustomView = view;
        setFullscreen(true);
        mCustomViewCallback = callback;
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is not applied; setFullscreen chooses sensor orientation
        // instead.
        onShowCustomView(view, callback);
    }

    /**
     * Flips FLAG_FULLSCREEN on the window's attributes with OR or AND-NOT, then applies them
     * through setAttributes. Enabling switches to sensor orientation; disabling clears the custom
     * view's flags and sets the orientation to unspecified.
     */
    private void setFullscreen(boolean enabled) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (mCustomView != null)
                mCustomView.setSystemUiVisibility(0);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        window.setAttributes(winParams);
    }

}
