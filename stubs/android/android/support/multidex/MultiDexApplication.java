// Stand-in for the Android support library (not served here): only the members this library calls.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
