/*
 * Reports the device's active connection through ConnectivityManager, using the context given at
 * construction. One method answers only whether a connected network exists. The other classifies
 * that network into the integer code listed inside getNetworkType, and Utils.getNetworkType turns
 * this code into a label. Both methods read the active network afresh on every call and keep no
 * state besides the context.
 */
package sun.way2online.way2verify.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import sun.way2online.way2verify.Utility.Display;

public class NetworkDetector {

    private Context _context;

    public NetworkDetector(Context context) {
        this._context = context;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the result is false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // There is data connection, although network may not have internet connection.
            return true;
        } else {
            return false;
        }

    }


    public int getNetworkType() {
     /*
     * No Network = 0; WIFI = 1; 2G = 2; 3G = 3; 4G = 4; Unknown = 5;
     */
        int networkType = 0;
        ConnectivityManager cm = null;
        NetworkInfo info = null;

        try {
            cm = (ConnectivityManager) _context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();

            // No active network, a network that is not connected, or one in the DISCONNECTED state
            // all leave the code at 0.
            if (info == null || info != null && (!info.isConnected() || info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED)) {
                networkType = 0;
            } else {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile networks are graded by radio subtype; for example, NETWORK_TYPE_HSPAP
                    // falls in the 3G group and gives 3, while any subtype not listed gives 5.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = 2;//2G
                            break;

                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            networkType = 3;///3G
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            networkType = 4;//4G
                            break;
                        default:
                            networkType = 5;  //Unknown
                    }


                } else {
                    // Any transport other than Wi-Fi or mobile counts as unknown (5).
                    networkType = 5;
                }
            }

        } catch (Exception e) {
            // A failure is logged and swallowed, and the method then returns whatever code was set
            // before it, which is 0 if it failed before classification.
            Display.DisplayLogD("Network Exception", e != null ? e.getMessage() : "Unknown");
           
        }
        return networkType;
    }
}
