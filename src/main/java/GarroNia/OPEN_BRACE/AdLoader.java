/*
 * Declares two ad operations: loadAd reports a LoadResult through a callback, and showAd takes an
 * activity and a callback.
 */
package GarroNia.OPEN_BRACE;

import android.app.Activity;

public interface AdLoader {

    void loadAd(Callback<LoadResult> callback);

    void showAd(Activity activity, Callback callback);
}
