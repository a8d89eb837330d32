/*
 * Keeps one integer in a dependency graph. A node waits until all its dependencies have resolved.
 * It then either hands control to its container or computes its own value from a single
 * non-Barrier anchor plus an offset. Resolving stores the value once and notifies each dependent,
 * so values flow down the graph. When an owner container is set, it is told each time the node
 * reacts.
 */
package GarroNia.OPEN_BRACE;

import java.util.ArrayList;

public class DependencyNode implements DependencyListener {

    public LayoutContainer container;

    public LayoutContainer owner = null;

    /**
     * When true, resolution is left to the container instead of being computed here.
     */
    public boolean runDirect = false;

    public boolean resolving = false;

    public int resolutionType = 1;

    public int multiplier = 1;

    /**
     * When set, the offset becomes multiplier times this node's value, and computing waits until
     * this node has resolved.
     */
    public Barrier baseNode = null;

    public boolean resolved = false;

    public int value;

    public int offset;

    public ArrayList<DependencyListener> dependents = new ArrayList<>();

    public ArrayList<DependencyNode> dependencies = new ArrayList<>();

    public DependencyNode(LayoutContainer container) {
        this.container = container;
    }

    @Override
    public final void onDependencyResolved(DependencyListener dependency) {
        // wait until every dependency is resolved
        for (DependencyNode dependencyNode : dependencies) {
            // Any unresolved dependency stops here, so only the last dependency to resolve carries
            // the node past this loop.
            if (!dependencyNode.resolved) return;
        }
        resolving = true;
        LayoutContainer layoutContainer = owner;
        if (layoutContainer != null) {
            layoutContainer.onDependencyResolved(this);
        }
        if (runDirect) {
            container.onDependencyResolved(this);
            return;
        }
        int i = 0;
        DependencyNode anchor = null;
        for (DependencyNode node : dependencies) {
            if (!(node instanceof Barrier)) {
                i++;
                anchor = node;
            }
        }
        // Only a node with exactly one non-Barrier dependency computes a value; Barrier
        // dependencies only gate the wait above.
        if (anchor != null && i == 1 && anchor.resolved) {
            DependencyNode dependencyNode2 = baseNode;
            if (dependencyNode2 != null) {
                if (!dependencyNode2.resolved) {
                    return;
                }
                // Example: anchor value 100, baseNode value 20 and multiplier -1 give offset -20
                // and resolve(80). Without a baseNode, the offset already stored is used.
                this.offset = this.multiplier * baseNode.value;
            }
            resolve(anchor.value + this.offset);
        }
        // The owner is notified a second time, now after any resolve above.
        LayoutContainer layoutContainer2 = this.owner;
        if (layoutContainer2 != null) {
            layoutContainer2.onDependencyResolved(this);
        }
    }

    public final void addDependent(DependencyListener dependent) {
        this.dependents.add(dependent);
        if (this.resolved) {
            // A dependent added after resolution is notified at once and passed itself as the
            // argument, the same way resolve calls it.
            dependent.onDependencyResolved(dependent);
        }
    }

    /**
     * Offset, multiplier, baseNode and owner keep their values across a reset.
     */
    public final void reset() {
        this.dependencies.clear();
        this.dependents.clear();
        this.resolved = false;
        this.value = 0;
        this.resolving = false;
        this.runDirect = false;
    }

    public void resolve(int value) {
        // A value is set only once; later calls are ignored until reset clears the flag.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (DependencyListener onResolutionPerformed : this.dependents) {
            onResolutionPerformed.onDependencyResolved(onResolutionPerformed);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(container.widget.debugName);
        sb.append(":");
        sb.append(EnumSupport.nameOf(resolutionType));
        sb.append("(");
        sb.append(resolved ? Integer.valueOf(value) : "unresolved");
        sb.append(") <t=");
        sb.append(dependencies.size());
        sb.append(":d=");
        sb.append(dependents.size());
        sb.append(">");
        return sb.toString();
    }
}
