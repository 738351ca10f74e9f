/*
 * Splash screen that opens MainActivity once three conditions hold: one second has passed, the
 * notice dialog has been confirmed or the device is offline, and the version check has let the
 * user through. Each condition sets its own flag and calls tryLaunchMain, so whichever condition
 * finishes last starts the launch. At three seconds the main screen is forced open unless a dialog
 * is waiting. An update dialog can instead send the user to the store and close the intro.
 */
package com.mk.econo.activity;

import init.AppInitializer;
import app.util.DialogUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.webshell.VersionChecker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.mk.econo.R;
import com.mk.econo.data.VersionData;

public class IntroActivity extends Activity {
    private boolean splashDelayElapsed;
    private boolean versionChecked;
    private boolean dialogAcknowledged;
    /**
     * Set before any dialog is shown, so the three-second timeout does not skip past that dialog.
     */
    private boolean dialogShown;
    /**
     * Set in onDestroy so that delayed timers and a late version answer do nothing.
     */
    private boolean destroyed;
    private Handler handler;

    private void checkVersion() {
        String currentVersion = Logger.getVersionName(this);
        if (currentVersion == null) {
            return;
        }

        VersionChecker checker = new VersionChecker();
        checker.setListener(new VersionChecker.VersionListener() {
            @Override
            public void onVersionLoaded(VersionData data) {
                // The answer can come after the user has left the screen.
                if (destroyed) {
                    return;
                }

                // No data, a disabled entry, the same version or an older server version all count
                // as passing the check.
                if (data == null || !data.isUse()) {
                    versionChecked = true;
                    tryLaunchMain(false);
                    return;
                }

                if (currentVersion.equals(data.getVersion())) {
                    versionChecked = true;
                    tryLaunchMain(false);
                    return;
                }

                if (!checker.isNewerVersion(data.getVersion(), currentVersion)) {
                    versionChecked = true;
                    tryLaunchMain(false);
                    return;
                }

                String title = data.getTitle();
                if (Logger.isEmpty(title)) {
                    title = getString(R.string.main_choice_version_popup_ok);
                }

                String message = data.getContent();
                // A forced update offers only the store or closing, and neither path reaches
                // MainActivity.
                if (data.isUpdate_force()) {
                    if (Logger.isEmpty(message)) {
                        message = getString(R.string.main_choice_mandatory_version_popup_desc);
                    }

                    dialogShown = true;
                    DialogUtils.showConfirmDialog(IntroActivity.this,
                            title,
                            message,
                            R.string.main_choice_version_popup_ok,
                            (dialog, which) -> {
                                Logger.openStore(IntroActivity.this);
                                finish();
                            },
                            R.string.action_close,
                            (dialog, which) -> finish()
                    );
                    return;
                }

                if (Logger.isEmpty(message)) {
                    message = getString(R.string.main_choice_version_popup_desc);
                }

                dialogShown = true;
                // For an optional update, the cancel-labelled button continues the launch and the
                // ok-labelled button opens the store.
                DialogUtils.showConfirmDialog(IntroActivity.this,
                        title,
                        message,
                        R.string.main_choice_version_popup_cancel,
                        (dialog, which) -> {
                            versionChecked = true;
                            tryLaunchMain(false);
                        },
                        R.string.main_choice_version_popup_ok,
                        (dialog, which) -> {
                            Logger.openStore(IntroActivity.this);
                            finish();
                        }
                );
            }
        });
        checker.requestVersion(getString(R.string.api_versions));
    }

    /**
     * force skips the flag check, and only the timeout passes true. MainActivity is started with
     * CLEAR_TOP and SINGLE_TOP, and the intro then finishes.
     */
    private void tryLaunchMain(boolean force) {
        if (!force && (!splashDelayElapsed || !dialogAcknowledged || !versionChecked)) {
            return;
        }

        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void onDialogConfirmed(DialogInterface dialog, int which) {
        dialogAcknowledged = true;
        tryLaunchMain(false);
    }

    private void onSplashDelayElapsed() {
        if (destroyed) {
            return;
        }
        splashDelayElapsed = true;
        tryLaunchMain(false);
    }

    // after the timeout the main screen opens anyway unless a dialog is waiting for the user
    private void onSplashTimeout() {
        if (destroyed) {
            return;
        }

        if (dialogShown) {
            return;
        }

        tryLaunchMain(true);
    }

    private void startIntroFlow() {
        checkVersion();

        // When online, the notice dialog must be confirmed; when offline there is no dialog and
        // this step counts as done.
        if (NetworkUtils.isConnected()) {
            dialogShown = true;
            DialogUtils.showOkDialogRes(this,
                    R.string.notice,
                    R.string.msg_non_subscriber_always_economy,
                    (dialog, which) -> onDialogConfirmed(dialog, which)
            );
        } else {
            dialogAcknowledged = true;
            tryLaunchMain(false);
        }

        // For example, if the version check and the dialog are both done at 0.5 s, the launch
        // happens at 1 s; if the notice is still open at 3 s, the timeout does nothing and the
        // launch waits for it.
        handler.postDelayed(() -> onSplashDelayElapsed(), 1000);
        handler.postDelayed(() -> onSplashTimeout(), 3000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        AppInitializer.initialize(this);

        // The handler is bound to the main thread here and must exist before startIntroFlow posts
        // to it.
        handler = new Handler();
        startIntroFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
