package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import otpserver.OtpServer;
import sun.way2online.way2verify.R;

/** Plays the phone's part around the library: the OTP server stand-in, the system's screens, SMS Retriever's broadcast. */
public class Phone {
    public static final Path OUTBOX = Paths.get("target/otp-outbox.txt");

    /** Before the host app opens: the OTP server stand-in runs, and the user has granted what the library asks for. */
    public static void start() throws Exception {
        OtpServer.start(80, OUTBOX);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper until {@code done}, for 10 s at most; false when it never came. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s. idleFor moves the looper's clock so delayed posts
        // run, and the sleep gives the request threads real time to answer.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the screen that the app asked for last; null when it asked for none. */
    public static Activity openNext() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent, so each started screen is opened only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The class named in the intent's component; it must be an Activity, or asSubclass throws.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the started intent so its extras reach the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sends the number from the login screen; the screen that opens next, null when the login screen stays. */
    public static Activity sendNumber(Activity login, String number) throws Exception {
        ((EditText) login.findViewById(R.id.mobile_number)).setText(number);
        View send = login.findViewById(R.id.send);
        send.performClick();
        // Either the next screen was asked for, or the send button is visible again after a
        // refusal. The result is ignored: on timeout openNext returns null.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || send.getVisibility() == View.VISIBLE);
        return openNext();
    }

    /** Types the code on the OTP screen and submits it; waits for the host's answer. */
    public static void submitCode(HostActivity host, Activity otp, String code) throws InterruptedException {
        // Cleared so the wait below ends on this submission's answer, not an earlier one.
        host.result = null;
        ((EditText) otp.findViewById(R.id.otp_view)).setText(code);
        otp.findViewById(R.id.submit).performClick();
        await(() -> host.result != null);
    }

    /** The latest line of the server's outbox that starts with {@code prefix}, without it; null when none does. */
    public static String outbox(String prefix) {
        List<String> lines;
        try {
            // A missing file counts as no lines, so the result is null.
            lines = Files.exists(OUTBOX) ? Files.readAllLines(OUTBOX) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Searched from the end so the latest message wins, for example the new code after a
        // resend.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    /** Hands an SMS to the app as Play services' SMS Retriever does. */
    public static void deliverSms(int statusCode, String message) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Limits the broadcast to this app's receivers.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
