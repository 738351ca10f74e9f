/*
 * Checks the settings screen's version check. Each test routes the app's HTTP client to the
 * TestHost, so a request to version.json on any host is answered by the local server. The stored
 * check date is cleared before each test, so the once-a-day check runs on the first open.
 */
package com.mk.econo.activity;

import static com.mk.econo.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.WebUtils;

import com.mk.econo.R;
import com.mk.econo.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {
    private static final String VERSION_PATH = "/api/economy/version.json";
    private TestHost host;

    @Before
    public void serveVersion() throws Exception {
        host = new TestHost();
        host.routeAppTraffic();
        WebUtils.clearVersionCheckDate();
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    /**
     * The test waits for the server to see the request. The reply may still be in flight when this
     * returns.
     */
    private ActivitySetting open(String serverVersion) {
        host.serve(VERSION_PATH, "{\"version\":\"" + serverVersion + "\",\"use\":true}");
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        waitUntil(() -> host.hits.containsKey(VERSION_PATH));
        return activity;
    }

    @Test
    public void newerVersionShowsTheUpdateButtonThatOpensTheStore() {
        ActivitySetting activity = open("1.0.1");
        // The installed version is shown as "1.0.0". The server's 1.0.1 is newer, so the update
        // button becomes visible.
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.current_version)).getText().toString());
        View update = activity.findViewById(R.id.update_button);
        waitUntil(() -> update.getVisibility() == View.VISIBLE);

        update.performClick();
        // The button opens the store's market link for the app's package. The back button finishes
        // the activity.
        assertEquals("market://details?id=com.mk.econo", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionKeepsTheButtonHiddenAndTheServerIsAskedOnceADay() throws Exception {
        ActivitySetting activity = open("1.0.0");
        // The sleep lets the reply arrive, and idling runs the posted UI work. A reply with the
        // same version leaves the button GONE.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.update_button).getVisibility());

        // The first check stored its date, so a second screen on the same day sends no request and
        // the hit count stays at 1.
        Robolectric.buildActivity(ActivitySetting.class).setup();
        Thread.sleep(300);
        assertEquals(1, (int) host.hits.get(VERSION_PATH));
    }
}
