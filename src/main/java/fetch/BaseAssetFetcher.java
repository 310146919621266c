/*
 * Holds the shared load-and-close flow for asset fetchers: loadData opens the asset through the
 * subclass's openData and keeps the result, and cleanup hands that same object to closeData. The
 * asset path doubles as the fetcher's id.
 */
package fetch;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;

import java.io.IOException;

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

    @Override
    public Object loadData(Priority priority) throws IOException {
        this.data = openData(this.assetManager, this.assetPath);
        return this.data;
    }

    @Override
    public void cleanup() {
        // There is nothing to close when loadData never ran or its openData threw.
        if (this.data == null) {
            return;
        }
        try {
            closeData(this.data);
        } catch (IOException e) {
            // A failed close is swallowed; it is logged only when verbose logging is on for this
            // tag.
            if (Log.isLoggable("AssetUriFetcher", Log.VERBOSE)) {
                Log.v("AssetUriFetcher", "Failed to close data", e);
            }
        }
    }

    @Override
    public String getId() {
        return this.assetPath;
    }

    @Override
    public void cancel() {
    }
}
