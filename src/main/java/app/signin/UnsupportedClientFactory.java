package app.signin;

import android.content.Context;
import android.os.Looper;

/**
 * buildClient never returns a client. Every call ends in throw null, which raises a
 * NullPointerException.
 */
final class UnsupportedClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.e_2 clientSettings, Object options,
            com.google.android.gms.common.api.f_2.a_2 connectedCallbacks,
            com.google.android.gms.common.api.f_2.b_2 connectionFailedCallbacks) {
        android.support.v4.media.session.b_2.a(options);
        int unused = com.google.android.gms.signin.internal.a_2.e;
        throw null;
    }

}
