/*
 * Dialog button handler whose effect is picked by the action code given at construction: 0 opens
 * an app store page, 1 opens a forum thread, 2 opens a refund help page and then closes the
 * hosting radio activity, and any other value reboots the device through a shell command.
 */
package GarroNia.OPEN_BRACE;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priritro.radio.RadioActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
   public final int action;
   public final Context context;

   public DialogActionListener(Context context, int action) {
      this.action = action;
      this.context = context;
   }

   public final void onClick(DialogInterface dialog, int which) {
      switch(this.action) {
       case 0:
         Context storeContext = this.context;
         // The first attempt restricts the intent to a single package; if starting it throws, the
         // same page is opened again with no package so any handler may take it, and a failure of
         // that retry is not caught.
         Intent storeIntent = new Intent("android.intent.action.VIEW");
         storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.example.files"));
         storeIntent.setPackage("org.example.files");

         try {
            storeContext.startActivity(storeIntent);
         } catch (Exception e) {
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=org.example.files"));
            storeContext.startActivity(browserIntent);
         }
         break;
       case 1:
         try {
            // ActivityNotFoundException is ignored, so the click does nothing when no app can open
            // the page.
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://forum.example/threads/radio-app")));
         } catch (ActivityNotFoundException e) {
         }
         break;
       case 2:
         Context refundContext = this.context;

         try {
            // The context must be a RadioActivity or the cast throws ClassCastException; finish
            // runs only when the page was started, since the exception skips it.
            refundContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://support.google.com/googleplay?p=Refunds-nonEN")));
            ((RadioActivity)refundContext).finish();
            return;
         } catch (ActivityNotFoundException e) {
            return;
         }
       default:
         int flags = DeviceControl.flags;
         ShellRunner.run(new String[]{"reboot"});
      }

   }
}
