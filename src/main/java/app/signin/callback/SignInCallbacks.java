/*
 * Declares the single callback that the sign-in stub forwards code 8 to.
 */
package app.signin.callback;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
    void onResolveAccount(zak response);
}
