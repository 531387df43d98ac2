// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: no network, no real ads.
package com.google.android.gms.ads.formats;

import java.util.List;

/** A native content ad's assets. */
public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
