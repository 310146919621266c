package fetch;

import load.DataCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Serves bytes already in memory. Nothing is opened, so cancel and cleanup have no work to do.
 */
public class ByteArrayFetcher implements DataFetcher {
    private final byte[] data;
    private final String dataId;

    @Override // fetch.DataFetcher
    public void cancel() {
    }

    @Override // fetch.DataFetcher
    public void cleanup() {
    }

    public ByteArrayFetcher(byte[] data, String id) {
        this.data = data;
        this.dataId = id;
    }

    @Override // fetch.DataFetcher
    public InputStream loadData(DataCallback callback) {
        // Each call returns a new stream that starts at offset zero over the same array.
        return new ByteArrayInputStream(this.data);
    }

    @Override // fetch.DataFetcher
    public String getId() {
        return this.dataId;
    }
}
