/*
 * Handles incoming sign-in callback transactions. zaa switches on the transaction code, reads that
 * code's arguments from the incoming Parcel and writes a no-exception reply. Code 8 is the only
 * case forwarded to onResolveAccount on the SignInCallbacks interface. The other recognised codes
 * read their arguments and then reply.
 */
package app.signin.callback;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbackStub extends zab implements SignInCallbacks {
    public SignInCallbackStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override // com.google.android.gms.internal.base.zab
    protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        // Any code other than 3, 4, 6, 7, 8 and 9 returns false without touching reply. Each
        // handled code reads its arguments in a fixed order, and that order has to match the order
        // in which the sender wrote them into the Parcel.
        switch (code) {
            case 3:
                ConnectionResult connectionResult = (ConnectionResult) zac.zaa(data, ConnectionResult.CREATOR);
                zaa authResult = (zaa) zac.zaa(data, zaa.CREATOR);
                zac.zab(data);
                break;
            case 4:
                Status status = (Status) zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            case 6:
                Status status2 = (Status) zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            case 7:
                Status status3 = (Status) zac.zaa(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) zac.zaa(data, GoogleSignInAccount.CREATOR);
                zac.zab(data);
                break;
            case 8:
                zak resolveResponse = (zak) zac.zaa(data, zak.CREATOR);
                zac.zab(data);
                onResolveAccount(resolveResponse);
                break;
            case 9:
                zag signInResult = (zag) zac.zaa(data, zag.CREATOR);
                zac.zab(data);
                break;
            default:
                return false;
        }
        // Reached only for a handled code, so the caller gets true and an exception-free reply.
        reply.writeNoException();
        return true;
    }
}
