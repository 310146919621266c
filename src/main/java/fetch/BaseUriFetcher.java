package fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import load.DataCallback;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens one content Uri through the subclass hooks and keeps the result so cleanup can close it.
 */
public abstract class BaseUriFetcher implements DataFetcher {
    private final Context context;
    private Object data;
    private final Uri uri;

    protected abstract void closeData(Object data) throws IOException;

    protected abstract Object openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public BaseUriFetcher(Context context, Uri uri) {
        // Keeps the application context so the fetcher does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override // fetch.DataFetcher
    public final Object loadData(DataCallback callback) throws FileNotFoundException {
        ContentResolver contentResolver = this.context.getContentResolver();
        Object objOpenData = openData(this.uri, contentResolver);
        this.data = objOpenData;
        return objOpenData;
    }

    @Override // fetch.DataFetcher
    public void cleanup() {
        Object obj = this.data;
        // A failed close is logged only at verbose level and never rethrown.
        if (obj != null) {
            try {
                closeData(obj);
            } catch (IOException e) {
                if (Log.isLoggable("LocalUriFetcher", 2)) {
                    Log.v("LocalUriFetcher", "failed to close data", e);
                }
            }
        }
    }

    @Override // fetch.DataFetcher
    public String getId() {
        // The id is the full Uri string, so two fetchers for the same Uri report the same id.
        return this.uri.toString();
    }

    @Override // fetch.DataFetcher
    public void cancel() {
    }
}
