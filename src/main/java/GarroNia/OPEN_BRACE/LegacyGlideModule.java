/*
 * Deprecated hook through which a module registers its components with Glide and its component
 * registry for a given context.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;

@Deprecated
public interface LegacyGlideModule {
   void registerComponents(Context context, com.bumptech.glide.a glide, ComponentRegistry registry);
}
