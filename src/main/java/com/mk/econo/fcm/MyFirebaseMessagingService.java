/*
 * Receives Firebase pushes and new tokens. A data payload's msg, attach and url fields are
 * decoded, and msg is checked against the last one seen before FcmUtilities.showNotification posts
 * it. A new token triggers fetchTokenAndRegister with flag 1, but only when the push_use
 * preference is on.
 */
package com.mk.econo.fcm;

import app.util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.d("########## FCM - From: " + message.getFrom());

        // 데이터 페이로드가 있는 경우 처리
        if (message.getData().size() > 0) {
            Logger.d("########## FCM - Message data payload: " + message.getData());

            handleDataPayload(message.getData());
        }

        // A notification payload is only logged; nothing is shown from it here.
        if (message.getNotification() != null) {
            Logger.d("########## FCM - Message Notification Body: " + message.getNotification().getBody());
        }
    }

    private void handleDataPayload(Map data) {
        String msg;
        try {
            // Each field is URL-decoded as EUC-KR. A missing key or undecodable value lands in the
            // catch and becomes null, so one bad field does not stop the others.
            msg = URLDecoder.decode((String) data.get("msg"), "euc-kr");
        } catch(Exception e) {
            msg = null;
        }

        String attach;
        try {
            attach = URLDecoder.decode((String) data.get("attach"), "euc-kr");
        } catch(Exception e) {
            attach = null;
        }

        String url;
        try {
            url = URLDecoder.decode((String) data.get("url"), "euc-kr");
        } catch(Exception e) {
            url = null;
        }

        // 중복 처리
        if(msg == null || FcmUtilities.isDuplicateMessage(this, msg))
            return;

        Logger.d(String.format("########## FCM [%s] MESSAGE :: %s, THUMB : [%s], LINK : [%s]", Calendar.getInstance().getTime(), msg, attach, url));

        FcmUtilities.showNotification(this, msg, url);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.e("NEW_TOKEN", token);

        SharedPreferences prefs = getSharedPreferences("economy.pref", Context.MODE_PRIVATE);

        // Registers with no progress view or callback, so the outcome is reported nowhere.
        if(prefs.getBoolean("push_use", false))
            FcmUtilities.fetchTokenAndRegister(this, 1, null, null);
    }
}
