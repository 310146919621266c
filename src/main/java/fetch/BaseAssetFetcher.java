package fetch;

import android.content.res.AssetManager;
import android.util.Log;

import load.DataCallback;

import java.io.IOException;

/**
 * Opens one asset path through the subclass hooks and keeps the opened object so cleanup can close
 * it.
 */
public abstract class BaseAssetFetcher implements DataFetcher {
    private final AssetManager assetManager;
    private final String assetPath;
    private Object data;

    protected abstract void closeData(Object data) throws IOException;

    protected abstract Object openData(AssetManager assetManager, String path) throws IOException;

    public BaseAssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override // fetch.DataFetcher
    public Object loadData(DataCallback callback) throws IOException {
        Object objOpenData = openData(this.assetManager, this.assetPath);
        // Stored so cleanup closes the same object that was returned. If openData throws, the
        // previous value stays.
        this.data = objOpenData;
        return objOpenData;
    }

    @Override // fetch.DataFetcher
    public void cleanup() {
        Object obj = this.data;
        // Nothing was opened, so there is nothing to close.
        if (obj == null) {
            return;
        }
        try {
            closeData(obj);
        } catch (IOException e) {
            // A failed close is logged only at verbose level and never rethrown.
            if (Log.isLoggable("AssetUriFetcher", 2)) {
                Log.v("AssetUriFetcher", "Failed to close data", e);
            }
        }
    }

    @Override // fetch.DataFetcher
    public String getId() {
        return this.assetPath;
    }

    @Override // fetch.DataFetcher
    public void cancel() {
    }
}
