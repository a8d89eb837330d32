/*
 * Holds two executors: one runs a task on the calling thread, the other hands it to
 * Threads.execute.
 */
package GarroNia.OPEN_BRACE;

import java.util.concurrent.Executor;

/**
 * Executor for running tasks.
 */
public final class TaskExecutors {

    /**
     * Executes tasks on the calling thread.
     */
    public static final Executor DIRECT_EXECUTOR = new Executor() {
        @Override
        public final void execute(final Runnable r) {
            // The task runs synchronously, so its exceptions reach the caller of execute.
            r.run();
        }
    };

    public static final Executor BACKGROUND_EXECUTOR =
            new Executor() {
                @Override
                public final void execute(final Runnable r) {
                    Threads.execute(r);
                }
            };
}
