package com.mk.econo.fcm;

import app.webshell.BackgroundTask;

import app.util.Logger;

import android.content.Context;
import android.view.View;

/**
 * Shows the optional progress view, runs one register or unregister call off the main thread, then
 * hides the view whatever the result and tells the optional callback whether the call succeeded.
 * actionFlag 1 registers and any other value unregisters.
 */
class RegisterTask extends BackgroundTask {
    final View view;
    final int actionFlag;
    final String regId;
    final Context context;
    final FcmUtilities.RegisterCallback callback;

    RegisterTask(View view, int actionFlag, String regId, Context context, FcmUtilities.RegisterCallback callback) {
        this.view = view;
        this.actionFlag = actionFlag;
        this.regId = regId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Never throws. Any exception is logged and reported as false.
     */
    protected Boolean runRegistration() {
        boolean isSuccess = false;

        try {
            if (actionFlag == 1) {
                Logger.d("FCMUtitlties - Device registered, registration ID=" + regId);
            }

            isSuccess = FcmUtilities.registerOrUnregister(context, actionFlag, regId);

        } catch (Exception e) {
            Logger.d("FCMUtitlties - Error :" + e.getMessage());
        }

        return isSuccess;
    }

    @Override
    protected Object doInBackground(Object input) {
        return runRegistration();
    }

    protected void hideProgressView() {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        hideProgressView();
        if (callback != null) {
            callback.onComplete((Boolean) result);
        }
    }
}
