/*
 * Fold step that compares each element of an emission's coroutine context with the collector's
 * context, counting matches. A Job matches when the emitting job, after climbing through scope
 * coroutines, reaches the collector's job; otherwise an IllegalStateException is thrown. Any other
 * element that is not the same object yields Integer.MIN_VALUE instead of a count.
 */
package GarroNia.OPEN_BRACE;

public final class FlowEmissionCounter extends LambdaBase implements TwoArgFunction {
    public final SafeCollector<?> collector;

    public FlowEmissionCounter(SafeCollector<?> safeCollector) {
        super(2);
        this.collector = safeCollector;
    }

    @Override
    public final Object invoke(Object count, Object value) {
        int intValue = ((Number) count).intValue();
        CoroutineContext.Element element = (CoroutineContext.Element) value;
        CoroutineContext.Key key = element.getKey();
        CoroutineContext.Element collectElement = this.collector.collectContext.get(key);
        int jobKey = Job.KEY;
        // Jobs are compared by ancestry, not identity, so emissions from scope coroutines nested
        // in the collector's job still pass.
        if (key == Job.Key.INSTANCE) {
            Job collectJob = (Job) collectElement;
            Job emissionParent = (Job) element;
            // Walk up through scope coroutines to the nearest real parent job
            while (true) {
                if (emissionParent == null) {
                    emissionParent = null;
                    break;
                }
                // Climbing stops at the collector's job or at the first job that is not a scope
                // coroutine; a missing parent handle sets null, which ends the loop on the next
                // pass.
                if (emissionParent == collectJob || !(emissionParent instanceof ScopeCoroutine)) {
                    break;
                }
                ChildHandle parentHandle = ((ScopeCoroutine) emissionParent).getParentHandle();
                if (parentHandle == null) {
                    emissionParent = null;
                    continue;
                }
                emissionParent = parentHandle.getParent();
            }
            if (emissionParent != collectJob) {
                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionParent + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
            }
            // With no collector Job the check above passes only if the climb ended at null, and
            // that element adds nothing to the count.
            if (collectJob != null) {
                intValue++;
            }
        } else if (element != collectElement) {
            // After this sentinel, later increments keep the value far below any real count.
            intValue = Integer.MIN_VALUE;
        } else {
            intValue++;
        }
        return intValue;
    }
}
