/*
 * Opens an asset as a ParcelFileDescriptor through AssetManager.openFd and closes that descriptor
 * in cleanup, using the load and cleanup flow of BaseAssetFetcher.
 */
package fetch;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFileFetcher extends BaseAssetFetcher {
    @Override
    protected void closeData(Object data) throws IOException {
        closeDescriptor((ParcelFileDescriptor) data);
    }

    protected void closeDescriptor(ParcelFileDescriptor data) throws IOException {
        data.close();
    }

    public AssetFileFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    protected ParcelFileDescriptor openData(AssetManager assetManager, String assetPath) throws IOException {
        // openFd throws for assets stored compressed in the package, so this fetcher suits only
        // uncompressed assets.
        return assetManager.openFd(assetPath).getParcelFileDescriptor();
    }
}
