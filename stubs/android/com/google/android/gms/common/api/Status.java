// Stand-in for Google Play services (not served here): only the members this library calls.
// Serializable, so that it travels as the broadcast's EXTRA_STATUS.
package com.google.android.gms.common.api;

import java.io.Serializable;

public class Status implements Serializable {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
