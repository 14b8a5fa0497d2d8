/*
 * Callback contract reporting verification success, or failure with a title string.
 */
package sun.way2online.way2verify.Listeners;

public interface VerificationListner
{
    void onSuccessfulVerification();
    void onFailureVerificaton(String title);

}
