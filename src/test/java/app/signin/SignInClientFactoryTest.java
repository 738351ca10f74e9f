/*
 * Robolectric tests for the sign-in factories and options. SignInClientFactory builds a real
 * client from default settings. Any SignInOptions compares equal to the defaults whatever its
 * arguments. UnsupportedClientFactory throws a NullPointerException.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInClientFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * No-op callbacks; building the client only needs non-null listeners.
     */
    private final GoogleApiClient.ConnectionCallbacks connected = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(android.os.Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    };
    private final GoogleApiClient.OnConnectionFailedListener failed = result -> { };

    @Test
    public void factoryBuildsAGoogleSignInClient() {
        Object client = new SignInClientFactory().buildClient(context, Looper.getMainLooper(),
                ClientSettings.createDefault(context), SignInOptions.DEFAULT_OPTIONS, connected, failed);
        assertTrue(client instanceof SignInClientImpl);
    }

    @Test
    public void optionsAreAllEqual() {
        // Arbitrary values in every argument, with a null marker last. Equality and hash code must
        // still match the defaults, so the comparison cannot depend on these fields.
        SignInOptions other = new SignInOptions(true, true, "a", true, "id", "d", true, 1L, 2L, null);
        // assertNotSame stops the equality check from passing on identity alone.
        assertNotSame(SignInOptions.DEFAULT_OPTIONS, other);
        assertEquals(SignInOptions.DEFAULT_OPTIONS, other);
        assertEquals(SignInOptions.DEFAULT_OPTIONS.hashCode(), other.hashCode());
    }

    @Test(expected = NullPointerException.class)
    public void unsupportedFactoryAlwaysThrows() {
        new UnsupportedClientFactory().buildClient(context, Looper.getMainLooper(),
                ClientSettings.createDefault(context), SignInOptions.DEFAULT_OPTIONS, connected, failed);
    }
}
