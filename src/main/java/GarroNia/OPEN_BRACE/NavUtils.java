/*
 * Resolves the parent activity for Up navigation. getParentIntent first asks the platform through
 * Activity.getParentActivityIntent, then falls back to getParentActivityName, which reads the
 * manifest's parentActivityName or the android.support.PARENT_ACTIVITY meta-data. The resulting
 * intent is a main-activity intent when the parent has no parent of its own, and a plain explicit
 * intent otherwise. NavUtilsImpl holds direct calls to the platform Activity methods.
 */
package GarroNia.OPEN_BRACE;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public final class NavUtils {
    public static Intent getParentIntent(Activity activity) {
        Intent parentActivityIntent = NavUtilsImpl.getParentActivityIntent(activity);
        if (parentActivityIntent != null) {
            return parentActivityIntent;
        }
        String parentActivityName;
        try {
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the caller's own activity info is reported as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName = new ComponentName(activity, parentActivityName);
        try {
            // A parent with no parent of its own is a root, so it gets a main-activity intent.
            if (getParentActivityName(activity, componentName) == null) {
                return Intent.makeMainActivity(componentName);
            }
            return new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
    }

    /**
     * Same resolution as getParentIntent but without the platform step; the parent is looked up in
     * componentName's package, and NameNotFoundException propagates to the caller.
     */
    public static Intent getParentIntentFromName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(context, componentName2) == null) {
            return Intent.makeMainActivity(componentName2);
        }
        return new Intent().setComponent(componentName2);
    }

    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String str;
        PackageManager packageManager = context.getPackageManager();
        // Lookup flags depend on the platform version
        int sdkInt = Build.VERSION.SDK_INT;
        // The flags passed to getActivityInfo differ for SDK levels below 24, 24 to 28, and 29 and
        // up.
        int flags = 640;
        if (sdkInt >= 29) {
            flags = 269222528;
        } else if (sdkInt >= 24) {
            flags = 787072;
        }
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, flags);
        // The manifest parentActivityName attribute takes precedence over the meta-data.
        String str2 = activityInfo.parentActivityName;
        if (str2 != null) {
            return str2;
        }

        if (activityInfo.metaData == null) {
            return null;
        }

        String string = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
        if (string == null) {
            return null;
        }
        // A name starting with '.' is relative to the context's package, so ".Main" in package
        // "a.b" becomes "a.b.Main".
        if (string.charAt(0) == '.') {
            str = context.getPackageName() + string;
        } else {
            str = string;
        }
        return str;
    }

    public static final class NavUtilsImpl {

        public static boolean shouldUpRecreateTask(Activity activity, Intent intent) {
            return activity.shouldUpRecreateTask(intent);
        }

        public static Intent getParentActivityIntent(Activity activity) {
            return activity.getParentActivityIntent();
        }

        public static boolean navigateUpTo(Activity activity, Intent intent) {
            return activity.navigateUpTo(intent);
        }
    }
}
