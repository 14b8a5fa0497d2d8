/*
 * Tests the library's application class, session and helpers on their own, without the OTP server.
 * Each test sets up only the device state it needs through Robolectric shadows, such as
 * permissions, network info, manufacturer and app-op modes, and checks the resulting values,
 * started screens and toasts.
 */
package sun.way2online.way2verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import sun.way2online.way2verify.Activities.LoginActivity;
import sun.way2online.way2verify.Network.NetworkDetector;
import sun.way2online.way2verify.Utility.Utils;
import sun.way2online.way2verify.Utility.Way2VerifySession;
import way2verify.Way2VerifyTestRunner;

@RunWith(Way2VerifyTestRunner.class)
public class Way2VerifyLibTest {

    @Test
    public void startKeepsDeviceIdsAndInitializeOpensTheLoginScreen() {
        Way2VerifyLib app = (Way2VerifyLib) RuntimeEnvironment.getApplication();
        HostActivity host = Robolectric.setupActivity(HostActivity.class);

        Way2VerifySession session = app.getWay2VerifySession();
        assertFalse(session.getMID().isEmpty());
        assertFalse(session.getUID().isEmpty());
        assertEquals(HostActivity.AFFILIATE_TOKEN, session.getAff_token());
        assertEquals(host.getPackageName(), session.getUserPackageName());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a first start without the phone-state permission, on a device that hides its MAC address
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
        // With the static MID cleared, phone state denied and no MAC address, getDeviceId must
        // still return an id, and the test expects the same value in the static field and the
        // session.
        Way2VerifyLib.MID = null;
        assertNotNull(Way2VerifyLib.getDeviceId(app));
        assertEquals(Way2VerifyLib.MID, session.getMID());
    }

    @Test
    public void logoutClearsTheTokenAndTheLoginState() {
        // A separate session over the same application; the test expects what logout changes to be
        // read back through this instance.
        Way2VerifySession session = new Way2VerifySession(RuntimeEnvironment.getApplication());
        session.setUserToken("token");
        session.setLoginSuccess(true);
        Way2VerifyLib.logout(RuntimeEnvironment.getApplication());
        assertEquals("", session.getUserToken());
        assertFalse(session.getLoginSuccess());
        assertEquals(" Logout Sucessfull done ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnTheLoginButtonOpensTheLoginScreenOnce() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Removes the login start queued by initialize in onCreate, so only taps are counted.
        app.clearNextStartedActivities();
        View button = ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        for (int tap = 0; tap < 2; tap++) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            // getNextStartedActivity consumes the start it returns, so the null that follows
            // proves each tap started the login screen exactly once.
            assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
            assertNull(app.getNextStartedActivity());
        }
    }

    @Test
    public void helpersCompressAndNameNetworks() throws Exception {
        String text = "{\"MNO\":\"9000000000\"} ünïcode";
        // Compression must round-trip text with non-ASCII characters.
        assertEquals(text, Utils.uncompressString(Utils.compressString(text)));

        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        assertEquals("WIFI", Utils.getNetworkType(context));
        // Mobile subtypes with the generation name expected for each: EDGE gives 2G, UMTS 3G, LTE
        // 4G.
        int[][] mobile = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_UMTS, 3}, {TelephonyManager.NETWORK_TYPE_LTE, 4}};
        for (int[] type : mobile) {
            cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, type[0], true, State.CONNECTED));
            assertEquals(type[1] + "G", Utils.getNetworkType(context));
        }
        // With no active network the type is Unknown and the detector reports no connection.
        cm.setActiveNetworkInfo(null);
        assertEquals("Unknown", Utils.getNetworkType(context));
        assertFalse(new NetworkDetector(context).isConnectingToInternet());
    }

    @Test
    public void networkTasksAreKeptOnceUntilRemoved() {
        Way2VerifySession session = new Way2VerifySession(RuntimeEnvironment.getApplication());
        session.addNetworkEnableTask("resend");
        // Adding the same task twice keeps one copy; removing one task leaves the others.
        session.addNetworkEnableTask("resend");
        session.addNetworkEnableTask("call");
        assertEquals(1, Collections.frequency(session.getNetworkEnableTasks(), "resend"));
        assertTrue(session.getNetworkEnableTasks().contains("call"));
        session.removeNetworkEnableTask("resend");
        assertFalse(session.getNetworkEnableTasks().contains("resend"));
        assertTrue(session.getNetworkEnableTasks().contains("call"));
    }

    @Test
    public void permissionChecksFollowTheMakersRom() {
        Application app = RuntimeEnvironment.getApplication();
        // Phone.start is not called here, so the permission starts ungranted.
        assertFalse(Utils.hasPermissions(app, Manifest.permission.READ_PHONE_STATE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Utils.hasPermissions(app, Manifest.permission.READ_PHONE_STATE));

        ShadowAppOpsManager ops = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowBuild.setManufacturer("Xiaomi");
        // With app-op 51 ignored under the manufacturer checkIsMiuiRom matches, the check must
        // fail, finish the calling activity and open that maker's permission editor; allowing the
        // op makes it pass. The mode is set for Process.myUid, which equals the
        // Binder.getCallingUid RomUtils reads outside a binder call.
        ops.setMode(51, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(Utils.checkSystemWindowPermission(app, activity));
        assertTrue(activity.isFinishing());
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(app).getNextStartedActivity().getAction());
        ops.setMode(51, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(Utils.checkSystemWindowPermission(app, activity));

        ShadowBuild.setManufacturer("Meizu");
        // The same for the manufacturer checkIsMeizuRom matches, with app-op 62 and its
        // app-security screen.
        ops.setMode(62, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(Utils.checkSystemWindowPermission(app, activity));
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", shadowOf(app).getNextStartedActivity().getAction());
        ops.setMode(62, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(Utils.checkSystemWindowPermission(app, activity));
    }
}
