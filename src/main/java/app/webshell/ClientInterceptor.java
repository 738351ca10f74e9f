package app.webshell;

import app.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request of the shared client with its status code and time.
 */
public class ClientInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logger.d("########## %s %s -> %d (%d ms)", request.method(), request.url(), response.code(),
                System.currentTimeMillis() - start);
        return response;
    }
}
