/*
 * Opens a content Uri read-only as a ParcelFileDescriptor and closes that descriptor in cleanup;
 * BaseUriFetcher supplies the resolver and decides when each step runs.
 */
package fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ContentFileFetcher extends BaseUriFetcher {
    @Override
    protected void closeData(Object data) throws IOException {
        closeDescriptor((ParcelFileDescriptor) data);
    }

    protected void closeDescriptor(ParcelFileDescriptor data) throws IOException {
        data.close();
    }

    public ContentFileFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected ParcelFileDescriptor openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        // The "r" mode asks the provider for read access only; the descriptor is taken from the
        // AssetFileDescriptor that the resolver returns.
        return contentResolver.openAssetFileDescriptor(uri, "r").getParcelFileDescriptor();
    }
}
