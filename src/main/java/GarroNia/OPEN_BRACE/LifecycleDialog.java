/*
 * Dialog that exposes a lazily created lifecycle registry and a back-press dispatcher. Dialog
 * callbacks drive the registry: ON_CREATE in onCreate, ON_RESUME in onStart and ON_DESTROY in
 * onStop, after which the registry is dropped so the next access builds a fresh one. Back presses
 * are routed through the dispatcher instead of going straight to the plain dialog handling.
 */
package GarroNia.OPEN_BRACE;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;

public class LifecycleDialog extends Dialog implements LifecycleProvider, BackDispatcherOwner {
   public androidx.lifecycle.f lifecycleRegistry;
   public final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(new DismissTask(this, 1));

   public LifecycleDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   // fallback of the dispatcher: the plain dialog back handling
   public static void dispatchBackPressed(LifecycleDialog dialog) {
      dialog.superOnBackPressed();
   }

   @Override
   public final androidx.lifecycle.d getLifecycle() {
      return this.getLifecycleRegistry();
   }

   public final androidx.lifecycle.f getLifecycleRegistry() {
      androidx.lifecycle.f registry = this.lifecycleRegistry;
      // Created on first use; because onStop clears the field, a dialog shown again gets a new
      // registry rather than one already in the destroyed state.
      if (registry == null) {
         registry = new androidx.lifecycle.f(this);
         this.lifecycleRegistry = registry;
      }

      return registry;
   }

   @Override
   public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
      return this.onBackPressedDispatcher;
   }

   public final void onBackPressed() {
      // Routes the press through the dispatcher rather than calling the superclass directly.
      this.onBackPressedDispatcher.b();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getLifecycleRegistry().f(androidx.lifecycle.d.b.ON_CREATE);
   }

   public void onStart() {
      super.onStart();
      // onStart reports ON_RESUME; no separate start event is sent.
      this.getLifecycleRegistry().f(androidx.lifecycle.d.b.ON_RESUME);
   }

   public void onStop() {
      // The destroy event is sent before the registry is dropped and before the superclass stop
      // runs.
      this.getLifecycleRegistry().f(androidx.lifecycle.d.b.ON_DESTROY);
      this.lifecycleRegistry = null;
      super.onStop();
   }

   /**
    * Gives the static helper access to super.onBackPressed, which it cannot call itself.
    */
   private void superOnBackPressed() {
      super.onBackPressed();
   }
}
