/*
 * Runs the library's screens against the local OTP server through Phone: each test starts the
 * server, opens HostActivity and reads the codes sent from the outbox file. Replies the server
 * does not produce, such as a non-JSON body, are fed straight into Way2VerifyLib.onTaskfinished1
 * under the screen's method name.
 */
package sun.way2online.way2verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.host.HostActivity;
import com.example.host.Phone;
import com.google.android.gms.common.api.CommonStatusCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sun.way2online.way2verify.Activities.LoginActivity;
import sun.way2online.way2verify.Activities.OTPActivity;
import sun.way2online.way2verify.Utility.Utils;
import way2verify.Way2VerifyTestRunner;

/** Registration, verification, resend and call, through the library's screens against the OTP server stand-in. */
@RunWith(Way2VerifyTestRunner.class)
public class OtpFlowTest {
    static int numbers;
    Way2VerifyLib app;
    HostActivity host;
    /**
     * A fresh number per test instance, so outbox lines from earlier tests or runs do not match:
     * with nanoTime % 100000 at 4321 and numbers at 0 it is 9000043210.
     */
    String mno = "90000" + System.nanoTime() % 100000 + numbers++;

    @Before
    public void startHost() throws Exception {
        Phone.start();
        app = (Way2VerifyLib) RuntimeEnvironment.getApplication();
        host = Robolectric.setupActivity(HostActivity.class);
    }

    String code() {
        // The second space-separated word of the latest SMS sent to this number; throws when the
        // server has sent none.
        return Phone.outbox("SMS " + mno + " ").split(" ")[1];
    }

    @Test
    public void registerOpensTheOtpScreenAndRefusalsAreTold() throws Exception {
        Activity login = Phone.openNext();
        // An empty number is refused before any request, so the button stays visible and no screen
        // opens.
        assertNull(Phone.sendNumber(login, ""));
        assertEquals("Mobile Number Required", ShadowToast.getTextOfLatestToast());

        Activity otp = Phone.sendNumber(login, mno);
        assertTrue(otp instanceof OTPActivity);
        assertEquals("+91 " + mno, ((TextView) otp.findViewById(R.id.mobileNum)).getText().toString());
        // Registration must set the session token, yet it may appear in no toast and no log line.
        String token = app.getWay2VerifySession().getUserToken();
        assertFalse(token.isEmpty());
        assertFalse(ShadowToast.getTextOfLatestToast().contains(token));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));

        // The new screen becomes the registration listener in its onCreate, so the replies below
        // reach it; hiding its button first shows that failure shows it again.
        Activity again = Robolectric.setupActivity(LoginActivity.class);
        again.findViewById(R.id.send).setVisibility(View.GONE);
        // Code 5 marks a received reply; a JSON reply whose CD is 01 counts as a refusal, and a
        // non-JSON body as an invalid response.
        app.onTaskfinished1("{\"CD\":\"01\"}", 5, null, "registration_Request", null, null);
        assertEquals("Registration not successfull", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, again.findViewById(R.id.send).getVisibility());

        again.findViewById(R.id.send).setVisibility(View.GONE);
        app.onTaskfinished1("<html>502 Bad Gateway</html>", 5, null, "registration_Request", null, null);
        assertEquals("Invalid response", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, again.findViewById(R.id.send).getVisibility());
    }

    @Test
    public void theCodeFromTheSmsVerifiesAndOthersFail() throws Exception {
        Activity otp = Phone.sendNumber(Phone.openNext(), mno);
        // An empty code is refused on the screen; then an unparsable verification reply must end
        // in onLoginFailure.
        Phone.submitCode(host, otp, "");
        assertEquals("OTP Required", ShadowToast.getTextOfLatestToast());
        app.onTaskfinished1("<html>502 Bad Gateway</html>", 5, null, "verification_Request", null, null);
        assertEquals("onLoginFailure", host.result);

        // A wrong code fails and re-enables submit; only the SMS code succeeds and finishes the
        // OTP screen.
        Phone.submitCode(host, otp, "0000");
        assertEquals("onLoginFailure", host.result);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.submit).getVisibility());

        Phone.submitCode(host, otp, code());
        assertEquals("onLoginSuccess", host.result);
        assertTrue(app.getWay2VerifySession().getLoginSuccess());
        assertTrue(otp.isFinishing());
    }

    @Test
    public void resendSendsANewCodeAndCallReadsItOut() throws Exception {
        Activity otp = Phone.sendNumber(Phone.openNext(), mno);
        String first = code();
        otp.findViewById(R.id.resend_otp_tv).performClick();
        // Resend must make the server send a different code while the verification type stays SMS.
        assertTrue(Phone.await(() -> !first.equals(code())));
        assertEquals(Utils.sms, app.getWay2VerifySession().getVT());

        otp.findViewById(R.id.call_otp_tv).performClick();
        assertTrue(Phone.await(() -> Phone.outbox("CALL " + mno + " ") != null));
        // The call reads out the latest SMS code and switches the verification type to call.
        assertEquals(code(), Phone.outbox("CALL " + mno + " "));
        assertEquals(Utils.call, app.getWay2VerifySession().getVT());

        Phone.submitCode(host, otp, code());
        assertEquals("onLoginSuccess", host.result);
    }

    @Test
    public void theSmsRetrieverBroadcastFillsAndSubmitsTheCode() throws Exception {
        Activity otp = Phone.sendNumber(Phone.openNext(), mno);
        Phone.deliverSms(CommonStatusCodes.TIMEOUT, null);
        // The broadcast receiver runs on the main looper, so it is idled before the toast is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("TIMEOUT...", ShadowToast.getTextOfLatestToast());

        Phone.deliverSms(CommonStatusCodes.SUCCESS, Phone.outbox("SMS " + mno + " "));
        Phone.await(() -> host.result != null);
        // A successful broadcast fills the code field from the message and submits it without a
        // tap.
        assertEquals(code(), ((EditText) otp.findViewById(R.id.otp_view)).getText().toString());
        assertEquals("onLoginSuccess", host.result);
    }

    @Test
    public void editGoesBackWithTheSavedNumberAndRegistersAgain() throws Exception {
        Activity otp = Phone.sendNumber(Phone.openNext(), mno);
        otp.findViewById(R.id.edit_tv).performClick();
        Activity login = Phone.openNext();
        assertEquals(mno, ((EditText) login.findViewById(R.id.mobile_number)).getText().toString());
        assertTrue(Phone.sendNumber(login, mno) instanceof OTPActivity);
    }

    @Test
    public void offlineNothingIsSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity login = Phone.openNext();
        assertNull(Phone.sendNumber(login, mno));
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.send).getVisibility());
        // Nothing reached the server for this number, which the fresh number makes a meaningful
        // check.
        assertNull(Phone.outbox("SMS " + mno + " "));
    }
}
