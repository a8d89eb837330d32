/*
 * Holds views that draw in a host ViewGroup's overlay. The constructor adds the holder to the
 * overlay and tags the host with it under TransitionIds.ghost_view_holder, so the host can reach
 * it. When its last child is removed, it undoes both and marks itself detached; after that, adding
 * a child throws.
 */
package GarroNia.OPEN_BRACE;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public final class GhostViewHolder extends FrameLayout {

    public static final int INITIAL_INDEX = 0;

    public ViewGroup host;
    public boolean attached;

    public GhostViewHolder(ViewGroup host) {
        super(host.getContext());
        // Children may draw outside this holder's bounds.
        setClipChildren(false);
        this.host = host;
        this.host.setTag(TransitionIds.ghost_view_holder, this);
        this.host.getOverlay().add(this);
        attached = true;
    }

    // Adds the view's ancestors, outermost first, followed by the view itself.
    public static void collectHierarchy(View view, ArrayList<View> hierarchy) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            // Example: view C inside B inside A yields [A, B, C]; the recursion stops at the first
            // parent that is not a ViewGroup.
            collectHierarchy((View) parent, hierarchy);
        }
        hierarchy.add(view);
    }

    @Override
    public final void onViewAdded(View child) {
        if (!attached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }
        super.onViewAdded(child);
    }

    @Override
    public final void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Covers two cases: the removed child is still counted as the only one, or no children
        // remain.
        if (getChildCount() == 1 && getChildAt(INITIAL_INDEX) == child || getChildCount() == 0) {
            host.setTag(TransitionIds.ghost_view_holder, null);
            host.getOverlay().remove(this);
            attached = false;
        }
    }
}
