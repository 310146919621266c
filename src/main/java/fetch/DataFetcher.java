/*
 * Contract for a data source: loadData opens it, cleanup releases it, and getId names it.
 */
package fetch;

import com.bumptech.glide.Priority;

import java.io.IOException;

public interface DataFetcher {
    void cancel();

    void cleanup();

    Object loadData(Priority priority) throws IOException;

    String getId();
}
