/*
 * Binds to a car service when constructed and forwards named requests to it, each with an optional
 * Bundle of arguments. The constructor binds first and then asks for the service version; if
 * mCarService is still null at that point, requestInt returns 0 and that becomes the version.
 * Request failures are printed and swallowed rather than passed to callers. When the service dies,
 * the whole process kills itself.
 */
package GarroNia.OPEN_BRACE;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class CarServiceManager extends CarManagerBase {
   private static final String TAG = "CarBaseManager";
   public final PrefStore mDataManager;
   /**
    * Starts at 1, but the constructor always overwrites it with the service's answer, which is 0
    * when the service is absent or the call throws.
    */
   private int mCarServiceVersion = 1;
   private final CarInterface mInterfaceImpl = new CarInterface() {
   };

   public CarServiceManager(Context context) {
      super(context);
      this.mContext = context;
      this.mDataManager = new PrefStore(this.mInterfaceImpl);
      this.bindCarService();
      this.mCarServiceVersion = this.requestInt("request.main.get_version", (Bundle)null);
      Log.i("CarBaseManager", "getCarServiceVersion=" + this.mCarServiceVersion);
   }

   @Override
   public final void onCarServiceDied() {
      Log.e("CarBaseManager", "onCarServiceDied... exit process!");

      try {
         // Killing this process is the reaction to losing the service; a pid of 0 is skipped, and
         // any failure is only printed.
         int pid = android.os.Process.myPid();
         if (pid != 0) {
            android.os.Process.killProcess(pid);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public final void sendMcuKey(int key) {
      Bundle args = new Bundle();
      args.putInt("arg_int", key);
      // The key code travels under the "arg_int" extra; nothing is sent when the service is not
      // connected.
      this.sendRequest("request.main.send_mcu_key", args);
   }

   public final void sendRequest(String request, Bundle args) {
      // The field is read once into a local so the null check and the call see the same reference.
      CarServiceBinder service = this.mCarService;
      if (service != null) {
         try {
            service.request(request, args);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final int requestInt(String request, Bundle args) {
      CarServiceBinder service = this.mCarService;
      if (service != null) {
         try {
            int result = service.requestInt(request, args);
            return result;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // 0 is returned both when there is no connection and when the call fails, so callers cannot
      // tell these apart from a real answer of 0.
      return 0;
   }
}
