/*
 * Serves an in-memory byte array as an InputStream under an id the caller gives; there is nothing
 * to release, so cancel and cleanup do nothing.
 */
package fetch;

import com.bumptech.glide.Priority;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayFetcher implements DataFetcher {
    private final byte[] data;
    private final String dataId;

    @Override
    public void cancel() {
    }

    @Override
    public void cleanup() {
    }

    public ByteArrayFetcher(byte[] data, String id) {
        this.data = data;
        this.dataId = id;
    }

    @Override
    public InputStream loadData(Priority priority) {
        // Each call returns a new stream that starts at the first byte.
        return new ByteArrayInputStream(this.data);
    }

    @Override
    public String getId() {
        return this.dataId;
    }
}
