/*
 * Drives the proxy returned by ReceiverServiceStub against a local Binder that plays the service,
 * and checks how the proxy writes each call into the parcel.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest {
    /** The service side: reads what the proxy writes and answers with the payload's size. */
    private final Binder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface rejects data whose interface token differs, so the proxy must write
            // this exact token first.
            data.enforceInterface("com.facebook.ppml.receiver.IReceiverService");
            // A leading 1 marks a Bundle that follows; any other value means null.
            Bundle payload = data.readInt() == 1 ? Bundle.CREATOR.createFromParcel(data) : null;
            reply.writeNoException();
            // Answers the code times 100 plus the bundle size: two entries on transaction 1 give
            // 102, and null gives 100.
            reply.writeInt(code * 100 + (payload == null ? 0 : payload.size()));
            return true;
        }
    };

    @Test
    public void proxySendsThePayloadAsTransactionOne() throws Exception {
        ReceiverService service = ReceiverService.ReceiverServiceStub.asInterface(remote);
        Bundle payload = new Bundle();
        payload.putString("event", "open");
        payload.putInt("count", 2);

        assertEquals(102, service.sendPayload(payload));
        assertEquals(100, service.sendPayload(null));
        assertNull(ReceiverService.ReceiverServiceStub.asInterface(null));
    }
}
