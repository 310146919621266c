package tasks;

import java.util.List;

/**
 * Receives a load task's items and status on the main thread.
 */
public interface LoadCallback {

    void onLoaded(List items, int status);

    void onCancelled();
}
