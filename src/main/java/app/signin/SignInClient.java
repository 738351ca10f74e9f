/*
 * Extends the Play services Api.Client with deliverResult and disconnect operations.
 */
package app.signin;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client {

    void deliverResult(app.signin.callback.SignInCallbacks result);
    void disconnect();

}
