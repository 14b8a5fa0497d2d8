/*
 * Callback contract signalling login success or failure, carrying no details.
 */
package sun.way2online.way2verify.Listeners;

public interface Way2LoginCallbacks
{
    void onLoginSuccess();
    void onLoginFailure();
}
