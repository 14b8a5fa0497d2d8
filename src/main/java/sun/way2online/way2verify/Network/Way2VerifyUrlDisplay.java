/*
 * Holds the backend endpoint addresses as constants. Each is built from one base address plus a
 * path ending in a json= query parameter, so callers append the request payload directly. A
 * matching name constant goes with each endpoint.
 */
package sun.way2online.way2verify.Network;

public class Way2VerifyUrlDisplay {
    public static final String BASE_URL_NEW = "http://otp-backend.example/";
    public static final String registration_url = BASE_URL_NEW + "UserRegistration?json=";
    public static final String verification_url = BASE_URL_NEW + "UserVerification?json=";
    public static final String resend_url = BASE_URL_NEW + "UserResendVerification?json=";
    public static final String call_url = BASE_URL_NEW + "UserCallVerification?json=";
    public static final String apps_url = BASE_URL_NEW + "AppsOnUserDevice?json=";
    public static final String sms_url = BASE_URL_NEW + "UserDeviceSMS?json=";

    /**
     * There is one name per endpoint above, in the same order.
     */
    public static final String registration_url_methodname = "registration_Request";
    public static final String verification_url_methodname = "verification_Request";
    public static final String resend_url_methodname = "resend_Request";
    public static final String call_url_methodname = "call_Request";
    public static final String apps_url_methodname = "apps_Request";
    public static final String sms_url_methodname = "sms_Request";
}
