/*
 * Applies styled attributes and tint state to a CompoundButton's button drawable.
 * loadFromAttributes reads the CompoundButton styleable once, prefers the buttonCompat drawable,
 * falls back to android:button, and then pushes any tint list and tint mode to the button.
 * applyButtonDrawable works from the tintList and tintMode fields and their has* flags, which are
 * set outside this file, and swaps in a mutated, tinted copy of the current drawable.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public final class CompoundButtonHelper {

    public final CompoundButton button;

    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = null;
    public boolean hasTint = false;
    public boolean hasTintMode = false;
    public boolean checkedTinted;

    public CompoundButtonHelper(CompoundButton compoundButton) {
        this.button = compoundButton;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int i) {
        Context context = this.button.getContext();
        StyledAttributes v = StyledAttributes.obtain(context, attributeSet, Styleables.CompoundButton, i);
        View view = this.button;
        // Hands the resolved attributes to ViewCompat as the view's attribute data; this must
        // happen before v is recycled in the finally block.
        ViewCompat.saveAttributeData(view, view.getContext(), Styleables.CompoundButton, attributeSet, v.typedArray, i);
        try {
            // z records whether the buttonCompat drawable was set, which makes android:button only
            // a fallback.
            boolean z = false;
            if (v.hasValue(Styleables.CompoundButton_buttonCompat)) {
                int m = v.getResourceId(Styleables.CompoundButton_buttonCompat, 0);
                if (m != 0) {
                    // A missing resource is swallowed, so z stays false and android:button still
                    // gets its chance.
                    try {
                        CompoundButton compoundButton = this.button;
                        compoundButton.setButtonDrawable(ResourceLoader.getDrawable(compoundButton.getContext(), m));
                        z = true;
                    } catch (Resources.NotFoundException unused) {
                    }
                }
            }
            if (!z && v.hasValue(Styleables.CompoundButton_android_button)) {
                int m2 = v.getResourceId(Styleables.CompoundButton_android_button, 0);
                if (m2 != 0) {
                    CompoundButton compoundButton2 = this.button;
                    compoundButton2.setButtonDrawable(ResourceLoader.getDrawable(compoundButton2.getContext(), m2));
                }
            }
            if (v.hasValue(Styleables.CompoundButton_buttonTint)) {
                CompoundButtonTints.setTintList(this.button, v.getColorStateList(Styleables.CompoundButton_buttonTint));
            }
            if (v.hasValue(Styleables.CompoundButton_buttonTintMode)) {
                // -1 is the default when the attribute has no int value, and null is passed to
                // parseTintMode as its fallback mode.
                CompoundButtonTints.setTintMode(this.button, DrawableUtils.parseTintMode(v.getInt(Styleables.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            // Recycling in finally releases the styled attributes even when a drawable lookup
            // throws.
            v.recycle();
        }
    }

    public void applyButtonDrawable() {
        Drawable drawable = CompoundButtonDrawables.getButtonDrawable(this.button);
        // Without a drawable, or with neither flag set, nothing changes and the drawable is not
        // mutated.
        if (drawable != null && (this.hasTint || this.hasTintMode)) {
            // mutate() keeps this tint from reaching other users of the same drawable state.
            Drawable mutate = drawable.mutate();
            if (this.hasTint) {
                DrawableTints.Impl.setTintList(mutate, this.tintList);
            }
            if (this.hasTintMode) {
                DrawableTints.Impl.setTintMode(mutate, this.tintMode);
            }
            // A stateful drawable gets the button's current drawable state, so the tint matches
            // states such as checked or pressed right away.
            if (mutate.isStateful()) {
                mutate.setState(this.button.getDrawableState());
            }
            // Setting the mutated copy back makes the button draw the tinted drawable.
            this.button.setButtonDrawable(mutate);
        }
    }

}
