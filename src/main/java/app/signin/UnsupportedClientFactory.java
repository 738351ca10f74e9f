/*
 * Acts as a client builder whose buildClient never returns a client.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class UnsupportedClientFactory extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.ClientSettings clientSettings, Object options,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectedCallbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedCallbacks) {
        // A null options argument fails here; any other argument reaches the throw on the next
        // line.
        java.util.Objects.requireNonNull(options);
        throw null;
    }

}
