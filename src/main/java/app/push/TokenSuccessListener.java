package app.push;

import android.content.Context;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;

import com.mk.econo.fcm.FcmUtilities;

/**
 * Forwards a successful token task to FcmUtilities.registerInBackground with the view, action flag,
 * context and callback captured at construction.
 */
public final class TokenSuccessListener implements OnSuccessListener {

    public final Context context;
    public final View view;
    public final int actionFlag;
    public final FcmUtilities.RegisterCallback callback;
    
    public TokenSuccessListener(View view, int actionFlag, Context context, FcmUtilities.RegisterCallback callback) {
        this.view = view;
        this.actionFlag = actionFlag;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object token) {
        // The task result is cast to String as the token; a non-String result throws
        // ClassCastException.
        FcmUtilities.registerInBackground(view, actionFlag, context, callback, (String) token);
    }

}
