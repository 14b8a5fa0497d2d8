/*
 * Window-permission helpers for one maker's system: the check reads the given app-op through
 * RomUtils, and the request opens that maker's app-security screen for this package.
 */
package sun.way2online.way2verify.Utility;

import android.content.Context;
import android.content.Intent;

public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context, int op) {
        return RomUtils.checkOp(context, op);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        RomUtils.openPermissionScreen(context, intent);
    }
}
