/*
 * Shortcuts for logging at debug and info level and for toasts; DisplayToastMust shows a toast for
 * the long duration, DisplayToast for the short one.
 */
package sun.way2online.way2verify.Utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Display {

    public static void DisplayLogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void DisplayLogI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void DisplayToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void DisplayToastMust(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
