/*
 * A Robolectric harness that plays the platform's part. It builds the start intent from system
 * properties, creates activities through ActivityController, and in run pumps the main looper
 * while starting each activity the app asks for. It then prints visible text, WebView URLs,
 * dialogs, the latest toast and notifications. The activities list is shared by start, run, print
 * and press and only grows; press clicks a view by its text, and the next run shows the result.
 */
package com.mk.econo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric the way the platform would and prints what the screen shows.
 * -Dlaunch=mkeconomy://paper opens a link, -Dlaunch=.activity.ActivityWebView starts an activity
 * (-Dextras=key=value,key=value adds string extras); -Dpress=text,text presses buttons by their
 * text one after another; -Dseconds=N is how long the main looper runs after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every activity started so far, finished ones included: print reports finished ones as closed
     * and press skips them.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        String target = System.getProperty("launch", "");
        Intent intent;
        // A leading dot is joined to the package name to form the activity class name.
        if (target.startsWith(".")) {
            intent = new Intent().setClassName(app, app.getPackageName() + target);
            for (String extra : System.getProperty("extras", "").split(",")) {
                // Splits at the first equals sign, so a value may itself contain one; entries
                // without any equals sign are ignored.
                if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        } else if (!target.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else {
            // With no launch property, the package's launcher intent is used.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        TestHost.startProviders();
        start(intent);
        run();
        for (String text : System.getProperty("press", "").split(",")) {
            if (text.isEmpty()) continue;
            System.out.println("== press \"" + text + "\": " + (press(text) ? "done" : "not found"));
            run();
        }
    }

    /** Does the platform's part: starts each activity the app asks for, and shows the screen. */
    private void run() throws Exception {
        // With the default of 4 seconds the loop runs for 4000 ms of wall time. Each round sleeps
        // 50 ms so that worker threads can post their results, then advances the looper by 50 ms.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 4) * 1000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The application's started intents are checked first, then each activity's. Only one
            // intent starts per round; any others wait for later rounds.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (Activity activity : activities) {
                if (next == null) next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) start(next);
        }
        print();
    }

    private void start(Intent intent) {
        System.out.println("== started: " + intent);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // An explicit component wins; otherwise the first activity the package manager resolves is
        // used.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : found.isEmpty() ? null : found.get(0).activityInfo.name;
        // An intent that resolves to another app's activity, or to none, is reported and skipped.
        if (name == null || !name.startsWith(app.getPackageName())) {
            System.out.println("   (no activity of this app handles it)");
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // the platform neither starts nor resumes an activity that finished in onCreate: it destroys it
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                // Drives the remaining lifecycle steps of a real launch, ending with the activity
                // marked as top resumed.
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            // Destroyed activities are kept as well, so that print can report them as closed.
            activities.add(controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print() {
        for (Activity activity : activities) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                System.out.println("== closed: " + activity.getClass().getSimpleName());
                continue;
            }
            System.out.println("== on screen: " + activity.getClass().getSimpleName());
            printViews(activity.getWindow().getDecorView(), "   ");
        }
        for (Dialog dialog : shownDialogs()) {
            System.out.println("== dialog:");
            printViews(dialog.getWindow().getDecorView(), "   ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private void printViews(View view, String indent) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            // A WebView prints the last URL it loaded instead of any text.
            System.out.println(indent + "[WebView] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** The dialogs still showing, topmost (the latest shown) first. */
    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walking backwards puts the latest shown dialog first, and the contains check drops a
        // dialog that was shown more than once.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && !shown.contains(all.get(i))) shown.add(all.get(i));
        }
        return shown;
    }

    /** Clicks the shown view whose text is the given one, in the open dialogs first, topmost first. */
    private boolean press(String text) {
        List<View> roots = new ArrayList<>();
        // Dialogs go ahead of activities, so a button in an open dialog wins over the same text
        // underneath it.
        for (Dialog dialog : shownDialogs()) roots.add(dialog.getWindow().getDecorView());
        for (Activity activity : activities) {
            if (!activity.isFinishing()) roots.add(activity.getWindow().getDecorView());
        }
        for (View root : roots) {
            View found = find(root, text);
            // a text inside a clickable row or button is pressed through it
            while (found != null && !found.isClickable() && found.getParent() instanceof View) {
                found = (View) found.getParent();
            }
            // Only the first root holding the text is tried; a later match is never looked at,
            // even when this click returns false.
            if (found != null) return found.performClick();
        }
        return false;
    }

    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals accepts any CharSequence, so styled text matches by its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                // The search is depth-first, so the first match in child order is returned.
                if (found != null) return found;
            }
        }
        return null;
    }
}
