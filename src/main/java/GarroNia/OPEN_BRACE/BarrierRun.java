/*
 * Resolves a barrier widget's position from a set of element widgets in a dependency-node graph.
 * apply links one edge node of each element to this run's start node and makes the barrier's own
 * start and end nodes wait on it. update then resolves the start node to the minimum or maximum of
 * those element values plus the margin, and applyToWidget copies the result to x or y. apply must
 * run before update, since update reads only the dependencies apply added.
 */
package GarroNia.OPEN_BRACE;

import java.util.ArrayList;

public final class BarrierRun extends LayoutContainer {

    public BarrierRun(ConstraintWidget widget) {
        super(widget);
    }

    /**
     * Links both ways so that the given node waits on this run's start node: the node joins the
     * start node's dependents, and the start node joins the node's dependencies.
     */
    public final void addDependency(DependencyNode node) {
        this.startNode.dependents.add(node);
        node.dependencies.add(this.startNode);
    }

    @Override
    public final void apply() {
        ConstraintWidget constraintWidget = this.widget;
        // Widgets that are not a BarrierConfig are skipped entirely, so their start node gets no
        // dependencies.
        if (constraintWidget instanceof BarrierConfig) {
            DependencyNode node = this.startNode;
            node.runDirect = true;
            BarrierConfig barrier = (BarrierConfig) constraintWidget;
            int side = barrier.side;
            boolean allowsGone = barrier.allowsGone;
            // The side picks one edge of every element: side 0 takes horizontal start nodes, 1
            // horizontal end nodes, 2 vertical start nodes and 3 vertical end nodes, each with its
            // own resolutionType from 4 to 7.
            if (side != 0) {
                if (side != 1) {
                    if (side != 2) {
                        if (side == 3) {
                            node.resolutionType = 7;
                            for (int i = 0; i < barrier.count; i++) {
                                ConstraintWidget element = barrier.elements[i];
                                // Elements whose visibility is 8 are left out unless allowsGone is
                                // set, so they cannot move the barrier.
                                if (allowsGone || element.visibility != 8) {
                                    DependencyNode target = element.vertical.endNode;
                                    target.dependents.add(this.startNode);
                                    this.startNode.dependencies.add(target);
                                }
                            }
                            // The barrier's own nodes are made to wait on the start node, not the
                            // reverse, so update's loop never reads them.
                            addDependency(this.widget.vertical.startNode);
                            addDependency(this.widget.vertical.endNode);
                            return;
                        }
                        return;
                    }
                    node.resolutionType = 6;
                    for (int i = 0; i < barrier.count; i++) {
                        ConstraintWidget element = barrier.elements[i];
                        if (allowsGone || element.visibility != 8) {
                            DependencyNode target = element.vertical.startNode;
                            target.dependents.add(this.startNode);
                            this.startNode.dependencies.add(target);
                        }
                    }
                    addDependency(this.widget.vertical.startNode);
                    addDependency(this.widget.vertical.endNode);
                    return;
                }
                node.resolutionType = 5;
                for (int i = 0; i < barrier.count; i++) {
                    ConstraintWidget element = barrier.elements[i];
                    if (allowsGone || element.visibility != 8) {
                        DependencyNode target = element.horizontal.endNode;
                        target.dependents.add(this.startNode);
                        this.startNode.dependencies.add(target);
                    }
                }
                addDependency(this.widget.horizontal.startNode);
                addDependency(this.widget.horizontal.endNode);
                return;
            }
            node.resolutionType = 4;
            for (int i = 0; i < barrier.count; i++) {
                ConstraintWidget element = barrier.elements[i];
                if (allowsGone || element.visibility != 8) {
                    DependencyNode target = element.horizontal.startNode;
                    target.dependents.add(this.startNode);
                    this.startNode.dependencies.add(target);
                }
            }
            addDependency(this.widget.horizontal.startNode);
            addDependency(this.widget.horizontal.endNode);
        }
    }

    @Override
    public final void applyToWidget() {
        ConstraintWidget constraintWidget = this.widget;
        if (constraintWidget instanceof BarrierConfig) {
            int side = ((BarrierConfig) constraintWidget).side;
            // Sides 0 and 1 wired horizontal nodes in apply, so the value becomes x; every other
            // side writes y.
            if (side == 0 || side == 1) {
                constraintWidget.x = this.startNode.value;
            } else {
                constraintWidget.y = this.startNode.value;
            }
        }
    }

    @Override
    public final void clear() {
        this.runnable = null;
        this.startNode.reset();
    }

    @Override
    public final void update(DependencyListener dependency) {
        // The cast is unchecked, so update requires a BarrierConfig widget, while apply simply
        // skips other widgets.
        BarrierConfig barrier = (BarrierConfig) this.widget;
        int side = barrier.side;
        int max = 0;
        // min starts at -1 as an empty marker; with no dependencies, side 0 or 2 resolves to
        // margin - 1 and other sides to margin.
        int min = -1;
        for (DependencyNode target : (ArrayList<DependencyNode>) this.startNode.dependencies) {
            int value = target.value;
            if (min == -1 || value < min) {
                min = value;
            }
            if (max < value) {
                max = value;
            }
        }
        // Sides 0 and 2 take the smallest dependency value, all other sides the largest. With
        // values 10, 30 and 20 and margin 5, side 0 resolves to 15 and side 1 to 35.
        if (side != 0 && side != 2) {
            this.startNode.resolve(max + barrier.margin);
        } else {
            this.startNode.resolve(min + barrier.margin);
        }
    }

    @Override
    public final boolean supportsWrap() {
        return false;
    }
}
