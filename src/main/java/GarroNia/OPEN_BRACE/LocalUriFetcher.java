/*
 * Base fetcher that opens the data behind a content URI through a ContentResolver, hands it to the
 * callback and closes it on cleanup. Subclasses supply openData and close; loadData stores the
 * opened value so cleanup can close it later. cancel does nothing, and the source is reported as
 * LOCAL.
 */
package GarroNia.OPEN_BRACE;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    public final Uri uri;
    public final ContentResolver contentResolver;
    /**
     * Set only by loadData; stays null if opening failed, so cleanup then does nothing.
     */
    public T data;

    public LocalUriFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    public abstract T openData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException;

    public abstract void close(T data) throws IOException;

    @Override
    public final void loadData(Priority priority,
                               DataFetcher.Callback<? super T>
                                       callback) {
        try {
            data = openData(uri, contentResolver);
            callback.onDataReady(data);
        } catch (FileNotFoundException e) {
            Log.isLoggable("LocalUriFetcher", Log.DEBUG);
            // Only FileNotFoundException is routed to onLoadFailed; any other exception from
            // openData or the callback propagates to the caller.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public final void cleanup() {
        // data keeps its value after closing, so a second cleanup call passes the same object to
        // close again.
        T data = this.data;
        if (data != null) {
            try {
                close(data);
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public final void cancel() {
        // Do nothing.
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
