// Stand-in for Google Play services (not served here): only the members this library calls.
// Starting the retriever always succeeds.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {

    public Task<Void> startSmsRetriever() {
        return new Task<>(null);
    }
}
