/*
 * Adapts a wrapped submenu to the platform SubMenu interface. Each header and icon setter forwards
 * to the wrapped submenu and then returns this wrapper rather than the wrapped object, so chained
 * calls stay on the platform type. clearHeader forwards with no return value.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class SubMenuWrapper extends MenuWrapperBase implements SubMenu {
   public final SupportSubMenu wrapped;

   public SubMenuWrapper(Context context, SupportSubMenu wrapped) {
      super(context, wrapped);
      this.wrapped = wrapped;
   }

   public final void clearHeader() {
      this.wrapped.clearHeader();
   }

   public final MenuItem getItem() {
      // The item is passed through the base class's wrapMenuItem before it is returned, so callers
      // receive it through the same wrapping as the rest of the menu.
      return this.wrapMenuItem(this.wrapped.getItem());
   }

   public final SubMenu setHeaderIcon(int iconRes) {
      this.wrapped.setHeaderIcon(iconRes);
      return this;
   }

   public final SubMenu setHeaderIcon(Drawable icon) {
      this.wrapped.setHeaderIcon(icon);
      return this;
   }

   public final SubMenu setHeaderTitle(int titleRes) {
      this.wrapped.setHeaderTitle(titleRes);
      return this;
   }

   public final SubMenu setHeaderTitle(CharSequence title) {
      this.wrapped.setHeaderTitle(title);
      return this;
   }

   public final SubMenu setHeaderView(View view) {
      this.wrapped.setHeaderView(view);
      return this;
   }

   public final SubMenu setIcon(int iconRes) {
      this.wrapped.setIcon(iconRes);
      return this;
   }

   public final SubMenu setIcon(Drawable icon) {
      this.wrapped.setIcon(icon);
      return this;
   }
}
