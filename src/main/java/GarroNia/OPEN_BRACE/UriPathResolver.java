package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Turns a picked image's URI into a file path: file URIs directly, content URIs by their data column. */
public final class UriPathResolver {
    private UriPathResolver() {
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0) {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                if (path != null) return path;
            }
        }
        return uri.toString();
    }
}
