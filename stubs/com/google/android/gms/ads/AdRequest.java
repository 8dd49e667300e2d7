// Stand-in for Google Mobile Ads' AdRequest (the stand-in needs no targeting).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** From the older SDK's API; the stand-in serves test-like ads to every device anyway. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
