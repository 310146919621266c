/*
 * Opens an asset as an InputStream through AssetManager.open and closes it in cleanup;
 * BaseAssetFetcher decides when each step runs.
 */
package fetch;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends BaseAssetFetcher {
    @Override
    protected void closeData(Object data) throws IOException {
        // The cast holds because data is the stream that openData returned.
        closeStream((InputStream) data);
    }

    protected void closeStream(InputStream data) throws IOException {
        data.close();
    }

    public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    protected InputStream openData(AssetManager assetManager, String assetPath) throws IOException {
        return assetManager.open(assetPath);
    }
}
