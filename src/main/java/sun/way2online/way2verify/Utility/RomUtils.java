/*
 * Detects the device maker from Build.MANUFACTURER, ignoring case, and gives MeizuUtils and
 * MiuiUtils two shared steps: reading an app-op mode and opening a maker's permission screen.
 */
package sun.way2online.way2verify.Utility;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;

public class RomUtils {

    public static boolean checkIsMiuiRom() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkIsMeizuRom() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the app-op with number {@code op} is allowed for this app. */
    static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOpNoThrow is looked up by reflection; any failure, including a missing method,
            // is logged and reported as not allowed. Outside a binder call getCallingUid is the
            // app's own uid.
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Display.DisplayLogD("RomUtils", "checkOp " + e);
        }
        return false;
    }

    /** Opens the maker's permission screen for this app. */
    static void openPermissionScreen(Context context, Intent intent) {
        // Required when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Display.DisplayLogD("RomUtils", "no permission screen " + intent.getAction());
        }
    }
}
