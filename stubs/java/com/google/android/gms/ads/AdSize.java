// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: no network, no real ads.
package com.google.android.gms.ads;

/** Banner sizes. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
