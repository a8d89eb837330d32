/*
 * Static pass-throughs that read and store an IBinder in a Bundle under a string key, using
 * Bundle.getBinder and Bundle.putBinder.
 */
package GarroNia.OPEN_BRACE;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleBinders
{

    public static IBinder getBinder(Bundle paramBundle, String paramString)
    {
        return paramBundle.getBinder(paramString);
    }

    public static void putBinder(Bundle paramBundle, String paramString, IBinder paramIBinder)
    {
        paramBundle.putBinder(paramString, paramIBinder);
    }
}
