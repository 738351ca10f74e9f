/*
 * Drives the intro screen under Robolectric against a local test host that serves the version
 * JSON, and checks which dialogs appear and which screen starts next. Before each test a fresh
 * TestHost routes app traffic to itself and serves version 1.0.0 without force. A test may replace
 * that answer before it launches the activity. Helpers launch from the package's launch intent,
 * advance the main looper's clock, find a showing alert dialog by its message, click a button and
 * drain the looper, and name the next started activity. Dialogs and requests are awaited with
 * waitUntil because the version answer comes back from the test host asynchronously.
 */
package com.mk.econo.activity;

import static com.mk.econo.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.mk.econo.R;
import com.mk.econo.TestHost;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Application context, used for string resources and for the package manager that supplies the
     * launch intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private TestHost host;

    @Before
    public void serveVersion() throws Exception {
        host = new TestHost();
        host.routeAppTraffic();
        // Baseline answer: 1.0.0, not forced. Tests that need another answer call version again
        // before launching.
        version("1.0.0", false);
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    /**
     * Only version and update_force vary. For example, version("2.0", true) serves "version":"2.0"
     * with "update_force":true. The boolean goes through %s, so it lands as a bare JSON true or
     * false.
     */
    private void version(String version, boolean force) {
        host.serve("/api/economy/version.json", String.format(
                "{\"version\":\"%s\",\"title\":\"\",\"content\":\"\",\"update_force\":%s,\"use\":\"Y\"}", version, force));
    }

    /**
     * Uses the same launch intent the launcher would send, and setup carries the activity through
     * create, start and resume.
     */
    private IntroActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
    }

    /**
     * Advances the paused main looper's clock and runs every task that falls due within that time,
     * so delayed navigation is tested without real waiting.
     */
    private static void waitFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Scans every dialog Robolectric has recorded, not just the latest, because the notice and an
     * update dialog can be showing together. Returns null when no dialog that is still showing has
     * exactly this message.
     */
    private static AlertDialog shownDialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && message.contentEquals(shadowOf((AlertDialog) dialog).getMessage())) return (AlertDialog) dialog;
        }
        return null;
    }

    /**
     * waitUntil only reports that the condition held, so the dialog is looked up once more to
     * return it.
     */
    private static AlertDialog dialogWithMessage(String message) {
        waitUntil(() -> shownDialog(message) != null);
        return shownDialog(message);
    }

    /**
     * Drains the main looper after the click, so work the click posts, such as starting the next
     * screen, has run before the caller checks.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next started intent and names it: null when there is none, the class name for
     * an explicit intent, otherwise its data URI, such as a market link.
     */
    private static String started(IntroActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void noticeThenMainScreen() {
        IntroActivity activity = launch();
        AlertDialog notice = dialogWithMessage(app.getString(R.string.msg_non_subscriber_always_economy));
        waitUntil(() -> host.hits.containsKey("/api/economy/version.json"));
        // Five seconds is past the three-second delay checked in the last test, so only the open
        // notice can be what keeps the main screen from starting.
        waitFor(Duration.ofSeconds(5));
        assertNull(started(activity));

        press(notice, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        // Unlike the 1.0.0 baseline, 1.1.0 brings up the optional update dialog next to the
        // notice. Dismissing the notice alone starts nothing; the update dialog's positive button
        // then starts MainActivity.
        version("1.1.0", false);
        IntroActivity activity = launch();
        AlertDialog notice = dialogWithMessage(app.getString(R.string.msg_non_subscriber_always_economy));
        AlertDialog update = dialogWithMessage(app.getString(R.string.main_choice_version_popup_desc));
        press(notice, DialogInterface.BUTTON_POSITIVE);
        waitFor(Duration.ofSeconds(1));
        assertNull(started(activity));

        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void forcedUpdateOpensTheStoreOrCloses() {
        // A forced answer shows the mandatory dialog. Its positive button opens this package's
        // store page and finishes the intro.
        version("2.0", true);
        IntroActivity activity = launch();
        AlertDialog update = dialogWithMessage(app.getString(R.string.main_choice_mandatory_version_popup_desc));

        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.mk.econo", started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVersionAnswerReachingAScreenTheSystemClosedShowsNothing() {
        version("1.1.0", false);
        // The wrapping dispatcher holds every request until this latch opens, for at most ten
        // seconds. That way the version answer can only arrive after the activity has been paused,
        // stopped and destroyed.
        CountDownLatch closed = new CountDownLatch(1);
        Dispatcher served = host.server.getDispatcher();
        host.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                closed.await(10, TimeUnit.SECONDS);
                return served.dispatch(request);
            }
        });
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        intro.pause().stop().destroy();
        closed.countDown();

        // The logged version line shows the answer was read. Only after that is it checked that no
        // update dialog appeared for the destroyed screen.
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(" VERSION  :: [1.1.0]")));
        assertNull(shownDialog(app.getString(R.string.main_choice_version_popup_desc)));
    }

    @Test
    public void offlineSkipsTheNotice() {
        // With no active network, the intro must go straight to MainActivity with no dialog,
        // within three seconds of uptime.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long start = SystemClock.uptimeMillis();
        IntroActivity activity = launch();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void mainScreenOpensAfterThreeSecondsUnlessADialogWaits() {
        // The first launch's version request is held for up to ten seconds and then answered with
        // 404. Four looper seconds later nothing has started, so a pending version check keeps the
        // intro waiting.
        CountDownLatch versionAnswers = new CountDownLatch(1);
        host.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                versionAnswers.await(10, TimeUnit.SECONDS);
                return new MockResponse().setResponseCode(404);
            }
        });
        IntroActivity waiting = launch();
        waitFor(Duration.ofSeconds(4));
        assertNull(started(waiting));

        // The second launch is offline: nothing has started after two seconds, and MainActivity
        // has started after three.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IntroActivity offline = launch();
        waitFor(Duration.ofSeconds(2));
        assertNull(started(offline));
        waitFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), started(offline));
        // Releases the dispatcher thread still waiting on the latch, so the held request does not
        // sit out its ten-second timeout.
        versionAnswers.countDown();
    }
}
