/*
 * Receives the SMS Retriever broadcast and, on success, pulls the one-time code out of the message
 * text and hands it to OTPActivity's current instance, if there is one. Logs and toasts report
 * each step. A timeout only shows a toast, and other status codes and other actions are ignored.
 */
package sun.way2online.way2verify.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import sun.way2online.way2verify.Activities.OTPActivity;
import sun.way2online.way2verify.Utility.Display;

public class W2VSMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Display.DisplayLogD("sree", "welcome...........calling receiver");
        // Only the SMS Retriever action is handled; its extras carry a Status and, on success, the
        // message text.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Display.DisplayLogD("sree", "welcome..........." + message);
                    Display.DisplayToastMust(context, "..." + message);
                    // Extract the one-time code from the message and hand it to the OTP screen
                    if (message.contains("<#>")) {
                        // The code is the second whitespace-separated token
                        String num = message.split("\\s+")[1];
                        Display.DisplayLogD("sree", "num..........." + num);

                        // msg is only logged; for "<#> 1234 is your code" both it and num come out
                        // as "1234", but only num is delivered.
                        String msg = message.trim().substring(4, 8);
                        Display.DisplayLogD("sree", "msg..........." + msg);
                        if (num != null) {
                            // To pass the OTP  String to the Activity
                            OTPActivity inst = OTPActivity.instance();
                            if (inst != null)
                                inst.otp(num);

                        }
                    }

                    // This second extract runs for every successful message, with or without the
                    // marker, and is only logged; for the example above it yields "> 12".
                    if (message != null && message.length() > 5) {
                        String msg = message.trim().substring(2, 6);
                        Display.DisplayLogD("Rama", "msg code :" + msg);
                    }
                    Display.DisplayToastMust(context, "CommonStatusCodes");
                    break;

                // A timeout only logs and toasts, and nothing reaches OTPActivity.
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    Display.DisplayLogD("sree", "welcome...........TIMEOUT");
                    Display.DisplayToastMust(context, "TIMEOUT...");
                    break;
            }
        }
    }
}
