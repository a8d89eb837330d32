/*
 * Runs a Callable on whatever thread executes this Runnable, then posts the value to the Handler's
 * thread inside a ResultDelivery, so the callback runs there.
 */
package GarroNia.OPEN_BRACE;

import android.os.Handler;

import java.util.concurrent.Callable;

public final class AsyncCallTask<T> implements Runnable {
    public Callable<T> callable;
    public androidx.core.util.Consumer<T> callback;
    public Handler handler;

    public AsyncCallTask(Handler handler, Callable<T> callable, androidx.core.util.Consumer<T> callback) {
        this.callable = callable;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        T result = null;
        // Any exception from the callable is swallowed, and the callback then receives null.
        try {
            result = callable.call();
        } catch (Exception ignored) {
        }
        handler.post(new ResultDelivery<>(callback, result));
    }

}
