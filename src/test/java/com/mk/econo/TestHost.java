package com.mk.econo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import app.webshell.NetworkHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** What the tests need of this machine: an HTTP server on 127.0.0.1 and a main looper to run. */
public final class TestHost {
    public final MockWebServer server = new MockWebServer();
    /** Bodies by path; a path not here answers 404. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How often each path was asked for. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();

    public TestHost() throws Exception {
        startProviders();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                hits.merge(request.getPath(), 1, Integer::sum);
                byte[] body = files.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        server.start();
        clearMemory();
        Field client = NetworkHelper.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** The app keeps parsed responses in memory for the whole process: a new process starts empty. */
    public static void clearMemory() throws Exception {
        Field cache = NetworkHelper.class.getDeclaredField("responseCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** The platform creates the manifest's content providers when the app's process starts. */
    public static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /**
     * Points the app's own HTTP client at this server: a request for any host is answered here,
     * by its path, as if that host were this machine.
     */
    public void routeAppTraffic() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl local = request.url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(request.newBuilder().url(local).build());
        }).build();
        Field field = NetworkHelper.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        field.set(null, client);
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    public void serve(String path, String body) {
        files.put(path, body.getBytes());
    }

    /**
     * Serves an issue's container JSON and its pages' PDFs and thumbnails ("1면" to "N면"), and
     * returns the issue's entry of the issue list.
     */
    public String serveIssue(int hosu, int pages) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= pages; i++) {
            if (i > 1) items.append(',');
            items.append(String.format("{\"SECTION_ID\":\"S%d\",\"CATEGORY_ID\":\"%d면\",\"PDF_URL\":\"%s\",\"THUMB_URL\":\"%s\"}",
                    i, i, url("/p/" + hosu + "/" + i + ".pdf"), url("/t/" + hosu + "/" + i + ".png")));
            serve("/p/" + hosu + "/" + i + ".pdf", "%PDF-1.1 page " + i);
            serve("/t/" + hosu + "/" + i + ".png", "thumb " + i);
        }
        serve("/c/" + hosu + ".json", "{\"SMART_LOOP_LIST\":{\"SMART_ITEM\":[" + items + "]}}");
        return String.format("{\"HOSU\":%d,\"PUBLISH_DATE\":\"20261214\",\"CONTAINER_URL\":\"%s\",\"COVER_IMAGE_URL\":\"%s\"}",
                hosu, url("/c/" + hosu + ".json"), url("/cover/" + hosu + ".png"));
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public void close() throws Exception {
        server.shutdown();
    }
}
