/*
 * Tests the sign-in callback binder stub by feeding onTransact hand-built parcels. A subclass
 * records each response that reaches onResolveAccount. A last test checks that SignInResultCreator
 * reads back exactly what zag writes.
 */
package app.signin.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInCallbackStubTest {
    private final List<zak> resolved = new ArrayList<>();
    private final SignInCallbackStub stub = new SignInCallbackStub() {
        @Override
        public void onResolveAccount(zak response) {
            resolved.add(response);
        }
    };

    /**
     * Builds a safe-parcel object by hand, with field 1 set to 1 and field 2 holding a
     * ConnectionResult with SIGN_IN_REQUIRED, then reads it back through zak's creator.
     */
    private static zak resolveResponse() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 1);
        SafeParcelWriter.writeParcelable(parcel, 2, new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED), 0, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Writing leaves the position at the end, so it must be rewound to 0 before the creator
        // reads.
        parcel.setDataPosition(0);
        return zak.CREATOR.createFromParcel(parcel);
    }

    private boolean transact(int code) throws Exception {
        Parcel data = Parcel.obtain();
        // The interface token goes first, and the stub checks it before reading anything else.
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        zac.zac(data, resolveResponse());
        data.setDataPosition(0);
        return stub.onTransact(code, data, Parcel.obtain(), 0);
    }

    @Test
    public void transactionEightResolvesTheAccount() throws Exception {
        assertTrue(transact(8));
        assertEquals(1, resolved.size());
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, resolved.get(0).zaa().getErrorCode());
    }

    @Test
    public void unknownTransactionIsNotConsumed() throws Exception {
        // An unhandled code returns false and does not call onResolveAccount.
        assertFalse(transact(5));
        assertTrue(resolved.isEmpty());
    }

    @Test
    public void creatorReadsTheResultItWasWritten() {
        Parcel written = Parcel.obtain();
        new zag(Arrays.asList("email", "profile"), "token").writeToParcel(written, 0);
        written.setDataPosition(0);

        zag read = (zag) new SignInResultCreator().createFromParcel(written);
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        // Comparing the marshalled bytes of both writes shows that every written field survives
        // the round trip, including fields that have no getter.
        assertArrayEquals(written.marshall(), again.marshall());
    }
}
