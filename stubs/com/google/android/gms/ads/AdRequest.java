// Stand-in for the Google Mobile Ads SDK (no registry serves it): a request that is sent nowhere.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Drops the flag, unlike the SDK, which sends it with the request.
         */
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
