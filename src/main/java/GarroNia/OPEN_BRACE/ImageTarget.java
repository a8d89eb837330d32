package GarroNia.OPEN_BRACE;

import android.graphics.drawable.Drawable;

/**
 * Target of an image load.
 *
 * @param <R> The type of resource that this target will receive.
 */
public interface ImageTarget<R> extends StateListener {

    /**
     * Receives the loaded resource.
     *
     * @param resource the loaded resource.
     */
    void onResourceReady(Object resource);

    /**
     * @param errorDrawable the error drawable to show.
     */
    void onLoadFailed(Drawable errorDrawable);

    /**
     * @param placeholder The placeholder drawable to show.
     */
    void onLoadStarted(Drawable placeholder);

    /**
     * @param placeholder The placeholder drawable to show.
     */
    void onLoadCleared(Drawable placeholder);

    /**
     * The size is handed to the callback rather than returned; removeCallback takes a callback
     * passed here.
     */
    void getSize(IntPairCallback cb);

    /**
     * Pairs with getSize to unregister a size callback that is no longer wanted.
     */
    void removeCallback(IntPairCallback cb);

    /**
     * Sets the current {@link LoadRequest} for this target.
     */
    void setRequest(LoadRequest request);

    /**
     * Returns the current {@link LoadRequest} for this target.
     */
    LoadRequest getRequest();
}
