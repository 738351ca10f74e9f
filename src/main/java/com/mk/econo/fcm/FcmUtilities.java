/*
 * Registers this device's push token with a push server and turns incoming push text into a system
 * notification. fetchTokenAndRegister asks Firebase for the token and passes it to a
 * TokenSuccessListener. registerInBackground runs a RegisterTask, which calls
 * registerOrUnregister; that reaches sendRegistration, which builds the form fields and posts them
 * through postForm. For each received message, isDuplicateMessage compares the text with the last
 * one kept in the "economy.pref" preferences file. showNotification then posts it, first
 * cancelling enough active notifications that the new one makes at most twenty.
 */
package com.mk.econo.fcm;

import app.push.ChannelInitializer;
import app.push.TokenSuccessListener;

import app.util.Logger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mk.econo.R;
import com.mk.econo.activity.IntroActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import androidx.core.app.NotificationCompat;

public abstract class FcmUtilities {
    /**
     * All preference access in this class goes through this one private file, the same file name
     * MyFirebaseMessagingService reads push_use from.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("economy.pref", Context.MODE_PRIVATE);
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's iteration order, with
     * keys and values appended as they are. {regID=t, appFlag=Android} gives
     * "regID=t&appFlag=Android" or the reverse, depending on the map. An empty map gives "". Keys
     * and values must be Strings, or the casts throw ClassCastException.
     */
    private static String buildQueryString(Map params) {
        StringBuilder encodedParams = new StringBuilder();
        Iterator paramsIterator = params.entrySet().iterator();
        while (paramsIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) paramsIterator.next();
            encodedParams.append((String) entry.getKey());
            encodedParams.append('=');
            encodedParams.append((String) entry.getValue());
            // The separator is written only when another entry follows, so the result never ends
            // in '&'.
            if (paramsIterator.hasNext()) {
                encodedParams.append('&');
            }
        }
        return encodedParams.toString();
    }

    /**
     * Sends params as a form POST and returns the whole response body. A malformed endpoint
     * becomes IllegalArgumentException before any connection is opened. A status other than 200
     * becomes IOException, as do network failures.
     */
    public static byte[] postForm(String endpoint, Map params) throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        String body = buildQueryString(params);
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length mode needs the exact byte count of the body and streams it without
            // buffering. It has to be set before the output stream connects.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Only exactly 200 passes: 201 or 204 also throw here, so sendRegistration reports
            // false for them.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }

            InputStream inputStream = conn.getInputStream();

            byte[] buf = new byte[8192];
            int len;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Reads in 8 KB chunks until read returns -1 at end of stream, collecting the entire
            // body in memory.
            while ((len = inputStream.read(buf)) > 0) {
                byteArrayOutputStream.write(buf, 0, len);
            }

            inputStream.close();

            return byteArrayOutputStream.toByteArray();
        } finally {
            // disconnect runs on every path, including the thrown status error.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * RegisterTask shows progressView if given, calls registerOrUnregister in doInBackground, then
     * hides the view and passes the boolean to callback. Both progressView and callback may be
     * null.
     */
    public static void registerInBackground(View progressView, int actionFlag, Context context, RegisterCallback callback, String regId) {
        new RegisterTask(progressView, actionFlag, regId, context, callback).execute();
    }

    /**
     * Package-private so RegisterTask can reach the private sendRegistration; it adds nothing
     * else.
     */
    static boolean registerOrUnregister(Context context, int actionFlag, String regId) {
        return sendRegistration(context, actionFlag, regId);
    }

    public interface RegisterCallback {
        void onComplete(boolean isSuccess);
    }

    /**
     * Asks Firebase for the current token and gives the listener the same view, flag, context and
     * callback. Only a success listener is attached.
     */
    public static void fetchTokenAndRegister(Context context, final int actionFlag, View progressView, RegisterCallback callback) {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(
                new TokenSuccessListener(progressView, actionFlag, context, callback)
        );
    }

    /**
     * fcm token과  uuid를 register, unregister한다.
     *
     * @param context      해당 context
     * @param actionFlag 1: 등록 0: 해제
     * @param regId      fcm token 값
     */
    private static boolean sendRegistration(Context context, int actionFlag, String regId) {

        Logger.d("FCMUtilities - setRegistToServer :: " + actionFlag);

        boolean result = false;

        String postUrl = "https://push-server.example";

        // actionFlag 1 posts to /register; every other value, not just 0, posts to /unregister.
        String requestUrl = postUrl + (actionFlag == 1 ? "/register" : "/unregister");

        Map params = new HashMap();

        params.put("regID", regId);

        params.put("appName", "Economy");

        params.put("appFlag", "Android");

        // The one id from Logger.getUserId is sent under both userID and uuid.
        String uuid = Logger.getUserId(context);
        params.put("userID", uuid);
        params.put("uuid", uuid);

        byte[] resultBytes = null;

        // Any exception, including postForm's non-200 IOException, is logged and leaves
        // resultBytes null, so the method returns false rather than throwing.
        try {
            Logger.d("FCMUtilities - request :: " + requestUrl + " -- " + params);

            resultBytes = postForm(requestUrl, params);

            Logger.d("FCMUtilities - responseBody :: " + new String(resultBytes));

        } catch (Exception e) {
            Logger.e(e);
        }

        // Success means only that a body came back with status 200; its content is not inspected.
        // An empty 200 reply counts as false.
        if (resultBytes != null && resultBytes.length != 0) {
            result = true;
        }

        return result;
    }

    /**
     * Remembers only the last message. A then A returns false then true, but A, B, A returns false
     * each time because B replaced A. A new message is stored and false returned; a repeat is left
     * as stored.
     */
    public static boolean isDuplicateMessage(Context context, String msg) {
        SharedPreferences pref = getPreferences(context);
        String lastMsg = pref.getString("fcm_message", null);

        if (lastMsg != null) {
            if (lastMsg.equals(msg)) {
                Logger.d("FCMUtilities - message is already received !!!!! -- return");

                return true;
            }
        }

        SharedPreferences.Editor editor = pref.edit();

        editor.putString("fcm_message", msg);
        // apply() writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate second call already sees this message.
        editor.apply();

        return false;
    }

    public static void showNotification(Context context, String messageBody, String link) {
        String appName = context.getString(R.string.app_name);
        String packageName = context.getPackageName();
        String channelId = context.getString(R.string.fcm_default_channel_id);

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(mNotificationManager == null)
            return;

        // 최대 20건
        final StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();

        // With n active notifications this cancels indices n-1 down to 19, which is n-19 of them.
        // For n = 25, six go, leaving 19, so the one posted below makes 20. Which ones go depends
        // on the order the array comes back in.
        if(notifications.length >= 20) {
            for(int i = notifications.length - 1; i >= 19; i--) {
                int id = notifications[i].getId();

                mNotificationManager.cancel(id);
            }
        }

        // The low 32 bits of the current time serve as both notification id and PendingIntent
        // request code, so each post gets its own notification and PendingIntent. Two posts in the
        // same millisecond share an id, and the second replaces the first.
        int notificationId = (int)System.currentTimeMillis();

        Intent intent = new Intent(context, IntroActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android Oreo Notification Settings:
            // Sound & Visual Effects with Notification Channels

            ChannelInitializer.initialize();

            String channelDescription = appName + " 속보";
            // Channels exist only from Android 8.0 (API 26). Creating a channel with an id that
            // already exists does not change the importance the device already has for it.
            NotificationChannel channel = new NotificationChannel(channelId, appName + " 알림", NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.setLightColor(0xFFED7700);

            mNotificationManager.createNotificationChannel(channel);
        }

        Bitmap iconLarge = BitmapFactory.decodeResource(context.getResources(), R.drawable.fcm_icon);

        // Before Android 8.0 the builder ignores channelId, and DEFAULT_ALL supplies sound,
        // vibration and lights there.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                                                          .setAutoCancel(true)
                                                          .setDefaults(Notification.DEFAULT_ALL)
                                                          .setSmallIcon(R.drawable.fcm_icon)
                                                          .setLargeIcon(iconLarge)
                                                          .setColor(0xFFFF9600)
                                                          .setContentTitle(appName)
                                                          .setContentText(messageBody)
                                                          .setStyle(
                                                                  new NotificationCompat.BigTextStyle()
                                                                          .setBigContentTitle(appName)
                                                                          .bigText(messageBody)
                                                          )
                                                          .setContentIntent(mPendingIntent)
                                                          .setGroup(packageName)
                                                          .setGroupSummary(true)
                                                          .build();

        mNotificationManager.notify(notificationId, notification);
    }

}
