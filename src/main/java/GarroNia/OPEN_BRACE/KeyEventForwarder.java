/*
 * Key event target that hands each event to the host's handleKeyEvent and returns its result,
 * which tells the dispatcher whether the event was consumed.
 */
package GarroNia.OPEN_BRACE;

import android.view.KeyEvent;

public final class KeyEventForwarder implements KeyEventDispatch.Target {
   public final KeyEventHost delegate;

   public KeyEventForwarder(KeyEventHost delegate) {
      this.delegate = delegate;
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      return this.delegate.handleKeyEvent(event);
   }
}
