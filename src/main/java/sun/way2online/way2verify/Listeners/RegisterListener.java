/*
 * Callback contract reporting registration success, or failure with a title string.
 */
package sun.way2online.way2verify.Listeners;

public interface RegisterListener {
    void onSuccessfulRegister();
    void onFailureRegister(String title);
}
