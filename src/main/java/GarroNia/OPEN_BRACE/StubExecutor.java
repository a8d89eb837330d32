/*
 * A task passed to execute is never run; the call ends in a NullPointerException, as does
 * toString.
 */
package GarroNia.OPEN_BRACE;

import java.util.concurrent.Executor;

/* Placeholder executor: every method throws. */
public final class StubExecutor implements Executor {
	@Override
	public final void execute(Runnable r) {
		throw null;
	}
	@Override
	public final String toString() {
		throw null;
	}
}
