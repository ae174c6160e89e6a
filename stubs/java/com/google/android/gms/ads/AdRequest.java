// Stand-in for Google Mobile Ads' AdRequest: the request a load is made with.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        // Test devices matter only to the real service; the stand-in serves every device alike.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
