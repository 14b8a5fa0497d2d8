/*
 * Drives one whole login through the library and prints each step. Phone starts the server and
 * permissions, then HostActivity opens and the login screen it requested is followed. A number is
 * sent, and then either the given code is typed or the latest SMS for that number is handed over
 * as an SMS Retriever broadcast. Toasts shown in between are printed before the step that follows
 * them.
 */
package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import sun.way2online.way2verify.R;
import way2verify.Way2VerifyTestRunner;

/**
 * The example: the host app and the phone around the library, against the OTP server stand-in (started here when
 * it isn't running). Not a test; run it with: mvn test -Dtest=ExampleRun -Dmno=NUMBER [-Dcode=CODE]
 */
@RunWith(Way2VerifyTestRunner.class)
public class ExampleRun {
    /**
     * Count of the application's shown toasts already printed; step advances it so each toast is
     * printed once, in order.
     */
    int toastsShown;

    void step(String what) {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            // The toast text is read from the shadow's private field by reflection.
            System.out.println("[example] toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
        System.out.println("[example] " + what);
    }

    @Test
    public void run() throws Exception {
        String mno = System.getProperty("mno", "9876543210");
        String code = System.getProperty("code");
        Phone.start();
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        step("host app opened: " + host.getClass().getSimpleName());
        Activity login = Phone.openNext();
        step("screen opened: " + login.getClass().getSimpleName() + "; number typed and sent: " + mno);
        Activity otp = Phone.sendNumber(login, mno);
        // Null means no new screen was requested, as after a refused registration, so there is no
        // OTP screen to drive.
        if (otp == null) {
            step("the login screen stays");
            return;
        }
        step("screen opened: " + otp.getClass().getSimpleName() + ", showing " + ((TextView) otp.findViewById(R.id.mobileNum)).getText());
        if (code != null) {
            step("code typed and submitted: " + code);
            Phone.submitCode(host, otp, code);
        } else {
            // Without -Dcode the code comes from the server's outbox: the latest line for this
            // number, with its prefix removed, is the SMS body.
            String sms = Phone.outbox("SMS " + mno + " ");
            step("SMS received and handed over by the SMS Retriever: " + sms);
            Phone.deliverSms(CommonStatusCodes.SUCCESS, sms);
            Phone.await(() -> host.result != null);
        }
        step("host: " + host.result);
    }
}
