package GarroNia.OPEN_BRACE;

public final class ResultDelivery<T> implements Runnable {
    public final Callback<T> callback;
    public final T result;

    public ResultDelivery(Callback<T> callback, T result) {
        this.callback = callback;
        this.result = result;
    }

    /**
     * Runs on the handler's thread; result is null when the call threw.
     */
    @Override
    public void run() {
        callback.accept(result);
    }

}
