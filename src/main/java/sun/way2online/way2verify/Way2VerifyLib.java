/*
 * Application class that holds the shared verification state: device and session identifiers, the
 * network detector, the JSON requester and a lazily built Volley queue. At start it fills in a
 * device ID if the session has none, and it looks up the advertising ID off the main thread. A
 * host app calls initialize to store its token and package name and open LoginActivity. Screens
 * then register as RegisterListener or VerificationListner and send requests through requester.
 * onTaskfinished1 dispatches the results by request tag and response code. logout clears the user
 * token and login flag.
 */
package sun.way2online.way2verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import sun.way2online.way2verify.Activities.LoginActivity;
import sun.way2online.way2verify.Listeners.RegisterListener;
import sun.way2online.way2verify.Listeners.VerificationListner;
import sun.way2online.way2verify.Listeners.Way2VerifyTaskListner;
import sun.way2online.way2verify.Network.NetworkDetector;
import sun.way2online.way2verify.Network.Way2VerifyJsonRequester;
import sun.way2online.way2verify.Utility.Display;
import sun.way2online.way2verify.Utility.Way2VerifySession;

public class Way2VerifyLib extends MultiDexApplication implements Way2VerifyTaskListner {

    public static final String TAG = Way2VerifyLib.class.getSimpleName();
    /**
     * Static session that the static getDeviceId writes into; getWay2VerifySession replaces it
     * with a new instance on every call.
     */
    public static Way2VerifySession session;

    private RequestQueue mWay2SocialRequestQueue;
    /**
     * Set to this application in onCreate and used as the context for the Play services
     * availability check.
     */
    public static Way2VerifyLib listener_context;
    /**
     * Last device ID computed by getDeviceId; null when none could be found.
     */
    public static String MID;

    /**
     * Only one listener of each kind is held, and a later set call replaces the earlier one.
     * Either may be null, and onTaskfinished1 checks before each call.
     */
    public RegisterListener listener;
    public VerificationListner verificationlistener;
    public NetworkDetector detector;
    public Way2VerifyJsonRequester requester;

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(getApplicationContext());

        listener_context = this;
        // session must be assigned before getDeviceId runs, since that method writes SID, UID and
        // possibly MID through the static field.
        session = getWay2VerifySession();

        // Only a missing or empty MID is replaced, so a stored ID survives restarts. getDeviceId,
        // and its rewrite of SID and UID, runs here only in that case.
        if (session.getMID() == null || session.getMID().length() == 0) {
            session.setMID(getDeviceId(getApplicationContext()));
        }

        // If either constructor throws, the field stays null.
        try {
            detector = new NetworkDetector(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This object, which implements Way2VerifyTaskListner, is passed in along with the
            // context. onTaskfinished1 below handles the tags the activities attach to their
            // requests.
            requester = new Way2VerifyJsonRequester(this, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup runs on
        // AsyncTask's background executor. Its result reaches the session some time after onCreate
        // returns; until then getADID gives whatever was stored before.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                    if (idInfo!=null) {
                        advertiserId = idInfo.getId();
                    } else {
                        // When the first lookup returns null, Play services availability is
                        // checked, and only on SUCCESS is the lookup tried once more.
                        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(listener_context);
                        if (result == ConnectionResult.SUCCESS) {
                            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                            if (idInfo!=null) {
                                advertiserId = idInfo.getId();
                            }
                        }
                    }

                    // Only a non-null, non-empty ID overwrites ADID. Every exception below is
                    // swallowed, leaving the stored value unchanged.
                    if(advertiserId!=null && !advertiserId.equalsIgnoreCase("")){
                        Display.DisplayLogD("VerifyDebug", " GOOGLE AD ID : " + advertiserId);
                        session.setADID(advertiserId);
                    }
                } catch (GooglePlayServicesNotAvailableException e) {

                } catch (GooglePlayServicesRepairableException e) {

                } catch (IOException e) {

                }catch(Exception e){

                }
            }
        });

    }

    public static String advertiserId;
    static Context userContext;

    /**
     * Entry point for the host app. The context is kept as userContext, which OTPActivity later
     * casts to Way2LoginCallbacks, so it must implement that interface. getDeviceId refreshes SID
     * and UID in the static session set up by onCreate. The token and package name are then stored
     * and LoginActivity started; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void initialize(Context mainActivity, String affiliateToken, String packageName) {
        userContext = mainActivity;
        getDeviceId(mainActivity);
        Display.DisplayLogD("VerifyDebug", "AFF Token received");
        Way2VerifySession session = new Way2VerifySession(mainActivity);
        session.setAff_Token(affiliateToken);
        session.setUserPackageName(packageName);


        Intent i = new Intent(mainActivity, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(i);

    }

    /**
     * Clears only the user token, to an empty string, and the login flag; device IDs, affiliate
     * token and package name are not touched here.
     */
    public static void logout(Context mainActivity) {

        Way2VerifySession session = new Way2VerifySession(mainActivity);
        session.setUserToken("");
        session.setLoginSuccess(false);

        Display.DisplayToastMust(mainActivity, " Logout Sucessfull done ");



    }

    public static Context getUserContext() {
        return userContext;
    }

    /**
     * Writes device identifiers into the static session. SID is the ANDROID_ID setting and UID is
     * a new random UUID on every call. MID is the telephony device ID when that can be read,
     * otherwise a UUID built from hash codes of ANDROID_ID and the Wi-Fi MAC text, which stays the
     * same while both inputs do. Any exception is printed, and whatever MID holds at that point,
     * possibly null, is returned.
     */
    public static String getDeviceId(Context mContext) {
        try {

            String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            Display.DisplayLogI("VerifyDebug", "MID MID MID " + android_id);
            Display.DisplayLogI("VerifyDebug123", "MID MID MID " + String.valueOf(UUID.randomUUID()));

            // A null session throws here and lands in the catch, so nothing is stored.
            session.setSID(android_id);
            session.setUID(String.valueOf(UUID.randomUUID()));

            TelephonyManager phonespecs = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Without the phone-state permission this throws SecurityException, which is
                // handled the same as a missing ID.
                MID = phonespecs.getDeviceId();
            } catch (SecurityException e) {
                MID = null;
            }
            String macAddr = "", androidId = "";

            if (MID == null) {
                WifiManager wifiMan = (WifiManager) mContext.getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                // Concatenating with an empty string turns a null MAC or ID into the text null, so
                // the hash always has an input.
                macAddr = "" + wifiInf.getMacAddress();
                androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // The int hash codes widen to long with sign extension. A hash of -1 gives
                // 0xffffffffffffffff for that half; a hash of 5 gives 0x0000000000000005.
                UUID deviceUuid = new UUID(androidId.hashCode(), macAddr.hashCode());
                MID = deviceUuid.toString();
                Display.DisplayLogI("DeviceDebug", "MID MID MID " + MID);
                // MID is saved to the session only in this fallback branch. A telephony ID is
                // returned and left to the caller to store, as onCreate does.
                session.setMID(MID);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return MID;
    }

    /**
     * Each call builds a new session object from the application context and also reassigns the
     * static session used by getDeviceId.
     */
    public Way2VerifySession getWay2VerifySession() {
        session = new Way2VerifySession(getApplicationContext());
        return session;
    }

    /**
     * Tagging with TAG lets cancelWay2SocialPendingRequests cancel every request added through
     * either add method.
     */
    public <T> void addToWay2SocialRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getWay2SocialRequestQueue().add(req);
    }

    /**
     * Tags and enqueues the same way as addToWay2SocialRequestQueue.
     */
    public <T> void addToWay2SocialRequestQueuePriority(Request<T> req) {
        req.setTag(TAG);
        getWay2SocialRequestQueue().add(req);
    }

    public void cancelWay2SocialPendingRequests() {
        if (mWay2SocialRequestQueue != null) {
            mWay2SocialRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Created on first use and reused afterward; until then cancelWay2SocialPendingRequests has
     * nothing to cancel.
     */
    public RequestQueue getWay2SocialRequestQueue() {
        if (mWay2SocialRequestQueue == null) {
            mWay2SocialRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mWay2SocialRequestQueue;
    }

    /**
     * Handles finished requests. A null s fails both listeners. With s present, _cd 0 shows s in a
     * toast and fails both listeners, and _cd 5 is handled by the methodname tag. Any other code
     * gets only the toast and log above. A parse error, or a missing CD, TK or MESSAGE key
     * (getString throws for those), goes to the catch, which fails only the listener matching the
     * tag.
     */
    @Override
    public void onTaskfinished1(String s, int _cd, String ClassName, String methodname, String Temp1, String Temp2) {

        Display.DisplayToastMust(getApplicationContext(), "INITIAL RESPONSE :: onTaskfinished1   ");
        Display.DisplayLogI("VerifyDebug", "INITIAL RESPONSE :: onTaskfinished1");

        try {
            if (s != null) {
                if (_cd == 0) {
                    Display.DisplayToast(getApplicationContext(), s);
                    if(listener!=null) {
                        listener.onFailureRegister("Request failed");
                    }
                    if(verificationlistener!=null) {
                        verificationlistener.onFailureVerificaton("Request failed");
                    }
                } else if (_cd == 5) {
                    Display.DisplayLogI("VerifyDebug", "INITIAL RESPONSE :: response");
                    Display.DisplayLogI("VerifyDebug", "INITIAL RESPONSE :: registration_url_methodname" + "registration_Request");
                    Display.DisplayLogI("VerifyDebug", "INITIAL RESPONSE :: methodName" + methodname);
                    if (methodname.equalsIgnoreCase("registration_Request")) {
                        Display.DisplayLogI("VerifyDebug", "INITIAL RESPONSE :: jjjjjj");
                        JSONObject jObject = new JSONObject(s);
                        Display.DisplayLogD("VerifyDebug", " jObject ");
                        // Registration succeeds only when CD equals 05, ignoring case, and TK is
                        // non-empty. The token is then stored and the first-login flag cleared
                        // before onSuccessfulRegister is called.
                        if (jObject.getString("CD") != null && !jObject.getString("CD").isEmpty() && jObject.getString("CD").equalsIgnoreCase("05")) {
                            if (jObject.getString("TK") != null && !jObject.getString("TK").isEmpty()) {
                                getWay2VerifySession().setUserToken(jObject.getString("TK"));
                                Display.DisplayLogD("VerifyDebug", " modelgson.TK 3 received");
                                Display.DisplayLogD("VerifyDebug", " modelgson.TK 4 stored " + (getWay2VerifySession().getUserToken() != null));
                                getWay2VerifySession().setIsFirstLogin(false);

                                Display.DisplayLogD("ListenerDebug", " listener" + listener);
                                if(listener!=null) {
                                    listener.onSuccessfulRegister();
                                }
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                List<ResolveInfo> pkgAppsList = getApplicationContext().getPackageManager().queryIntentActivities(mainIntent, 0);
                                ArrayList<String> al = new ArrayList<>();

                                for (ResolveInfo ri : pkgAppsList) {
                                    try {
                                        al.add(ri.activityInfo.applicationInfo.packageName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if(listener!=null) {
                                    listener.onFailureRegister("Token null or Not found in response");
                                }
                            }
                        } else {
                            if(listener!=null) {
                                listener.onFailureRegister("Registration not successfull");
                            }
                        }
                    } else if (methodname.equalsIgnoreCase("verification_Request")) {
                        if (s != null) {
                            JSONObject jObject = new JSONObject(s);
                            Display.DisplayLogD("VerifyDebug", " jObject " + jObject);

                            // Verification counts as successful only when MESSAGE equals success,
                            // ignoring case. Any other message fails with the text Response null.
                            if (jObject.getString("MESSAGE") != null && !jObject.getString("MESSAGE").isEmpty() && jObject.getString("MESSAGE").equalsIgnoreCase("success")) {
                                Display.DisplayLogI("VerifyDebug", "verification_url Response :: " + s);
                                if(verificationlistener!=null){
                                    verificationlistener.onSuccessfulVerification();
                                }
                            } else {
                                if(verificationlistener!=null) {
                                    verificationlistener.onFailureVerificaton("Response null");
                                }
                            }
                        }else{
                            if(verificationlistener!=null) {
                                verificationlistener.onFailureVerificaton("Response null");
                            }
                        }
                    } else if (methodname.equalsIgnoreCase("resend_Request")) {
                        if (s != null) {
                            Display.DisplayLogI("VerifyDebug", "resend_url Response :: " + s);
                        }
                    } else if (methodname.equalsIgnoreCase("call_Request")) {
                        if (s != null) {
                            Display.DisplayLogI("VerifyDebug", "call_url Response :: " + s);
                        }
                    }
                }
            } else {
                if(listener!=null) {
                    listener.onFailureRegister("Response null");
                }
                if(verificationlistener!=null) {
                    verificationlistener.onFailureVerificaton("Response null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Matching the tag keeps a parse failure on one kind of request from failing the other
            // listener; resend and call parse failures notify neither.
            if (listener != null && "registration_Request".equalsIgnoreCase(methodname)) {
                listener.onFailureRegister("Invalid response");
            }
            if (verificationlistener != null && "verification_Request".equalsIgnoreCase(methodname)) {
                verificationlistener.onFailureVerificaton("Invalid response");
            }
        }
    }

    /**
     * Replaces any earlier registration; passing null stops register callbacks.
     */
    public void setRegisterListenerContext(RegisterListener listener) {
        Display.DisplayLogD("VerifyDebug ", "RegisterListener : " + listener);
        this.listener = listener;
    }

    /**
     * OTPActivity calls this from onCreate. Replacing the listener moves verification callbacks to
     * the new one, and passing null stops them.
     */
    public void setVerificationListnerContext(VerificationListner listener) {
        Display.DisplayLogD("VerifyDebug ", "verificationlistener : " + listener);
        this.verificationlistener = listener;
    }
}
