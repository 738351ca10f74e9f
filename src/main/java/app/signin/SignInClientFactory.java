package app.signin;

import android.content.Context;
import android.os.Looper;

/*
    Google Sign In Client.
 */

final class SignInClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.e_2 clientSettings, Object object,
            com.google.android.gms.common.api.f_2.a_2 connectedCallbacks,
            com.google.android.gms.common.api.f_2.b_2 connectionFailedCallbacks) {
        // The options object must be a SignInOptions or null; any other type throws
        // ClassCastException here.
        SignInOptions signInOptions = (SignInOptions) object;
        com.google.android.gms.signin.internal.a_2 client = new com.google.android.gms.signin.internal.a_2(context, looper, true,
                clientSettings, com.google.android.gms.signin.internal.a_2.e(clientSettings), connectedCallbacks,
                connectionFailedCallbacks);
        return client;
    }

}
