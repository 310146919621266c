/*
 * Lazily creates one single-thread executor, so tasks handed out through getExecutor run one at a
 * time in submission order.
 */
package media;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundExecutors {
    static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
