/*
 * Feeds data-only messages straight into the messaging service's onMessageReceived and inspects
 * what Robolectric's NotificationManager shadow records. Each message carries msg and url fields
 * URL-encoded in EUC-KR. The tests check the notification's title, text and launch target, that a
 * message equal to the one just before is dropped, and that only a fixed number of notifications
 * stay posted.
 */
package com.mk.econo.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.mk.econo.R;
import com.mk.econo.activity.IntroActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private void receive(String msg) throws Exception {
        Bundle data = new Bundle();
        // Encoded as EUC-KR, so the Korean test text only comes back intact if the service decodes
        // with that same charset.
        data.putString("msg", URLEncoder.encode(msg, "euc-kr"));
        data.putString("url", URLEncoder.encode("https://portal.example/news/1", "euc-kr"));
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void dataMessageShowsANotificationThatOpensTheApp() throws Exception {
        receive("속보: 기준금리 동결");

        // The title must be the app name, the text the decoded message, and the content
        // PendingIntent must start IntroActivity.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("속보: 기준금리 동결", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void onlyARepeatOfTheLastMessageIsDropped() throws Exception {
        receive("A");
        receive("A");
        assertEquals(1, shadowOf(notifications).size());
        // Each sleep makes the next message arrive at least a few milliseconds later. Only the
        // back-to-back repeat of A is dropped; A after B is posted again, giving three.
        Thread.sleep(2);
        receive("B");
        Thread.sleep(2);
        receive("A");
        assertEquals(3, shadowOf(notifications).size());
    }

    @Test
    public void atMostTwentyNotificationsAreKept() throws Exception {
        // Twenty-five distinct messages are posted, yet only twenty may remain.
        for (int i = 0; i < 25; i++) {
            receive("message " + i);
            Thread.sleep(2);
        }
        assertEquals(20, shadowOf(notifications).size());
    }
}
