/*
 * Opens a content Uri as an InputStream through ContentResolver.openInputStream and closes it in
 * cleanup, with BaseUriFetcher running the load and cleanup order.
 */
package fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ContentStreamFetcher extends BaseUriFetcher {
    @Override
    protected void closeData(Object data) throws IOException {
        // The cast holds because data is the stream that openData returned.
        closeStream((InputStream) data);
    }

    protected void closeStream(InputStream data) throws IOException {
        data.close();
    }

    public ContentStreamFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected InputStream openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return contentResolver.openInputStream(uri);
    }
}
