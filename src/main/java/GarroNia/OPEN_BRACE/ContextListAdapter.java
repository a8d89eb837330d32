/*
 * Abstract list adapter that gets a LayoutInflater from its Context and starts both itemCount and
 * selectedIndex at the constructor's int argument.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class ContextListAdapter extends BaseListAdapter {
    public LayoutInflater inflater;
    public int itemCount;
    public  int selectedIndex;

    @Deprecated
    public ContextListAdapter(final Context context, final int icon) {
        super(context);
        itemCount = icon;
        selectedIndex = icon;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


}
