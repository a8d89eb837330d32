/*
 * Long-press handler for the radio screen's seek buttons: it asks the radio service to seek to the
 * next or the previous station, then posts a task for the activity to run half a second later.
 */
package GarroNia.OPEN_BRACE;

import android.os.Handler;
import android.view.View;

import com.priritro.radio.RadioActivity;
import com.priritro.radio.RadioService;

public final class SeekLongClickListener implements View.OnLongClickListener {
   // 0 seeks to the next station, any other value to the previous one
   public final int direction;
   public final RadioActivity activity;

   public SeekLongClickListener(RadioActivity activity, int direction) {
      this.direction = direction;
      this.activity = activity;
   }

   public final boolean onLongClick(View view) {
      switch(this.direction) {
       case 0:
         RadioActivity nextActivity = this.activity;
         RadioService nextService = nextActivity.radioService;
         // The seek is skipped when the service is not bound, but the delayed task is still
         // posted, on a Handler tied to the calling thread's looper.
         if (nextService != null) {
            nextService.seekNextStation();
         }

         (new Handler()).postDelayed(new RadioActivityTask(nextActivity, 4), 500L);
         // Returning true marks the long press as consumed, so the view does not also treat it as
         // a normal click.
         return true;
       default:
         RadioActivity prevActivity = this.activity;
         RadioService prevService = prevActivity.radioService;
         if (prevService != null) {
            prevService.seekPrevStation();
         }

         (new Handler()).postDelayed(new RadioActivityTask(prevActivity, 3), 500L);
         return true;
      }
   }
}
