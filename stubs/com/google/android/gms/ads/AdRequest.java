// Stand-in for the mobile ads SDK's AdRequest, which no registry here serves:
// a request for one ad, made with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

    /** The SDK's error code for a request that was answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
