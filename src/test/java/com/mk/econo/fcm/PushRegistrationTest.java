/*
 * Runs push-token registration, and the service's new-token path, against a local HTTPS server
 * that also acts as the process-wide proxy. Setup replaces the JVM's default ProxySelector and the
 * default HttpsURLConnection socket factory; teardown puts back the saved originals, so they must
 * be saved before being replaced. The server answers CONNECT only for the push host and then
 * upgrades the tunnel to TLS. Requests inside the tunnel reach dispatch as ordinary requests and
 * get the status the test chose.
 */
package com.mk.econo.fcm;

import static com.mk.econo.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import app.push.TokenSuccessListener;
import app.util.Logger;

import com.mk.econo.TestHost;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push server is served on this machine, behind a proxy that every HTTPS request here goes
 * through; a connection to any other host fails there, as it would offline.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer pushServer = new MockWebServer();
    private ProxySelector systemProxy;
    private SSLSocketFactory systemSockets;
    /**
     * Volatile because the server's dispatch thread reads it after the test thread writes it in
     * register.
     */
    private volatile int status;
    /**
     * Set by the listener's result callback; it stays null until a result arrives.
     */
    private Boolean registered;

    @Before
    public void servePushServer() throws Exception {
        // The certificate names the push host, so TLS inside the tunnel verifies for that host
        // name.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("push-server.example").build();
        pushServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        pushServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END); // a tunnel becomes TLS
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any method other than CONNECT is the real call inside the tunnel and gets the
                // chosen status. A CONNECT to any other host gets 403.
                if (!"CONNECT".equals(request.getMethod())) return new MockResponse().setResponseCode(status).setBody("ok");
                return request.getRequestLine().startsWith("CONNECT push-server.example:")
                        ? new MockResponse() : new MockResponse().setResponseCode(403);
            }
        });
        pushServer.start();
        systemSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default HTTPS factory trusts only the test certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        systemProxy = ProxySelector.getDefault();
        // Every URI is sent to this server as its HTTP proxy.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", pushServer.getPort())));
    }

    @After
    public void stop() throws Exception {
        ProxySelector.setDefault(systemProxy);
        HttpsURLConnection.setDefaultSSLSocketFactory(systemSockets);
        pushServer.shutdown();
    }

    /** The next request that reached the proxy with this request line's start. */
    private RecordedRequest take(String line) throws Exception {
        // Skips requests that don't match, such as the CONNECT that comes before a POST. It fails
        // once ten seconds pass with no further request.
        for (RecordedRequest request; (request = pushServer.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (request.getRequestLine().startsWith(line)) return request;
        }
        throw new AssertionError("no request " + line);
    }

    /**
     * Calls the listener as a successful token fetch would. The progress view must become visible
     * at once and hidden when the request ends, and the callback reports true only for status 200.
     * The returned request is the POST seen inside the tunnel.
     */
    private RecordedRequest register(int state, int status) throws Exception {
        this.status = status;
        View progress = new View(context);
        progress.setVisibility(View.GONE);

        new TokenSuccessListener(progress, state, context, isSuccess -> registered = isSuccess).onSuccess("token-1");
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(status == 200, registered);

        return take("POST ");
    }

    @Test
    public void aNewTokenInAProcessWithNoScreenOpenAsksFirebaseForTheToken() throws Exception {
        TestHost.startProviders(); // as the platform does when the process starts
        context.getSharedPreferences("economy.pref", Context.MODE_PRIVATE).edit().putBoolean("push_use", true).commit();

        // With push_use on and no screen open, a new token makes the service look up a token. The
        // check is only that a CONNECT to the installations host reaches the proxy, where it is
        // refused.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");

        // the token lookup reaches Firebase's installation service, then fails for want of network
        take("CONNECT firebaseinstallations.googleapis.com:443");
    }

    @Test
    public void tokenIsRegisteredWithThePushServer() throws Exception {
        // State 1 registers, and the server answers 200.
        RecordedRequest request = register(1, 200);

        assertEquals("POST", request.getMethod());
        assertEquals("/register", request.getPath());
        String uuid = Logger.getUserId(context);
        String body = request.getBody().readUtf8();
        // The body is form-encoded. Wrapping it in & makes each pair match whole, so regID=token-1
        // would not match inside regID=token-10. userID and uuid both carry the same
        // Logger.getUserId value.
        for (String pair : new String[]{"regID=token-1", "appName=Economy", "appFlag=Android", "userID=" + uuid, "uuid=" + uuid}) {
            assertTrue(body, ("&" + body + "&").contains("&" + pair + "&"));
        }
    }

    @Test
    public void stateZeroUnregistersAndAFailingServerStillHidesTheProgress() throws Exception {
        // State 0 posts to /unregister. The 500 answer must give false, and register still
        // requires the progress view to be hidden again.
        assertEquals("/unregister", register(0, 500).getPath());
    }
}
