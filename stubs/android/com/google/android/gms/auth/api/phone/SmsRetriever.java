// Stand-in for Google Play services (not served here): only the members this library calls.
// Play services delivers a retrieved SMS to the app as a broadcast with SMS_RETRIEVED_ACTION, EXTRA_STATUS
// (a Status) and EXTRA_SMS_MESSAGE; whoever plays the phone's part sends it.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    /**
     * The context is ignored here, unlike Play services.
     */
    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
