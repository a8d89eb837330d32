/*
 * Passes a stored result to a consumer when run. AsyncCallTask posts it to a Handler, so the
 * callback runs on that thread.
 */
package GarroNia.OPEN_BRACE;

public final class ResultDelivery<T> implements Runnable {
    public final androidx.core.util.Consumer<T> callback;
    public final T result;

    public ResultDelivery(androidx.core.util.Consumer<T> callback, T result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.accept(result);
    }

}
