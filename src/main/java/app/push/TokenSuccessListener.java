package app.push;

import android.content.Context;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;

import com.mk.econo.fcm.FcmUtilities;

/**
 * Forwards a successful token task to FcmUtilities.registerInBackground with the view, request code,
 * context and callback captured at construction.
 */
public final class TokenSuccessListener implements OnSuccessListener {

    public final Context context;
    public final View view;
    public final int requestCode;
    public final FcmUtilities.RegisterCallback callback;
    
    public TokenSuccessListener(View view, int requestCode, Context context, FcmUtilities.RegisterCallback callback) {
        this.view = view;
        this.requestCode = requestCode;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        // The task result is cast to String as the token; a non-String result throws
        // ClassCastException.
        FcmUtilities.registerInBackground(view, requestCode, context, callback, (String) o);
    }

}
