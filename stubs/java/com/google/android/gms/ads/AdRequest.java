// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: no network, no real ads.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
