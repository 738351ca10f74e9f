/*
 * Fetches JSON for a fixed set of endpoints through two cache layers in front of OkHttp: an
 * in-memory map of parsed responses and a raw copy on disk kept by ServerDataRepository.
 * requestWithCache tries the memory map first. If that fails, LocalFetchTask reads the disk copy
 * in the background and either parses it or calls requestNetwork. OkHttpCallback then moves to the
 * UI thread and hands the response body, or the disk copy on failure, to CacheWriteTask.
 * CacheWriteTask parses the data, saves it to disk when asked, stores the memory entry and calls
 * the ResponseCallback.
 */
package app.webshell;

import android.app.Activity;
import android.content.Context;

import app.util.DateUtils;
import app.util.Logger;
import app.util.ServerDataRepository;

import okio.Buffer;

import com.mk.econo.data.AuthInfo;
import com.mk.econo.data.BaseResponseData;
import com.mk.econo.data.PaperMain;
import com.mk.econo.data.ServerData;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import json.Json;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP 네트워크 서비스를 제공합니다.
 */
public abstract class NetworkHelper {

    /**
     * Each constant fixes its HTTP method and its freshness window in milliseconds. It also fixes
     * whether a stale disk copy is delivered before refreshing (requiresAuth), whether parsed
     * results go into the memory map (cacheable), and its URL. The constructor takes these in a
     * different order from the field declarations.
     */
    public enum Endpoint {
        PAPER_MAIN(HttpMethod.GET, Macros.CACHING_MIN10, false, true, "https://www.paper.example/api/economy/economy_main.php"),
        USER_AUTH (HttpMethod.GET, Macros.CACHING_SEC30, true, true, "https://www.paper.example/api/economy/app_auth.php");

        private final String url;
        private final HttpMethod method;
        private final boolean requiresAuth;
        private final boolean cacheable;
        private final long cacheMillis;

        Endpoint(HttpMethod method, long cacheMillis, boolean requiresAuth, boolean cacheable, String url) {
            this.method = method;
            this.cacheMillis = cacheMillis;
            this.requiresAuth = requiresAuth;
            this.cacheable = cacheable;
            this.url = url;
        }
    }

    public enum HttpMethod {
        POST, GET
    }

    private static OkHttpClient httpClient;
    /**
     * Keyed by endpoint, so each endpoint holds at most one parsed response. Entries are only ever
     * overwritten by CacheWriteTask, never removed.
     */
    private static Map<Endpoint, BaseResponseData> responseCache;

    /**
     * Judges freshness from a save time in epoch milliseconds. A time of 0 means never stamped,
     * and CACHE_MIDNIGHT lasts until the calendar day changes. Otherwise the window is strict:
     * PAPER_MAIN saved at T is fresh through T+600000 and stale at T+600001.
     */
    private static boolean isStale(Endpoint endpoint, long saveTime) {
        if(saveTime == 0)
            return true;
        if(endpoint.cacheMillis == Macros.CACHE_MIDNIGHT)
            return !DateUtils.isSameDay(System.currentTimeMillis(), saveTime);
        return System.currentTimeMillis() > saveTime + endpoint.cacheMillis;
    }

    private static OkHttpClient getClient() {
        if (httpClient == null) {
            // Built once on first use, with ClientInterceptor and 10-second connect, read and
            // write timeouts; enqueue and fetchBytes share this instance.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new ClientInterceptor());
            TimeUnit unit = TimeUnit.SECONDS;
            httpClient = builder.connectTimeout(10, unit).readTimeout(10, unit).writeTimeout(10, unit).build();
        }
        return httpClient;
    }

    private static Map<Endpoint, BaseResponseData> getCacheMap() {
        if (responseCache == null) {
            responseCache = new ConcurrentHashMap<>();
        }
        return responseCache;
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8, returning null if writing
     * throws. The result is used both for logging and for the GET query string.
     */
    private static String bodyToString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Picks the model class from the endpoint. Blank input or any JSON error gives null, which
     * callers treat as no usable data.
     */
    private static BaseResponseData parseResponse(Endpoint endpoint, String json) {
        if (endpoint == null || json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            switch (endpoint) {
                case PAPER_MAIN: {
                    return Json.getInstance().fromJson(json, PaperMain.class);
                }
                case USER_AUTH: {
                    return Json.getInstance().fromJson(json, AuthInfo.class);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    public static void request(final Activity activity, Endpoint endpoint, ResponseCallback callback) {
        requestWithCache(activity, endpoint, null, false, callback);
    }

    private static void requestNetwork(final Activity activity, final Endpoint endpoint, final RequestBody body, final ServerData data, final ResponseCallback callback) {
        if (endpoint == null) {
            if (callback != null) callback.onResponse(null);
            return;
        }

        // This flag becomes OkHttpCallback's saveCache, so responses from CACHE_NONE endpoints are
        // never written to disk.
        final boolean isCacheable = endpoint.cacheMillis != Macros.CACHE_NONE;

        if (Logger.isValidUrl(endpoint.url)) {
            Logger.d("########## request :: %s", endpoint.url);
            if (body != null) Logger.d("########## params :: %s", bodyToString(body));

            Request.Builder reqBuilder = new Request.Builder();

            // With no body, the builder keeps OkHttp's default GET, even for a POST endpoint. For
            // a GET endpoint, a body's serialized form becomes the query string: a form body
            // writing a=1&b=2 gives url?a=1&b=2.
            if (body == null) {
                reqBuilder.url(endpoint.url);
            } else {
                if (endpoint.method == HttpMethod.POST) {
                    reqBuilder.url(endpoint.url);
                    reqBuilder.post(body);
                } else {
                    String postfix = "?" + bodyToString(body);
                    reqBuilder.url(endpoint.url + postfix);
                }
            }

            Request request = reqBuilder.build();
            // enqueue returns at once, and the result arrives on an OkHttp worker thread inside
            // OkHttpCallback.
            getClient().newCall(request).enqueue(new OkHttpCallback(activity, endpoint, body, data, isCacheable, callback));
        } else {
            if (callback != null) callback.onResponse(null);
        }
    }

    public static void requestWithCache(final Activity activity, Endpoint endpoint, final RequestBody body, final boolean neverReadCache, final ResponseCallback callback) {

        // Skipping cache reads here also skips the disk copy. A failed network call then has no
        // fallback, and the callback gets null.
        if (neverReadCache || endpoint.cacheMillis == Macros.CACHE_NONE) {
            requestNetwork(activity, endpoint, body, null, callback);
            return;
        }

        if (endpoint.cacheable) {
            BaseResponseData cache = getCacheMap().get(endpoint);
            // A fresh memory hit calls the callback synchronously on the caller's thread and ends
            // the request with no disk or network access.
            if(cache != null && !isStale(endpoint, cache.getDataSaveTime())) {
                if(callback != null) {
                    Logger.d("########## requestCache :: %s", endpoint.name());
                    callback.onResponse(cache);
                }
                return;
            }
        }

        Logger.d("########## requestLocal :: %s", endpoint.name());
        new LocalFetchTask(activity, endpoint, body, callback).execute();
    }

    /**
     * Blocks the calling thread, so it has to run off the main thread. It makes up to two attempts
     * and returns null if both throw.
     */
    public static byte[] fetchBytes(final String url) {
        byte[] bytes = null;
        for(int i=0; i<2; i++) {
            Logger.d("~~~~~~~~~~ URL :: %s", url);
            Request.Builder reqBuilder = new Request.Builder().url(url);
            try(Response response = getClient().newCall(reqBuilder.build()).execute()) {
                bytes = response.body().bytes();
            } catch (Exception e) {
                Logger.e(e);
            }
            if(bytes != null) break;
        }
        return bytes;
    }

    // --------------------------------- constants --------------------------------- //

    private static class Macros {
        static final long CACHING_MIN10 = 10 * 60 * 1000;
        static final long CACHING_SEC30 = 30 * 1000;
        /**
         * CACHE_NONE turns caching off entirely. CACHE_MIDNIGHT is a sentinel that isStale reads
         * as until the day changes, never as a duration.
         */
        static final long CACHE_NONE = 0;
        static final long CACHE_MIDNIGHT = -1; // 자정
    }

    // --------------------------------- interface --------------------------------- //

    public interface ResponseCallback {
        /**
         * May receive null when nothing could be loaded. For a requiresAuth endpoint with a stale
         * disk copy, it can be called twice: first with the stale data, then with the refreshed or
         * fallback result.
         */
        void onResponse(BaseResponseData data);
    }

    // --------------------------------- static inner classes --------------------------------- //

    private static class OkHttpCallback implements Callback {
        private final Activity                  activity;
        private final Endpoint                  endpoint;
        private final RequestBody               body;
        private final ResponseCallback          callback;
        /**
         * serverData is the disk copy loaded earlier, or null when none existed or cache reading
         * was skipped. saveCache controls whether a new response is written to disk.
         */
        private final ServerData                serverData;
        private final boolean                   saveCache;

        OkHttpCallback(Activity activity, Endpoint endpoint, RequestBody body, ServerData cachedData, boolean saveCache, ResponseCallback callback) {
            this.activity   = activity;
            this.endpoint   = endpoint;
            this.body       = body;
            this.serverData = cachedData;
            this.saveCache  = saveCache;
            this.callback   = callback;
        }

        private void notifyNull() { callback.onResponse(null); }
        /**
         * The fallback passes false for saveToDisk, so the disk copy is not rewritten. Because it
         * keeps its saved time when that time is nonzero, the memory entry stays stale and the
         * next request tries the network again.
         */
        private void retryLocal() { new CacheWriteTask(activity, endpoint, body, serverData, false, callback).execute(); }
        private void loadWith(ServerData data) { new CacheWriteTask(activity, endpoint, body, data, saveCache, callback).execute(); }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            byte[] bytes = response.body().bytes();
            Logger.d("########## onSuccess [%s] :: %s", response.code(),
                    bytes == null ? "null" : new String(bytes, 0, Math.min(bytes.length, 120)));
            // With no body, the previously loaded disk copy (serverData) is used instead, so the
            // caller still gets data. It is not written back to disk, as in onFailure.
            if(bytes == null) {
                if (serverData == null) {
                    if (callback != null) activity.runOnUiThread(this::notifyNull);
                    return;
                }
                activity.runOnUiThread(this::retryLocal);
                return;
            }

            // No time is set on newData, so parseAndCache stamps the memory entry with the current
            // time when getTime() reports 0.
            ServerData newData = new ServerData();
            newData.setSource(new String(bytes));
            // The task is started via runOnUiThread, so the task start and the callback happen off
            // OkHttp's worker thread.
            activity.runOnUiThread(() -> this.loadWith(newData));
        }

        @Override
        public void onFailure(Call call, IOException exception) {
            Logger.d("########## onFailure :: %s", exception.toString());
            // Network errors fall back to the disk copy in the same way as an empty body.
            if (serverData == null) {
                if (callback != null) activity.runOnUiThread(this::notifyNull);
                return;
            }
            activity.runOnUiThread(this::retryLocal);
        }
    }

    private static class LocalFetchTask extends BackgroundTask {
        private final ResponseCallback callback;
        private final RequestBody body;
        private final Activity activity;
        private final Endpoint endpoint;

        LocalFetchTask(Activity activity, Endpoint endpoint, RequestBody body, ResponseCallback callback) {
            this.activity = activity;
            this.endpoint = endpoint;
            this.body = body;
            this.callback = callback;
        }

        /**
         * Runs in doInBackground. The disk copy is keyed by the endpoint's enum name, the same key
         * CacheWriteTask saves under.
         */
        protected ServerData loadEndpointData() {
            if (endpoint == null || endpoint.cacheMillis == Macros.CACHE_NONE) { cancel(); return null; }
            return ServerDataRepository.loadServerData(activity, endpoint.name());
        }

        /**
         * Runs on completion. With no disk copy, the network is the only source. A stale copy is
         * passed to requestNetwork as fallback data. A fresh copy is parsed and put in memory
         * without rewriting the disk.
         */
        protected void handleServerData(ServerData data) {
            if (data == null) {
                requestNetwork(activity, endpoint, body, null, callback);
                return;
            }
            if (isStale(endpoint, data.getTime())) {
                // For requiresAuth endpoints, a stale copy that parses is delivered right away,
                // before the network refresh starts.
                if (endpoint.requiresAuth && callback != null) {
                    BaseResponseData parsed = parseResponse(endpoint, data.getSource());
                    if (parsed != null) callback.onResponse(parsed);
                }
                requestNetwork(activity, endpoint, body, data, callback);
                return;
            }
            new CacheWriteTask(activity, endpoint, body, data, false, callback).execute();
        }

        @Override
        protected Object doInBackground(Object input) { return loadEndpointData(); }

        @Override
        protected void onPostExecute(Object result) { handleServerData((ServerData)result); }
    }

    private static class CacheWriteTask extends BackgroundTask {
        private final ResponseCallback callback;
        private final RequestBody body;
        private final Context context;
        private final Endpoint endpoint;
        private final boolean saveToDisk;
        private final ServerData serverData;

        CacheWriteTask(Context context, Endpoint endpoint, RequestBody body, ServerData serverData, boolean saveToDisk, ResponseCallback callback) {
            this.context = context;
            this.endpoint = endpoint;
            this.body = body;
            this.serverData = serverData;
            this.saveToDisk = saveToDisk;
            this.callback = callback;
        }

        /**
         * Runs in the background. The disk is written only after a successful parse, so an
         * unparseable response never replaces the saved copy, and the callback gets null instead.
         */
        protected BaseResponseData parseAndCache() {
            if (serverData == null) return null;
            BaseResponseData parsed = parseResponse(endpoint, serverData.getSource());
            if (parsed != null) {
                if (context != null && saveToDisk)
                    ServerDataRepository.saveServerData(context, endpoint.name(), serverData.getSource());
                if (endpoint.cacheable) {
                    // Keeps the data's original time, so a reloaded disk copy ages from when it
                    // was saved, not from when it was reloaded.
                    parsed.setDataSaveTime(serverData.getTime() == 0
                            ? System.currentTimeMillis() : serverData.getTime());
                    getCacheMap().put(endpoint, parsed);
                }
            }
            return parsed;
        }
        protected void deliverResult(BaseResponseData result) {
            if (callback != null) callback.onResponse(result);
        }

        @Override
        protected Object doInBackground(Object input) { return parseAndCache(); }

        @Override
        protected void onPostExecute(Object result) { deliverResult((BaseResponseData)result); }
    }
}
