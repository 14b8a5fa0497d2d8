/*
 * The same pair for the other maker RomUtils detects: the check reads the given app-op, and the
 * request opens the system's permission editor for this package.
 */
package sun.way2online.way2verify.Utility;

import android.content.Context;
import android.content.Intent;

public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context, int op) {
        return RomUtils.checkOp(context, op);
    }

    public static void applyMiuiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomUtils.openPermissionScreen(context, intent);
    }
}
