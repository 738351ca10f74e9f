/*
 * Settings screen that shows the installed version name and, at most once a day, asks the server
 * for the latest version. The update button appears only when the server reports a newer version
 * than the installed one. The update button opens the store and the back button closes the screen.
 */
package com.mk.econo.activity;

import app.util.DateUtils;
import app.util.Logger;
import app.util.WebUtils;
import app.webshell.VersionChecker;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mk.econo.R;
import com.mk.econo.data.VersionData;

public class ActivitySetting extends AppCompatActivity implements View.OnClickListener {
    private View updateButton;

    private void checkVersion() {
        String currentVersion = Logger.getVersionName(this);
        TextView versionText = findViewById(R.id.current_version);
        versionText.setText(currentVersion);

        // the version check runs at most once a day
        String today = DateUtils.formatDate("yyyyMMdd", null);
        if (WebUtils.getVersionCheckDate() != null
                && WebUtils.getVersionCheckDate().equals(today)) {
            return;
        }
        // If the server's version is equal to or older than the installed one, the update button
        // is left as it is.
        VersionChecker checker = new VersionChecker();
        checker.setListener(new VersionChecker.VersionListener() {
            @Override
            public void onVersionLoaded(VersionData data) {
                if (data == null) {
                    return;
                }

                if (currentVersion.equals(data.getVersion())) {
                    return;
                }

                if (!checker.isNewerVersion(data.getVersion(), currentVersion)) {
                    return;
                }

                // Checked again on the next visit, so the button shows then too.
                WebUtils.clearVersionCheckDate();
                updateButton.setVisibility(View.VISIBLE);
            }
        });
        checker.requestVersion(getString(R.string.api_versions));
        // The day is marked as soon as the request is sent, so any answer, or no answer, counts
        // for today unless the listener clears the mark for a newer version.
        WebUtils.setVersionCheckDate(today);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.update_button) {
            Logger.openStore(this);
            return;
        }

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
        setContentView(R.layout.activity_setting);

        WebUtils.applyWindowInsets(this, findViewById(R.id.setting));

        findViewById(R.id.backBtn).setOnClickListener(this);
        // Only the version listener in checkVersion makes this button visible.
        updateButton = findViewById(R.id.update_button);
        updateButton.setOnClickListener(this);

        checkVersion();
    }
}
