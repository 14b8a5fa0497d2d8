// Stand-in for the Android support library (not served here): only the members this library calls.
package android.support.annotation;

public @interface NonNull {
}
