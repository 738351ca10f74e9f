package app.webshell;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, with onPreExecute before it and onPostExecute after it
 * on the main thread. A cancelled task does not reach onPostExecute.
 */
public abstract class BackgroundTask {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    protected abstract Object doInBackground(Object input);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    public void cancel() {
        cancelled = true;
    }

    public void execute() {
        execute(null);
    }

    protected void execute(final Object input) {
        onPreExecute();
        executor.execute(() -> {
            final Object result = doInBackground(input);
            mainHandler.post(() -> {
                if (!cancelled) onPostExecute(result);
            });
        });
    }
}
