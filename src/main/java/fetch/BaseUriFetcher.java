/*
 * Holds the shared flow for fetchers that read a content Uri: loadData gets a ContentResolver from
 * the stored context, opens the Uri through the subclass's openData and keeps the result, which
 * cleanup later passes to closeData. The Uri's string form is the fetcher's id.
 */
package fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Priority;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class BaseUriFetcher implements DataFetcher {
    private final Context context;
    private Object data;
    private final Uri uri;

    protected abstract void closeData(Object data) throws IOException;

    protected abstract Object openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public BaseUriFetcher(Context context, Uri uri) {
        // Only the application context is kept, so the fetcher does not hold the context it was
        // given.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    public final Object loadData(Priority priority) throws FileNotFoundException {
        ContentResolver contentResolver = this.context.getContentResolver();
        this.data = openData(this.uri, contentResolver);
        return this.data;
    }

    @Override
    public void cleanup() {
        if (this.data != null) {
            try {
                closeData(this.data);
            } catch (IOException e) {
                if (Log.isLoggable("LocalUriFetcher", Log.VERBOSE)) {
                    Log.v("LocalUriFetcher", "failed to close data", e);
                }
            }
        }
    }

    @Override
    public String getId() {
        return this.uri.toString();
    }

    @Override
    public void cancel() {
    }
}
