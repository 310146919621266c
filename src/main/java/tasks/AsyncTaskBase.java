/*
 * Runs doInBackground on the executor given to the constructor, then posts onPostExecute with its
 * result through a Handler on the main looper. If doInBackground throws, the post is never made,
 * so onPostExecute does not run.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * Runs doInBackground on the executor given to the constructor, then onPostExecute with its result
 * on the main thread.
 */
public abstract class AsyncTaskBase {

    private final ExecutorService executor;

    protected AsyncTaskBase(ExecutorService executor) {
        this.executor = executor;
    }

    protected abstract TaskResult doInBackground(Object... args);

    protected void onPostExecute(TaskResult result) {
    }

    public void onCancelled() {
    }

    public void execute(final Object... args) {
        // The Handler is bound to the main looper, not to the caller's, so execute works from a
        // thread with no Looper and the result still arrives on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final TaskResult result = doInBackground(args);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
