/*
 * Reads swipe settings from the attributes of one XML tag into public fields. Anchor side and drag
 * direction are lookups into E and F, which give an anchor point as fractions of a view and a drag
 * direction as a unit vector. A drag direction of 6 or more has no row and is marked by NaN in k
 * and l and by j. E and F are static and c rewrites some of their rows for layout direction, so
 * that change reaches every instance; a and b turn stored view ids into view bounds.
 */
package androidx.constraintlayout.motion.widget;

import GarroNia.OPEN_BRACE.Styleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds all of the touch behaviour configuration data;
 * constructed from custom xml attributes.
 */
public final class b {

    /**
     * Rows are picked by the touchAnchorSide value and hold fractions of a view's width and
     * height. Column 0 goes into h and column 1 into g, so side 0 gives h = 0.5 and g = 0.0.
     */
    public static final float[][] E = {
        {0.5f, 0.0f}, // top
        {0.0f, 0.5f}, // left
        {1.0f, 0.5f}, // right
        {0.5f, 1.0f}, // bottom
        {0.5f, 0.5f}, // middle
        {0.0f, 0.5f}, // start
        {1.0f, 0.5f} // end
    };

    /**
     * Rows are picked by a dragDirection value below 6 and hold the vector copied into k and l; up
     * is {0, -1} because view y coordinates grow downward.
     */
    public static final float[][] F = {
        {0.0f, -1.0f}, // up
        {0.0f, 1.0f}, // down
        {-1.0f, 0.0f}, // left
        {1.0f, 0.0f}, // right
        {-1.0f, 0.0f}, // start
        {1.0f, 0.0f} // end
    };

    public int d;
    public final MotionLayout r;
    public int a;
    public int b;
    public float g;
    public float h;

    public float k;
    public float l;
    public int e;
    public float z;
    public float y;
    public float A;
    public float B;
    public int C;
    public boolean m;
    public float[] n;
    public int[] o;
    public boolean u;
    public float v;
    public float x;
    public int D;
    public float s;
    public float t;
    public int w;
    public int f;
    public boolean j;
    public int c;
    public float p;
    public float q;
    public int i;

    /**
     * Every field gets its default first, so an attribute missing from the tag keeps it. The
     * TypedArray reports only the attributes present and is recycled once the loop is done.
     */
    public b(Context context, MotionLayout motionLayout, XmlPullParser xmlParser) {
        this.a = 0;
        this.b = 0;
        this.c = 0;
        this.d = -1;
        this.e = -1;
        this.f = -1;
        this.g = 0.5f;
        this.h = 0.5f;
        this.i = -1;
        this.j = false;
        this.k = 0.0f;
        this.l = 1.0f;
        this.m = false;
        this.n = new float[2];
        this.o = new int[2];
        this.s = 4.0f;
        this.t = 1.2f;
        this.u = true;
        this.v = 1.0f;
        this.w = 0;
        this.x = 10f;
        this.y = 10f;
        this.z = 1f;
        this.A = Float.NaN;
        this.B = Float.NaN;
        this.C = 0;
        this.D = 0;
        this.r = motionLayout;

        // The attribute set comes from the parser's current tag, so the parser must be positioned
        // on that tag.
        TypedArray attrs = context.obtainStyledAttributes(Xml.asAttributeSet(xmlParser), Styleable.OnSwipe);
        int count = attrs.getIndexCount();
        for (int index = 0; index < count; index++) {
            int attr = attrs.getIndex(index);
            if (attr == Styleable.OnSwipe_touchAnchorId) {
                this.d = attrs.getResourceId(attr, this.d);
            } else if (attr == Styleable.OnSwipe_touchAnchorSide) {
                this.a = attrs.getInt(attr, this.a);
                // The side value must be 0 to 6, one of the rows of E.
                this.h = E[this.a][0];
                this.g = E[this.a][1];
            } else if (attr == Styleable.OnSwipe_dragDirection) {
                this.b = attrs.getInt(attr, this.b);
                // Values of 6 and up get NaN instead of a direction, which toString reports as
                // rotation, and c leaves k and l alone for them.
                if (this.b < 6) {
                    this.k = F[this.b][0];
                    this.l = F[this.b][1];
                } else {
                    this.l = Float.NaN;
                    this.k = Float.NaN;
                    this.j = true;
                }
            } else if (attr == Styleable.OnSwipe_maxVelocity) {
                this.s = attrs.getFloat(attr, this.s);
            } else if (attr == Styleable.OnSwipe_maxAcceleration) {
                this.t = attrs.getFloat(attr, this.t);
            } else if (attr == Styleable.OnSwipe_moveWhenScrollAtTop) {
                this.u = attrs.getBoolean(attr, this.u);
            } else if (attr == Styleable.OnSwipe_dragScale) {
                this.v = attrs.getFloat(attr, this.v);
            } else if (attr == Styleable.OnSwipe_dragThreshold) {
                this.x = attrs.getFloat(attr, this.x);
            } else if (attr == Styleable.OnSwipe_touchRegionId) {
                this.e = attrs.getResourceId(attr, this.e);
            } else if (attr == Styleable.OnSwipe_onTouchUp) {
                this.c = attrs.getInt(attr, this.c);
            } else if (attr == Styleable.OnSwipe_nestedScrollFlags) {
                this.w = attrs.getInteger(attr, 0);
            } else if (attr == Styleable.OnSwipe_limitBoundsTo) {
                this.f = attrs.getResourceId(attr, 0);
            } else if (attr == Styleable.OnSwipe_rotationCenterId) {
                this.i = attrs.getResourceId(attr, this.i);
            } else if (attr == Styleable.OnSwipe_springDamping) {
                this.y = attrs.getFloat(attr, this.y);
            } else if (attr == Styleable.OnSwipe_springMass) {
                this.z = attrs.getFloat(attr, this.z);
            } else if (attr == Styleable.OnSwipe_springStiffness) {
                this.A = attrs.getFloat(attr, this.A);
            } else if (attr == Styleable.OnSwipe_springStopThreshold) {
                this.B = attrs.getFloat(attr, this.B);
            } else if (attr == Styleable.OnSwipe_springBoundary) {
                this.C = attrs.getInt(attr, this.C);
            } else if (attr == Styleable.OnSwipe_autoCompleteMode) {
                this.D = attrs.getInt(attr, this.D);
            }
        }
        attrs.recycle();
    }

    /**
     * Returns null when f is -1 or no view with that id is found under parent. Otherwise it writes
     * that view's left, top, right and bottom, relative to the view's own parent, into output and
     * returns output itself.
     */
    public final RectF a(ViewGroup parent, RectF output) {
        if (this.f == -1) {
            return null;
        }

        View limitView = parent.findViewById(this.f);
        if (limitView == null) {
            return null;
        }

        output.set(
            limitView.getLeft(),
            limitView.getTop(),
            limitView.getRight(),
            limitView.getBottom()
        );
        return output;
    }

    /**
     * Same lookup as a, using the id in e.
     */
    public final RectF b(ViewGroup parent, RectF output) {
        if (this.e == -1) {
            return null;
        }

        View regionView = parent.findViewById(this.e);
        if (regionView == null) {
            return null;
        }

        output.set(
            regionView.getLeft(),
            regionView.getTop(),
            regionView.getRight(),
            regionView.getBottom()
        );
        return output;
    }

    /**
     * Assigns row references, so afterwards F[4] and F[3] are the same array object; with isRtl
     * true and b = 4, k becomes 1 and l becomes 0. Passing false restores the starting values. It
     * then recomputes h, g, k and l, leaving the NaN direction alone when b is 6 or more.
     */
    public final void c(boolean isRtl) {
        if (isRtl) {
            F[4] = F[3];
            F[5] = F[2];
            E[5] = E[2];
            E[6] = E[1];
        } else {
            F[4] = F[2];
            F[5] = F[3];
            E[5] = E[1];
            E[6] = E[2];
        }

        this.h = E[this.a][0];
        this.g = E[this.a][1];
        if (this.b >= 6) {
            return;
        }

        this.k = F[this.b][0];
        this.l = F[this.b][1];
    }

    @Override
    public final String toString() {
        if (Float.isNaN(this.k)) {
            return "rotation";
        }
        // With b = 1 this prints "0.0 , 1.0".
        return this.k + " , " + this.l;
    }
}
