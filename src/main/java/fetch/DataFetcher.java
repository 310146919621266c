package fetch;

import load.DataCallback;

import java.io.IOException;

/**
 * Source of one piece of raw data; getId names that data for callers.
 */
public interface DataFetcher {
    void cancel();

    void cleanup();

    Object loadData(DataCallback dataCallback) throws IOException;

    String getId();
}
