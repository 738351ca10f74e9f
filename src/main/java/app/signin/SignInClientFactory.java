/*
 * Builds the Play services client for this API. buildClient hands the context, looper, client
 * settings and both connection callbacks to SignInClientImpl, with a Bundle derived from the
 * client settings.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

/*
    Google Sign In Client.
 */

final class SignInClientFactory extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.ClientSettings clientSettings, Object object,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectedCallbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedCallbacks) {
        // The options object must be a SignInOptions or null, otherwise this cast throws
        // ClassCastException.
        SignInOptions signInOptions = (SignInOptions) object;
        return new com.google.android.gms.signin.internal.SignInClientImpl(context, looper, true,
                clientSettings, com.google.android.gms.signin.internal.SignInClientImpl.createBundleFromClientSettings(clientSettings), connectedCallbacks,
                connectionFailedCallbacks);
    }

}
