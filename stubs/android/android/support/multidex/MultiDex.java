// Stand-in for the Android support library (not served here): only the members this library calls.
// The platform loads every dex file itself on API 21 and later, as here, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
