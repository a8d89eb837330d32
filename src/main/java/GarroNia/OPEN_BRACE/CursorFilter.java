/*
 * Adapts an Android Filter to a suggestions adapter. performFiltering runs the adapter's query and
 * packages the cursor with its row count, and publishResults hands a new cursor to the adapter
 * through swapCursor. The client is cast to SuggestionsAdapter for querying and to CursorSource to
 * read the current cursor, so the client passed in must be both.
 */
package GarroNia.OPEN_BRACE;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import java.util.Objects;

public final class CursorFilter extends Filter {
    public CursorFilterClient client;

    public interface CursorFilterClient {
    }

    public CursorFilter(CursorFilterClient cursorFilterClient) {
        this.client = cursorFilterClient;
    }

    @Override // android.widget.Filter
    public final CharSequence convertResultToString(Object obj) {
        // The result object here is a row cursor, and the adapter decides what text that row turns
        // into.
        CursorFilterClient cursorFilterClient = this.client;
        SuggestionsAdapter suggestionsAdapter = (SuggestionsAdapter) cursorFilterClient;
        return suggestionsAdapter.convertToString((Cursor) obj);
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        CursorFilterClient cursorFilterClient = this.client;
        SuggestionsAdapter suggestionsAdapter = (SuggestionsAdapter) cursorFilterClient;
        // The cast passes a null client through, so this is where a missing client fails, with
        // NullPointerException.
        Objects.requireNonNull(suggestionsAdapter);
        // A null constraint is queried as an empty string.
        String string = "";
        if (charSequence != null) {
            string = charSequence.toString();
        }
        Cursor cursorRunQueryWithUpdatingSuggest;
        // Queries only while both the adapter's view and its window are VISIBLE (0); otherwise the
        // result is empty.
        if (suggestionsAdapter.view.getVisibility() == 0 && suggestionsAdapter.view.getWindowVisibility() == 0) {
            try {
                cursorRunQueryWithUpdatingSuggest = suggestionsAdapter.runQueryWithUpdatingSuggest(suggestionsAdapter.query, string);
                if (cursorRunQueryWithUpdatingSuggest != null) {
                    // Calling getCount inside the try means an exception raised on first access to
                    // the cursor is caught and logged here.
                    cursorRunQueryWithUpdatingSuggest.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursorRunQueryWithUpdatingSuggest = null;
            }
        } else {
            cursorRunQueryWithUpdatingSuggest = null;
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (cursorRunQueryWithUpdatingSuggest != null) {
            filterResults.count = cursorRunQueryWithUpdatingSuggest.getCount();
            filterResults.values = cursorRunQueryWithUpdatingSuggest;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        CursorFilterClient cursorFilterClient = this.client;
        Cursor cursor = ((CursorSource) cursorFilterClient).cursor;
        Object obj = filterResults.values;
        // A null result leaves the current cursor in place, and the cursor already held is not
        // swapped in again.
        if (obj == null || obj == cursor) {
            return;
        }
        ((SuggestionsAdapter) cursorFilterClient).swapCursor((Cursor) obj);
    }
}
